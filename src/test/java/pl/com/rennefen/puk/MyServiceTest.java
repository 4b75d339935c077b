/*
 * Tests MyService's SMS handling: commands sent with sendCommand, the sent and delivery
 * PendingIntents, and incoming SMS broadcasts. The received intent is not run on its own, so
 * runStartedService takes the newest started intent and calls onStartCommand on the bound
 * instance. The expected kind codes in the log are 1 after sending, 3 or 2 after a successful or
 * failed sent report, 5 or 4 after a delivery report, and 0 for a reply. Replies from the saved
 * number are logged only while a client is bound or when "backlog" is set.
 */
package pl.com.rennefen.puk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The SMS system's broadcasts reach mesRX, which hands them to MyService. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	static final String TEL = MyActivityTest.TEL;
	// GSM PDUs: an SMS-DELIVER of "ARMED" from TEL, one of "SPAM" from another number, and
	// SMS-STATUS-REPORTs with status 0 (delivered) and 48.
	static final String ARMED_FROM_TEL = "00040B918421436587F9000062215121000000054169B34804";
	static final String SPAM_FROM_OTHER = "00040B918499999999F9000062215121000000045368B009";
	static final String DELIVERED = "0006000B918421436587F9622151210000006221512100000000";
	static final String NOT_DELIVERED = "0006000B918421436587F9622151210000006221512100000030";

	Application app;
	MyService service;
	SharedPreferences log;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Saving TEL makes the service treat that number as the unit.
		MyActivityTest.settings().edit().putString("Rem_num_preference", TEL).commit();
		service = MyActivityTest.bindMyService();
		log = app.getSharedPreferences("log", Context.MODE_PRIVATE);
	}

	/**
	 * Each pair of hex digits becomes one byte, e.g. "FF" parses to 255 and casts to -1. An odd
	 * trailing digit is ignored because the length is halved with integer division.
	 */
	static byte[] pdu(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	/** Plays the host: the service that mesRX started runs the intent that it was handed. */
	void runStartedService() {
		shadowOf(Looper.getMainLooper()).idle();
		// bindService is recorded as a start too, so the intent wanted is the newest one.
		Intent started = null;
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) started = next;
		// Flags 0 and start id 1, as a first start would have.
		service.onStartCommand(started, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void report(PendingIntent pendingIntent, int resultCode, Intent fillIn) throws Exception {
		// Fires the PendingIntent as SmsManager would, with resultCode as the send result and
		// fillIn merged into its intent.
		pendingIntent.send(app, resultCode, fillIn);
		runStartedService();
	}

	void receive(String hex) {
		// One PDU in the "pdus" array, as the SMS system broadcasts it.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu(hex)}));
		runStartedService();
	}

	Messages openMessages() {
		Messages messages = Robolectric.buildActivity(Messages.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return messages;
	}

	static String status(Activity messages, int index) {
		// The status line of entry index has id index*10+3.
		return ((TextView) messages.findViewById(index * 10 + 3)).getText().toString();
	}

	@Test
	public void sentReportMarksEntrySentOrFailed() throws Exception {
		// Two commands, so each report can be checked to change only its own entry.
		service.sendCommand("ARM", TEL);
		PendingIntent first = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
		service.sendCommand("DISARM", TEL);
		PendingIntent second = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
		Messages messages = openMessages();
		assertTrue(status(messages, 0).endsWith(" - " + app.getString(R.string.M1)));
		report(first, Activity.RESULT_OK, null);
		// The OK report moves entry 0 from kind 1 to 3 and leaves entry 1 at 1. The open screen
		// updates to M3.
		assertEquals(3, log.getInt("ix0", -1));
		assertEquals(1, log.getInt("ix1", -1));
		assertTrue(status(messages, 0).endsWith("- " + app.getString(R.string.M3)));

		// A generic failure gives kind 2 and the M2 text.
		report(second, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		assertEquals(2, log.getInt("ix1", -1));
		assertTrue(status(messages, 1).endsWith("- " + app.getString(R.string.M2)));
	}

	@Test
	public void deliveryReportMarksEntryDeliveredOrNot() throws Exception {
		service.sendCommand("ARM", TEL);
		PendingIntent first = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDeliveryIntent();
		service.sendCommand("STAT", TEL);
		PendingIntent second = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDeliveryIntent();
		Messages messages = openMessages();
		// The delivery PendingIntent gets a status report PDU in its "pdu" extra. Status 0 gives
		// kind 5, and the status-48 report gives kind 4.
		report(first, Activity.RESULT_OK, new Intent().putExtra("pdu", pdu(DELIVERED)));
		assertEquals(5, log.getInt("ix0", -1));
		assertEquals(1, log.getInt("ix1", -1));
		assertTrue(status(messages, 0).endsWith("- " + app.getString(R.string.M5)));

		report(second, Activity.RESULT_OK, new Intent().putExtra("pdu", pdu(NOT_DELIVERED)));
		assertEquals(4, log.getInt("ix1", -1));
	}

	@Test
	public void replyFromUnitIsLoggedWithBacklogAndUpdatesWidget() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widget = widgets.createWidget(NewAppWidget.class, R.layout.new_app_widget);
		MyActivityTest.settings().edit().putBoolean("backlog", true).commit();

		// A message from another number is dropped even with backlog on.
		receive(SPAM_FROM_OTHER);
		assertFalse(log.contains("ix0"));
		receive(ARMED_FROM_TEL);
		assertEquals(0, log.getInt("ix0", -1));
		assertEquals("ARMED", log.getString("im0", null));
		// A logged reply starts unread.
		assertTrue(log.getBoolean("ir0", false));
		ImageView icon = (ImageView) widgets.getViewFor(widget).findViewById(R.id.widicon);
		// After the reply, the widget icon changes from the launcher icon to the star.
		assertEquals(R.drawable.star, shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
	}

	@Test
	public void replyIsLoggedOnlyWhileAClientIsBound() {
		// Backlog is off and no client is bound, so the first reply is not logged. Opening
		// Messages binds a client, and the second reply is logged and shown at once at id 2.
		receive(ARMED_FROM_TEL);
		assertFalse(log.contains("ix0"));
		Messages messages = openMessages();
		receive(ARMED_FROM_TEL);
		assertEquals(0, log.getInt("ix0", -1));
		assertEquals("ARMED", ((TextView) messages.findViewById(2)).getText().toString());
	}
}
