/*
 * Drives the showaccounts screen through Robolectric the way a user would: reaching it from the
 * main menu, typing into dialogs and pressing their buttons. Every dialog helper works on the most
 * recently shown dialog. Each press idles the main looper, so the screen's follow-up work, such as
 * the next dialog or a refreshed list, has run before the test looks. The tests cover the pin/pass
 * code prompt and its expiry, adding, editing and deleting accounts, search, keeping accounts
 * apart by code, and handing an account to the balance and recharge screens.
 */
package com.h2o.myh2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Saved accounts behind a pin/pass code. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Goes through the main menu, so the intent carries whatever MyH2OActivity puts in it; setup
	 * then runs the screen up to resumed and visible.
	 */
	private static showaccounts open() {
		Intent intent = MainMenuTest.tap(MainMenuTest.start(null, null), "Manage Accounts");
		return Robolectric.buildActivity(showaccounts.class, intent).setup().get();
	}

	/**
	 * Only the latest dialog is reachable, so every helper acts on whatever the previous step
	 * opened.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String title() {
		return shadowOf(dialog()).getTitle().toString();
	}

	private static void type(int field, String text) {
		((EditText) dialog().findViewById(field)).setText(text);
	}

	/**
	 * Idling runs the click handler and anything it posts before the next check.
	 */
	private static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void enterCode(String code) {
		type(R.id.PINInput, code);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private static void add(showaccounts screen, String mdn, String note) {
		shadowOf(screen).clickMenuItem(R.id.asom_add);
		type(R.id.MDNInput, mdn);
		type(R.id.NoteInput, note);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Idles first, so that a pending list refresh is applied before the ListView is read.
	 */
	private static ListView list(showaccounts screen) {
		shadowOf(Looper.getMainLooper()).idle();
		return screen.findViewById(R.id.lvAccounts);
	}

	/** The listed accounts, each as "number note". */
	private static List<String> accounts(showaccounts screen) {
		ListView lv = list(screen);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Rows are built from the adapter, so the result reflects its data whether or not the
			// ListView has laid out child views.
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			rows.add(((TextView) row.findViewById(R.id.account_entry)).getText() + " "
					+ ((TextView) row.findViewById(R.id.note_entry)).getText());
		}
		return rows;
	}

	/**
	 * The context menu is taken as the latest AlertDialog and picked by index: 0 opens Edit
	 * Account, and 1 leads to a confirmation that deletes the row.
	 */
	private static void longPress(showaccounts screen, int position, int item) {
		ListView lv = list(screen);
		lv.showContextMenuForChild(lv.getChildAt(position));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void codeIsAskedForAndChecked() {
		showaccounts screen = open();
		assertEquals("Please enter pin/pass code.", title());
		// A two-character code is refused; OK on the error returns to the prompt, and cancelling
		// the prompt closes the screen.
		enterCode("ab");
		assertEquals("Input error.", title());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Please enter pin/pass code.", title());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void codeExpiresAfterTwoHours() {
		// hour is an int, and 3 * hour is 10,800,000, well within int range; luPref holds a time
		// as epoch-millisecond text, one hour back here and three hours back below.
		long hour = 60 * 60 * 1000;
		RuntimeEnvironment.getApplication().getSharedPreferences("appprefs", 0).edit()
				.putString("pcPref", "1234").putString("luPref", "" + (System.currentTimeMillis() - hour)).commit();
		open();
		// Null means no dialog has been shown in this test, so the stored code was taken without
		// asking.
		assertNull(ShadowDialog.getLatestDialog());
		RuntimeEnvironment.getApplication().getSharedPreferences("appprefs", 0).edit()
				.putString("luPref", "" + (System.currentTimeMillis() - 3 * hour)).commit();
		open();
		// Three hours is past the two-hour limit, so the prompt comes back.
		assertEquals("Please enter pin/pass code.", title());
	}

	@Test
	public void addEditAndDeleteAccounts() {
		showaccounts screen = open();
		enterCode("1234");
		add(screen, "212555123", "Home");
		// 212555123 has nine digits; OK on the alert returns to the add dialog with the note still
		// in it, so only the number is retyped.
		assertEquals("Please enter a 10 digit account number.", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		type(R.id.MDNInput, "2125551234");
		press(DialogInterface.BUTTON_POSITIVE);
		// An empty note is refused as well, and cancel drops this add, so only the first account
		// is listed.
		add(screen, "3055550100", "");
		assertEquals("Please enter a note for the account.", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("2125551234 Home"), accounts(screen));

		longPress(screen, 0, 0);
		assertEquals("Edit Account", title());
		type(R.id.NoteInput, "Work");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("2125551234 Work"), accounts(screen));

		// Item 1 asks for confirmation first, and the positive button deletes the row.
		longPress(screen, 0, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(), accounts(screen));
	}

	@Test
	public void searchNarrowsTheList() throws InterruptedException {
		showaccounts screen = open();
		enterCode("1234");
		add(screen, "2125551234", "Home");
		add(screen, "3055550100", "Work");
		EditText search = screen.findViewById(R.id.search_box);
		// "Wor" matches a note and "2125" a number, because the search looks in both columns; an
		// empty text lists every account again.
		search.setText("Wor");
		waitForCount(screen, 1);
		assertEquals(List.of("3055550100 Work"), accounts(screen));
		search.setText("2125");
		waitForCount(screen, 1);
		assertEquals(List.of("2125551234 Home"), accounts(screen));
		search.setText("");
		waitForCount(screen, 2);
	}

	/** Filtering runs on a background thread and publishes on the main looper. */
	private static void waitForCount(showaccounts screen, int count) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, and list() idles the looper on each
		// pass; the final assert reports the real count if the wait ran out.
		for (int i = 0; i < 100 && list(screen).getCount() != count; i++)
			Thread.sleep(50);
		assertEquals(count, list(screen).getCount());
	}

	@Test
	public void accountsStayUnderTheirCode() {
		showaccounts screen = open();
		enterCode("1111");
		add(screen, "2125551234", "Home");
		// asom_swpin changes to another code, so the account added under 1111 is hidden while 2222
		// is current.
		shadowOf(screen).clickMenuItem(R.id.asom_swpin);
		enterCode("2222");
		assertEquals(List.of(), accounts(screen));
		add(screen, "3055550100", "Work");
		// asom_updpin moves the current code's accounts to the new one: Work goes from 2222 to
		// 3333, which leaves 2222 empty while 1111 keeps Home.
		shadowOf(screen).clickMenuItem(R.id.asom_updpin);
		enterCode("3333");
		assertEquals(List.of("3055550100 Work"), accounts(screen));
		shadowOf(screen).clickMenuItem(R.id.asom_swpin);
		enterCode("2222");
		assertEquals(List.of(), accounts(screen));
		shadowOf(screen).clickMenuItem(R.id.asom_swpin);
		enterCode("1111");
		assertEquals(List.of("2125551234 Home"), accounts(screen));
	}

	private static void tapRow(showaccounts screen) {
		ListView lv = list(screen);
		// Each test here works with a single account, so the first row is always the one tapped.
		shadowOf(lv).performItemClick(0);
	}

	@Test
	public void accountFillsBalanceAndRechargeScreens() {
		showaccounts screen = open();
		enterCode("1234");
		add(screen, "2125551234", "Home");
		tapRow(screen);
		// Opened from the main menu, a tap asks for an action: item 0 starts getbalance and item 1
		// starts pinrecharge, each with the number in its intent.
		assertEquals("Please choose an action.", title());
		shadowOf((AlertDialog) dialog()).clickOnItem(0);
		Intent balance = shadowOf(screen).getNextStartedActivity();
		getbalance balanceScreen = Robolectric.buildActivity(getbalance.class, balance).setup().get();
		assertEquals("2125551234", mdnOf(balanceScreen));
		tapRow(screen);
		shadowOf((AlertDialog) dialog()).clickOnItem(1);
		Intent recharge = shadowOf(screen).getNextStartedActivity();
		pinrecharge rechargeScreen = Robolectric.buildActivity(pinrecharge.class, recharge).setup().get();
		assertEquals("2125551234", mdnOf(rechargeScreen));

		// picked from the menu of each screen
		for (Activity caller : new Activity[] { balanceScreen, rechargeScreen }) {
			((EditText) caller.findViewById(R.id.MDNInput)).setText("");
			// aom_item3 starts showaccounts for a result; the picker lists the account without a
			// code being typed again, finishes on the tap with no action dialog, and its result
			// fills the cleared field.
			shadowOf(caller).clickMenuItem(R.id.aom_item3);
			Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
			showaccounts picker = Robolectric.buildActivity(showaccounts.class, pick).setup().get();
			tapRow(picker);
			assertTrue(picker.isFinishing());
			shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			assertEquals("2125551234", mdnOf(caller));
		}
	}

	private static String mdnOf(Activity screen) {
		return ((EditText) screen.findViewById(R.id.MDNInput)).getText().toString();
	}
}
