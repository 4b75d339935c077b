/*
 * Verifies that About's web and mail views start an activity only when the package manager can
 * resolve one. With no handlers registered, both clicks start nothing. After handler() registers a
 * resolving activity for the VIEW and SENDTO intents, the clicks start those intents. The mail
 * intent carries app_mail as its first EXTRA_EMAIL address.
 */
package pl.com.rennefen.puk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * Adds a ResolveInfo to Robolectric's package manager, so a query for this intent reports one
	 * activity able to handle it.
	 */
	static void handler(About about, Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "app.example";
		info.activityInfo.name = "app.example.Main";
		shadowOf(about.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void linksOpenOnlyWhenAnAppCanHandleThem() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		about.findViewById(R.id.aboutweb).performClick();
		about.findViewById(R.id.aboutmail).performClick();
		// No ResolveInfo has been registered yet, so neither click may start an activity.
		assertNull(shadowOf(about).getNextStartedActivity());

		handler(about, new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.author-site.example")));
		handler(about, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
		about.findViewById(R.id.aboutweb).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
		about.findViewById(R.id.aboutmail).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The address comes from the app_mail string resource, so the test follows any change to
		// that resource.
		assertEquals(about.getString(R.string.app_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
