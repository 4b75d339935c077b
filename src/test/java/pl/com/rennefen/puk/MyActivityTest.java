/*
 * Drives the main screen through Robolectric and provides helpers the other tests reuse.
 * bindMyService routes every bindService for MyService to one created instance. settings() opens
 * the shared "preferences" file. launch() checks that the launcher intent targets MyActivity, sets
 * it up and drains the main looper. The tests follow a button tap through the service to
 * SmsManager and the log, check the missing-configuration path, and check the menu.
 */
package pl.com.rennefen.puk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	static final String TEL = "+48123456789";

	/** Plays the host: the service that bindService reaches is this one. */
	static MyService bindMyService() {
		Application app = RuntimeEnvironment.getApplication();
		// Only create() runs. onStartCommand is never called here, and other tests invoke it by
		// hand where it is needed.
		MyService service = Robolectric.buildService(MyService.class).create().get();
		// Every later bindService to this component gets this binder. The activity's Messenger
		// therefore reaches the same instance the test inspects. The intent uses the MyMesBind
		// action, the same one MyActivity sets.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class),
				service.onBind(new Intent(MyService.MyMesBind)));
		return service;
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	static MyActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher entry is not MyActivity.
		assertEquals(MyActivity.class.getName(), launcher.getComponent().getClassName());
		MyActivity activity = Robolectric.buildActivity(MyActivity.class, launcher).setup().get();
		// Without idling, the connection callback and the register message would not have run, and
		// mClients would still be empty.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	MyService service;

	@Before
	public void setUp() {
		service = bindMyService();
	}

	@Test
	public void mainScreenShowsSavedUnitAndSendsButtonCommands() {
		settings().edit().putString("Rem_num_preference", TEL).putString("Rem_txt_preference", "Garage")
				.putString("Arm_But_preference", "ARM 1234").putString("Ub_But_preference", "UB 1234")
				.putBoolean("But_UB_show", true).commit();
		MyActivity activity = launch();
		assertEquals("Garage\n" + TEL, ((TextView) activity.findViewById(R.id.Main_text)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Btn_ub).getVisibility());
		// One client means MyActivity's register message reached the service.
		assertEquals(1, service.mClients.size());

		activity.findViewById(R.id.Btn_arm).performClick();
		// Delivers the mTxSMS message to the service's handler before SmsManager is checked.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(TEL, sms.getDestinationAddress());
		assertEquals("ARM 1234", sms.getText());
		SharedPreferences log = activity.getSharedPreferences("log", Context.MODE_PRIVATE);
		// The sent command becomes log entry 0 with kind 1. MyServiceTest shows this is the state
		// before any sent report arrives.
		assertEquals(1, log.getInt("ix0", -1));
		assertEquals("ARM 1234", log.getString("im0", null));
	}

	@Test
	public void withoutSavedNumberNothingIsSent() {
		// A command but no number, so the tap must show the No_config toast and send nothing.
		settings().edit().putString("Arm_But_preference", "ARM 1234").commit();
		MyActivity activity = launch();
		String noConfig = activity.getString(R.string.No_config);
		assertEquals(noConfig, ((TextView) activity.findViewById(R.id.Main_text)).getText().toString());
		// But_UB_show was never written, so the Ub button is GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.Btn_ub).getVisibility());
		activity.findViewById(R.id.Btn_arm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(noConfig, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensMessagesSettingsAndAbout() {
		MyActivity activity = launch();
		int[] items = {R.id.mess, R.id.action_settings, R.id.About};
		Class<?>[] screens = {Messages.class, SettingsActivity.class, About.class};
		// Parallel arrays: each menu id must start the screen class at the same position.
		for (int i = 0; i < items.length; i++) {
			shadowOf(activity).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
