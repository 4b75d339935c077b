/*
 * Creates an instance of NewAppWidget through Robolectric's AppWidgetManager and checks that it
 * shows the app name and the launcher icon. Clicking its root layout must start MyActivity, and
 * the main looper is drained so the start is recorded.
 */
package pl.com.rennefen.puk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class NewAppWidgetTest {

	@Test
	public void widgetShowsNameAndIconAndOpensMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		View widget = widgets.getViewFor(widgets.createWidget(NewAppWidget.class, R.layout.new_app_widget));
		assertEquals(app.getString(R.string.app_name), ((TextView) widget.findViewById(R.id.app_name)).getText().toString());
		ImageView icon = (ImageView) widget.findViewById(R.id.widicon);
		// The launcher icon is the state before any reply. MyServiceTest shows it switching to the
		// star.
		assertEquals(R.drawable.ic_launcher, shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());

		widget.findViewById(R.id.widgetlayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
