/*
 * Checks the history screen and the periodic clean-up. Rows are written straight through
 * DataHelper before any screen is opened with Robolectric. They are backdated with raw SQL on the
 * same database file, because insert always stamps the current time. The clean-up test sets lcPref
 * to control when MyH2OActivity last cleaned up.
 */
package com.h2o.myh2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The transaction history and its clean-up. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each call opens and closes its own helper, so nothing stays open while a screen uses the
	 * database.
	 */
	private void log(String details, String name, String reply) {
		DataHelper dh = new DataHelper(context);
		dh.insert(details, name, reply);
		dh.close();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void historyListsTransactionsNewestFirstAndReloads() {
		log("<b>MDN</b>: ******1234", "Get Balance", "<b>Balance</b>: $10.00");
		// Both rows are most likely logged within the same second, so newest first depends on the
		// _id DESC tie-break in selectAll.
		log("<b>MDN</b>: ******1234<br><b>PIN</b>: 1111", "PIN Recharge", "<b>Balance</b>: $30.00");
		Intent open = MainMenuTest.tap(MainMenuTest.start(null, null), "Transaction History");
		ActivityController<showhistory> controller = Robolectric.buildActivity(showhistory.class, open).setup();
		ListView lv = controller.get().findViewById(R.id.lvHistory);
		ListAdapter adapter = lv.getAdapter();
		assertEquals(2, adapter.getCount());
		View newest = adapter.getView(0, null, lv);
		// HistAdapter renders the stored markup: <br> becomes a newline and the <b> tags drop out
		// of the text.
		assertEquals("MDN: ******1234\nPIN: 1111", text(newest, R.id.dt_entry));
		assertEquals("PIN Recharge", text(newest, R.id.ts_entry));
		assertEquals("Balance: $30.00", text(newest, R.id.output_entry));
		assertTrue(text(newest, R.id.cdate_entry).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("Get Balance", text(adapter.getView(1, null, lv), R.id.ts_entry));

		// back to the front after another screen: the list is read again
		controller.pause().stop();
		// Logged while the screen is stopped, so it can only be the third row if the list is read
		// again on restart.
		log("<b>MDN</b>: ******5678", "Get Balance", "<b>Balance</b>: $1.00");
		controller.restart().resume();
		// the cursors left managed are requeried on each restart, so they must still work
		for (Cursor managed : shadowOf(controller.get()).getManagedCursors())
			assertTrue(managed.requery());
		assertEquals(3, ((ListView) controller.get().findViewById(R.id.lvHistory)).getAdapter().getCount());
	}

	/**
	 * Goes around DataHelper, whose insert always stamps the current time; rows are picked by
	 * transaction name, so names must differ within a test, and dateOf keeps the format that
	 * deleteOld compares against.
	 */
	private void backdate(String name, long age) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("myh2o.db").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE history SET cdate = ? WHERE ts = ?",
				new Object[] { DataHelper.dateOf(System.currentTimeMillis() - age), name });
		db.close();
	}

	private int count() {
		DataHelper dh = new DataHelper(context);
		Cursor c = dh.selectAll();
		int count = c.getCount();
		c.close();
		dh.close();
		return count;
	}

	private void setLastCleanUp(long age) {
		context.getSharedPreferences("appprefs", 0).edit()
				.putString("lcPref", "" + (System.currentTimeMillis() - age)).commit();
	}

	@Test
	public void cleanUpDeletesOldRowsAtMostEveryTwoHours() {
		long hour = 60 * 60 * 1000;
		log("a", "Old", "x");
		log("b", "New", "y");
		// Old is one hour past the 30-day limit and New one hour short of it, so the clean-up at
		// start removes only Old.
		backdate("Old", DataHelper.MAX_AGE_MILLIS + hour);
		backdate("New", DataHelper.MAX_AGE_MILLIS - hour);
		// A last clean-up three hours back lets the start run a new one.
		setLastCleanUp(3 * hour);
		ActivityController<MyH2OActivity> main = Robolectric.buildActivity(MyH2OActivity.class).setup();
		assertEquals(1, count());

		main.pause();
		// One hour since the last clean-up is too soon, so resume skips it and New survives,
		// although it is now also past the limit.
		setLastCleanUp(hour);
		backdate("New", DataHelper.MAX_AGE_MILLIS + hour);
		main.resume();
		assertEquals(1, count());
	}
}
