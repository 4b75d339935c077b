/*
 * Shows the saved unit's name and number and sends each button's saved command to it through a
 * bound MyService. The screen binds in onStart and unbinds in onStop. While bound it registers
 * mMessenger as a client, and it unregisters before unbinding. Each button tap reads the
 * "preferences" file, picks the command for that button, and posts it with the number to the
 * service as an mTxSMS message. onResume re-reads the file every time the screen comes back, so
 * changes made in the settings screen show without recreating the activity.
 */
package pl.com.rennefen.puk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The main screen: shows the unit's saved name and number and sends each button's saved command
 * to it through MyService.
 */
public class MyActivity extends Activity {

	/**
	 * The Handler has no handleMessage override, so messages sent here are dropped. This Messenger
	 * serves as the client identity, and the same instance must go in both the register and the
	 * unregister message.
	 */
	final Messenger mMessenger = new Messenger(new Handler());
	/**
	 * Null until the bind completes, and set back to null on disconnect and in onStop. Every send
	 * checks it first.
	 */
	Messenger mMyService = null;

	/**
	 * bindService is asynchronous, so mMyService only becomes usable once onServiceConnected runs
	 * on the main looper.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mMyService = new Messenger(service);
			try {
				// Registered as a client, the service logs the unit's replies while this screen is open.
				Message msg = Message.obtain(null, MyService.MSG_REGISTER_CLIENT);
				msg.replyTo = mMessenger;
				mMyService.send(msg);
			} catch (RemoteException e) {}
		}

		public void onServiceDisconnected(ComponentName className) {
			mMyService = null;
		}
	};

	/**
	 * One listener serves all four buttons and maps the view id to the preference key holding that
	 * button's command. Any id not matched, which in practice is Btn_ub, falls to the Ub key.
	 */
	View.OnClickListener butclick = new View.OnClickListener() {
		public void onClick(View v) {
			String key;
			switch (v.getId()) {
				case R.id.Btn_arm:
					key = "Arm_But_preference";
					break;
				case R.id.Btn_disarm:
					key = "disArm_But_preference";
					break;
				case R.id.Btn_stat:
					key = "Stat_But_preference";
					break;
				default:
					key = "Ub_But_preference";
			}
			SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
			// A missing key reads as "", so the length check below covers both unset and blank
			// values.
			String tel = settings.getString("Rem_num_preference", "");
			String command = settings.getString(key, "");
			// Both a number and a command are required. Otherwise a No_config toast is shown and
			// nothing reaches the service.
			if (tel.length() == 0 || command.length() == 0) {
				Toast.makeText(MyActivity.this, R.string.No_config, Toast.LENGTH_LONG).show();
				return;
			}
			// A tap before the bind completes is dropped with no toast.
			if (mMyService != null) {
				// The command and number travel in a Bundle under "command" and "tel".
				// MyActivityTest shows this ends in an SMS to tel with text command, logged with
				// ix 1.
				Message msg = Message.obtain(null, MyService.mTxSMS);
				Bundle bundle = new Bundle();
				bundle.putString("command", command);
				bundle.putString("tel", tel);
				msg.setData(bundle);
				try {
					mMyService.send(msg);
				} catch (RemoteException e) {}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);
		findViewById(R.id.Btn_arm).setOnClickListener(butclick);
		findViewById(R.id.Btn_disarm).setOnClickListener(butclick);
		findViewById(R.id.Btn_stat).setOnClickListener(butclick);
		findViewById(R.id.Btn_ub).setOnClickListener(butclick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
		String tel = settings.getString("Rem_num_preference", "");
		TextView main_text = (TextView) findViewById(R.id.Main_text);
		if (tel.length() == 0) {
			main_text.setText(R.string.No_config);
		} else {
			// The name and the number on two lines, e.g. "Garage\n+48123456789". An empty name
			// leaves a blank first line.
			main_text.setText(settings.getString("Rem_txt_preference", "") + "\n" + tel);
		}
		// GONE rather than INVISIBLE, so a hidden Ub button takes no layout space. Unset means
		// hidden.
		findViewById(R.id.Btn_ub).setVisibility(settings.getBoolean("But_UB_show", false) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent mymesbind = new Intent(this, MyService.class);
		mymesbind.setAction(MyService.MyMesBind);
		// BIND_AUTO_CREATE creates the service if it is not running. Pairing with onStop keeps
		// this screen registered only while it is visible.
		bindService(mymesbind, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The unregister goes out while the connection still exists, so the service can drop this
		// reply Messenger before the unbind.
		if (mMyService != null) {
			try {
				Message msg = Message.obtain(null, MyService.MSG_UNREGISTER_CLIENT);
				msg.replyTo = mMessenger;
				mMyService.send(msg);
			} catch (RemoteException e) {}
		}
		unbindService(mConnection);
		// onServiceDisconnected is not called for an explicit unbind, so the reference is cleared
		// here.
		mMyService = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item opens its screen. Unknown ids go to the default handling.
		switch (item.getItemId()) {
			case R.id.mess:
				startActivity(new Intent(this, Messages.class));
				return true;
			case R.id.action_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
			case R.id.About:
				startActivity(new Intent(this, About.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
