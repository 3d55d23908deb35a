/*
 * Runs real balance and PIN recharge requests end to end. Each test starts a local AccountService
 * on a free port, points AFConnect at it through the system property, and sets the device number
 * that fills the MDN field. Replies arrive asynchronously, so send polls for the toast that each
 * finished request shows before it reads the reply dialog. history reads back what was logged,
 * which shows that only successful requests are kept.
 */
package com.h2o.myh2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import accountservice.AccountService;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Balance and PIN recharge requests, answered by the account service's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private AccountService service;

	@Before
	public void startService() throws Exception {
		// Port 0 picks a free port; 2125551234 starts with $10.00, and PIN 1111222233334444 is
		// worth $20.00.
		service = new AccountService(0, Map.of("2125551234", new BigDecimal("10.00")),
				Map.of("1111222233334444", new BigDecimal("20.00")));
		System.setProperty(AFConnect.SERVICE_URL_PROPERTY, service.url());
		MainMenuTest.setLineNumber("2125551234");
	}

	@After
	public void stopService() {
		// Clearing the property sends the next test back to AFConnect's default address.
		System.clearProperty(AFConnect.SERVICE_URL_PROPERTY);
		service.stop();
	}

	private static <T extends Activity> T open(String entry, Class<T> screen) {
		return Robolectric.buildActivity(screen, MainMenuTest.tap(MainMenuTest.start(null, null), entry))
				.setup().get();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Taps the button and returns the text of the alert that it shows. */
	private static String tap(Activity screen, int button) {
		// Resetting the toasts first lets send tell a new toast from one left by an earlier
		// request.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Taps the button and returns the text of the reply dialog, once the request is done. */
	private static String send(Activity screen, int button) throws InterruptedException {
		tap(screen, button);
		// Up to 100 waits of 50 ms, about five seconds, each followed by an idle so that the
		// result posted to the main looper runs and shows its toast.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The history rows, each as "details | name". */
	private static String history() {
		DataHelper dh = new DataHelper(RuntimeEnvironment.getApplication());
		Cursor c = dh.selectAll();
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext())
			rows.append(c.getString(c.getColumnIndex("dt"))).append(" | ").append(c.getString(c.getColumnIndex("ts"))).append('\n');
		c.close();
		dh.close();
		return rows.toString();
	}

	@Test
	public void getBalance() throws InterruptedException {
		getbalance screen = open("Account Balance", getbalance.class);
		// The reply's <br> shows as a newline and its <b> tags drop out of the dialog text.
		assertEquals("MDN: 2125551234\nBalance: $10.00", send(screen, R.id.GetBalanceBtn));
		// The logged details mask all but the last four digits, so 2125551234 becomes ******1234.
		assertEquals("<b>MDN</b>: ******1234 | Get Balance\n", history());
		assertEquals("The transaction has completed and logged to history.", ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK after a successful reply finishes the screen; after an error, below, it does not.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void badNumbersGetAlertOrError() throws InterruptedException {
		getbalance screen = open("Account Balance", getbalance.class);
		type(screen, R.id.MDNInput, "");
		// Empty and nine-digit numbers are caught before any request is sent, so no toast appears.
		assertEquals("Please enter an MDN.", tap(screen, R.id.GetBalanceBtn));
		assertNull(ShadowToast.getLatestToast());
		type(screen, R.id.MDNInput, "212555123");
		assertEquals("Please enter a 10 digit MDN.", tap(screen, R.id.GetBalanceBtn));
		assertNull(ShadowToast.getLatestToast());
		type(screen, R.id.MDNInput, "3055550100");
		assertEquals("Error: Unknown MDN 3055550100.", send(screen, R.id.GetBalanceBtn));
		assertEquals("The transaction has completed but with an error.", ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
		// With the server stopped the connection fails, and the screen shows its own message
		// instead of an error from the service.
		service.stop();
		type(screen, R.id.MDNInput, "2125551234");
		assertEquals("Error: Can not process information provided, please try again later.",
				send(screen, R.id.GetBalanceBtn));
		// Neither the error reply nor the failed request was logged.
		assertEquals("", history());
	}

	@Test
	public void pinRecharge() throws InterruptedException {
		pinrecharge screen = open("Pin Recharge", pinrecharge.class);
		// An empty PIN is refused before anything is sent.
		assertEquals("Please enter a PIN.", tap(screen, R.id.PinRechargeBtn));
		type(screen, R.id.PINInput, "1111222233334444");
		assertEquals("MDN: 2125551234\nRecharged: $20.00\nBalance: $30.00", send(screen, R.id.PinRechargeBtn));
		assertEquals("<b>MDN</b>: ******1234<br><b>PIN</b>: 1111222233334444 | PIN Recharge\n", history());
		// The same PIN a second time is refused, because the service removed it on first use.
		assertEquals("Error: The PIN is unknown or has been used.", send(screen, R.id.PinRechargeBtn));
		service.stop();
		assertEquals("Error: Can not process information provided, please try again later.",
				send(screen, R.id.PinRechargeBtn));
		// Only the one successful recharge is in the history.
		assertEquals("<b>MDN</b>: ******1234<br><b>PIN</b>: 1111222233334444 | PIN Recharge\n", history());
	}
}
