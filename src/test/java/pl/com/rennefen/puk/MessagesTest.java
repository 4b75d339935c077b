/*
 * Exercises the Messages screen against the "log" preferences file. The file holds "index" as the
 * entry count and, for each entry n, keys it/im/ir/ix plus in0 for the unit's name. Messages gives
 * each entry's views numeric ids of n*10 plus an offset: 2 for the text, 3 for the name or status
 * line, 4 for the icon. Tests cover rendering, marking replies read, the empty placeholder and
 * clearing the log down to a header entry.
 */
package pl.com.rennefen.puk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	static final String TEL = MyActivityTest.TEL;

	@Before
	public void setUp() {
		// Messages binds to MyService, so the binder must point at a real instance before the
		// activity starts.
		MyActivityTest.bindMyService();
	}

	static SharedPreferences log() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("log", Context.MODE_PRIVATE);
	}

	/**
	 * Every entry gets the same fixed time. Only the index, kind code, text and unread flag vary.
	 */
	static void entry(SharedPreferences.Editor editor, int index, int ix, String text, boolean unread) {
		editor.putLong("it" + index, 1765800000000L).putString("im" + index, text).putBoolean("ir" + index, unread)
				.putInt("ix" + index, ix);
	}

	static String text(Messages messages, int id) {
		return ((TextView) messages.findViewById(id)).getText().toString();
	}

	static int image(Messages messages, int id) {
		return shadowOf(((ImageView) messages.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void drawsTheLogAndMarksRepliesRead() {
		// index 4 means entries 0 through 3 exist. in0 is the name shown on the header entry.
		SharedPreferences.Editor editor = log().edit().putInt("index", 4).putString("in0", "Garage");
		// Kind 10 with the number as its text is the header. Kind 0 with unread set is a reply,
		// and kind 3 is an outgoing command.
		entry(editor, 0, 10, TEL, false);
		entry(editor, 1, 0, "ARMED", true);
		entry(editor, 2, 3, "ARM 1234", false);
		entry(editor, 3, 0, "DISARMED", true);
		editor.commit();
		ActivityController<Messages> controller = Robolectric.buildActivity(Messages.class).setup();
		Messages messages = controller.get();
		assertEquals(TEL, text(messages, 2));
		assertEquals("Garage", text(messages, 3));
		assertEquals("ARMED", text(messages, 12));
		// Entry 1 has id 14 (1*10+4). An unread reply shows the red icon.
		assertEquals(R.drawable.red, image(messages, 14));
		// Entry 2's status line (id 23) ends with the M3 text for kind 3.
		assertTrue(text(messages, 23).endsWith(" - " + messages.getString(R.string.M3)));

		// Clicking one reply turns its icon green and writes ir1 false at once. Entry 3 stays
		// unread until the pause below marks the rest read.
		messages.findViewById(14).performClick();
		assertEquals(R.drawable.green, image(messages, 14));
		assertFalse(log().getBoolean("ir1", true));
		assertTrue(log().getBoolean("ir3", false));
		controller.pause();
		assertFalse(log().getBoolean("ir3", true));
	}

	@Test
	public void emptyLogShowsPlaceholder() {
		Messages messages = Robolectric.buildActivity(Messages.class).setup().get();
		// With no entries, the placeholder text appears in the view with id R.id.About.
		assertEquals(messages.getString(R.string.Empty_mes), text(messages, R.id.About));
	}

	@Test
	public void clearingTheLogLeavesAHeaderForTheSavedUnit() {
		// The saved number and name are needed because clearing rebuilds the header from these
		// settings.
		MyActivityTest.settings().edit().putString("Rem_num_preference", TEL).putString("Rem_txt_preference", "Garage").commit();
		SharedPreferences.Editor editor = log().edit().putInt("index", 2);
		entry(editor, 0, 0, "ARMED", true);
		entry(editor, 1, 5, "ARM 1234", false);
		editor.commit();
		Messages messages = Robolectric.buildActivity(Messages.class).setup().get();
		// The menu item opens a confirmation dialog. Only the positive button clears, and idling
		// runs the work it posted.
		shadowOf(messages).clickMenuItem(R.id.action_real);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences log = log();
		// Only the header survives: index 1, kind 10, the number and name taken from settings, and
		// no keys left for entry 1. The screen shows the header and the placeholder.
		assertEquals(1, log.getInt("index", 0));
		assertEquals(10, log.getInt("ix0", -1));
		assertEquals(TEL, log.getString("im0", null));
		assertEquals("Garage", log.getString("in0", null));
		assertFalse(log.contains("ix1"));
		assertEquals(TEL, text(messages, 2));
		assertEquals(messages.getString(R.string.Empty_mes), text(messages, R.id.About));
	}
}
