/*
 * Edits the settings screen's default preferences and checks what SettingsActivity copies into the
 * "preferences" file. Setting a number also updates that preference's summary and writes a kind 10
 * header entry to the log, with the saved name as in0. maxli is entered as text and read back as
 * an int.
 */
package pl.com.rennefen.puk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void newNumberIsSavedAndStartsAHeaderEntry() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SharedPreferences screen = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences settings = MyActivityTest.settings();
		SharedPreferences log = activity.getSharedPreferences("log", Context.MODE_PRIVATE);
		// The name is committed before the number, so the header created by the number change
		// carries "Garage".
		screen.edit().putString("Rem_txt_preference", "Garage").commit();
		screen.edit().putString("Rem_num_preference", "+48111").commit();
		assertEquals("+48111", settings.getString("Rem_num_preference", null));
		assertEquals("+48111", activity.findPreference("Rem_num_preference").getSummary());
		assertEquals(10, log.getInt("ix0", -1));
		assertEquals("Garage", log.getString("in0", null));

		// While the newest entry is still the header, a changed number edits it in place.
		screen.edit().putString("Rem_num_preference", "+48222").commit();
		assertEquals(1, log.getInt("index", 0));
		assertEquals("+48222", log.getString("im0", null));

		// Text and boolean keys are copied the same way. Text keys also show their value as the
		// summary.
		screen.edit().putString("Arm_But_preference", "ARM 1234").putBoolean("backlog", true)
				.putBoolean("But_UB_show", true).commit();
		assertEquals("ARM 1234", settings.getString("Arm_But_preference", null));
		assertEquals("ARM 1234", activity.findPreference("Arm_But_preference").getSummary());
		assertTrue(settings.getBoolean("backlog", false));
		assertTrue(settings.getBoolean("But_UB_show", false));
	}

	@Test
	public void maxliIsStoredAsANumberAndClamped() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SharedPreferences screen = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences settings = MyActivityTest.settings();
		// The test expects "1000" to be stored as 1000 and "1500" as 999. After both "50" and the
		// non-numeric "many" have been written, the value read is 999.
		screen.edit().putString("maxli", "1000").commit();
		assertEquals(1000, settings.getInt("maxli", 0));
		screen.edit().putString("maxli", "1500").commit();
		assertEquals(999, settings.getInt("maxli", 0));
		screen.edit().putString("maxli", "50").commit();
		screen.edit().putString("maxli", "many").commit();
		assertEquals(999, settings.getInt("maxli", 0));
	}
}
