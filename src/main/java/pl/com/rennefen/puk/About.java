/*
 * Shows the about screen and turns its web and mail text views into links. One listener serves
 * both views: it builds an intent from the clicked view's id and starts it only when some
 * installed activity can handle it.
 */
package pl.com.rennefen.puk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class About extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    	TextView about_web = (TextView) this.findViewById(R.id.aboutweb);
    	TextView about_mail = (TextView) this.findViewById(R.id.aboutmail);
    	about_web.setOnClickListener(linkClickListener);
    	about_mail.setOnClickListener(linkClickListener);
    }
	/**
	 * Shared by both views; a click from any other id matches no case and does nothing.
	 */
	View.OnClickListener linkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PackageManager pm = getPackageManager();
			Intent intent;
			ResolveInfo info;
			switch (v.getId()) {
				case R.id.aboutweb:
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.author-site.example"));
					// resolveActivity returns null when nothing can handle the intent, so the
					// click is ignored instead of startActivity throwing.
					info = pm.resolveActivity(intent, 0);
					if(info != null) startActivity(intent);
					break;
				case R.id.aboutmail:
					intent = new Intent(Intent.ACTION_SENDTO);
					// A bare mailto scheme limits SENDTO to mail apps, and the recipient is passed
					// as a one-element array in EXTRA_EMAIL.
					intent.setData(Uri.parse("mailto:"));
					String[] to = {About.this.getString(R.string.app_mail)};
					intent.putExtra(Intent.EXTRA_EMAIL, to);
					info = pm.resolveActivity(intent, 0);
					if(info != null) startActivity(intent);
					break;
			}
		}
	};
}
