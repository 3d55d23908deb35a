/*
 * Tests the launcher entry, the main menu list, the recharge options menu and the help and about
 * screens. start and tap are shared with the other test classes. start builds MyH2OActivity from
 * the package's launch intent. tap finds a menu entry by its text, clicks it and returns the
 * intent that the click started, from which callers build the next screen. setLineNumber sets the
 * device's line number and must be called before start for the number to reach the MDN extra.
 */
package com.h2o.myh2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start, the main menu, the recharge options and the help and about screens. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/** Starts the app as the launcher does, with extras of an incoming intent if given. */
	static MyH2OActivity start(String extra, String value) {
		// Uses the launch intent the launcher would use, so the manifest's launcher entry is
		// exercised; getLaunchIntentForPackage gives null when there is none.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.h2o.myh2o");
		if (extra != null)
			launch.putExtra(extra, value);
		return Robolectric.buildActivity(MyH2OActivity.class, launch).setup().get();
	}

	/** Taps the menu entry with that text and returns the intent that it started. */
	static Intent tap(android.app.Activity activity, String entry) {
		// Positions include the header view at 0, and the match is a whole-string equals;
		// getNextStartedActivity gives null when the click started nothing.
		ListView lv = activity.findViewById(R.id.lvMenu);
		for (int i = 0; i < lv.getCount(); i++) {
			if (entry.equals(lv.getItemAtPosition(i))) {
				shadowOf(lv).performItemClick(i);
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		// An entry that is not found fails the test at once instead of returning null.
		throw new AssertionError("no entry " + entry);
	}

	static void setLineNumber(String number) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setLine1Number(number);
	}

	@Test
	public void startShowsHeaderAndFiveEntries() {
		ListView lv = start(null, null).findViewById(R.id.lvMenu);
		assertEquals(1, lv.getHeaderViewsCount());
		// getCount includes the header: 1 header plus 5 entries gives 6, with the entries at
		// positions 1 to 5.
		assertEquals(6, lv.getCount());
		assertEquals("Account Balance", lv.getItemAtPosition(1));
		assertEquals("Pin Recharge", lv.getItemAtPosition(5));
	}

	@Test
	public void entriesOpenTheirScreensWithTheSavedNumber() {
		// Set before start, because the main screen passes the saved number on as MDN to both the
		// balance and recharge screens.
		setLineNumber("2125551234");
		MyH2OActivity main = start(null, null);
		Intent balance = tap(main, "Account Balance");
		assertEquals(getbalance.class.getName(), balance.getComponent().getClassName());
		assertEquals("2125551234", balance.getStringExtra("MDN"));
		Intent pin = tap(main, "Pin Recharge");
		assertEquals(pinrecharge.class.getName(), pin.getComponent().getClassName());
		assertEquals("2125551234", pin.getStringExtra("MDN"));
		assertEquals(RechargeOptionsMenu.class.getName(), tap(main, "Account Recharge").getComponent().getClassName());
		assertEquals(showhistory.class.getName(), tap(main, "Transaction History").getComponent().getClassName());
		assertEquals(showaccounts.class.getName(), tap(main, "Manage Accounts").getComponent().getClassName());
	}

	@Test
	public void deviceNumberFillsTheBalanceScreen() {
		// +12125551234 arrives as 2125551234: the leading +1 is gone, which leaves ten digits.
		setLineNumber("+12125551234");
		Intent balance = tap(start(null, null), "Account Balance");
		getbalance screen = Robolectric.buildActivity(getbalance.class, balance).setup().get();
		assertEquals("2125551234", ((EditText) screen.findViewById(R.id.MDNInput)).getText().toString());
	}

	@Test
	public void shortDeviceNumberIsNotSaved() {
		// Nine digits are too few, so no MDN extra is passed at all.
		setLineNumber("212555123");
		assertNull(tap(start(null, null), "Account Balance").getStringExtra("MDN"));
	}

	@Test
	public void incomingIntentOpensUrlOrPage() {
		// A URL extra makes the start open that address with ACTION_VIEW, and a PAGE extra naming
		// a menu entry opens that entry's screen.
		Intent view = shadowOf(start("URL", "http://localhost:8080/offer")).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://localhost:8080/offer"), view.getData());
		Intent page = shadowOf(start("PAGE", "Transaction History")).getNextStartedActivity();
		assertEquals(showhistory.class.getName(), page.getComponent().getClassName());
	}

	@Test
	public void rechargeOptionsOpenPinScreenAndPages() {
		RechargeOptionsMenu menu = Robolectric.buildActivity(RechargeOptionsMenu.class,
				tap(start(null, null), "Account Recharge")).setup().get();
		assertEquals(pinrecharge.class.getName(), tap(menu, "Pin Recharge").getComponent().getClassName());
		Intent cc = tap(menu, "Credit Card Recharge");
		assertEquals(Intent.ACTION_VIEW, cc.getAction());
		assertEquals(menu.getString(R.string.cc_recharge_url), cc.getDataString());
		// The text must include "(save %10)" exactly, because tap compares whole strings.
		assertEquals(menu.getString(R.string.auto_recharge_url), tap(menu, "Auto Recharge (save %10)").getDataString());
	}

	@Test
	public void helpAndAboutShowTheirText() {
		MyH2OActivity main = start(null, null);
		ShadowActivity shadow = shadowOf(main);
		// mom_item1 opens help and mom_item2 opens about; each check only needs the text to be
		// non-empty.
		shadow.clickMenuItem(R.id.mom_item1);
		help helpScreen = Robolectric.buildActivity(help.class, shadow.getNextStartedActivity()).setup().get();
		assertFalse(((TextView) helpScreen.findViewById(R.id.HelpText)).getText().toString().isEmpty());
		shadow.clickMenuItem(R.id.mom_item2);
		about aboutScreen = Robolectric.buildActivity(about.class, shadow.getNextStartedActivity()).setup().get();
		assertFalse(((TextView) aboutScreen.findViewById(R.id.AboutText)).getText().toString().isEmpty());
	}
}
