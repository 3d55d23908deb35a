/*
 * Reads and writes the accounts table, which DataHelper.OpenHelper creates in the same database
 * file as the history. Every listing is filtered by accountCode, so a row is only seen while its
 * code is the current one. pinupdate is how the rows follow a change of code. The helper opens the
 * database when it is built and holds it until close is called.
 */
package com.h2o.myh2o;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The saved accounts, each stored under the pin/pass code that was current when it was added.
 */
public class AccountDataHelper {
	private static final String TABLE_NAME = "accounts";
	/**
	 * Includes _id because CursorAdapter needs that column; accountType and accountCode are
	 * written but never read back here.
	 */
	private static final String[] COLUMNS = { "_id", "account", "accountProduct", "accountNote",
			"modifiedDate" };

	private SQLiteDatabase db;

	public AccountDataHelper(Context context) {
		db = new DataHelper.OpenHelper(context).getWritableDatabase();
	}

	/**
	 * Type and code are set only here; update leaves both as they were.
	 */
	public void insert(String account, String note, String type, String product, String code) {
		ContentValues values = values(account, note, product);
		values.put("accountType", type);
		values.put("accountCode", code);
		db.insert(TABLE_NAME, null, values);
	}

	public Cursor selectAll(String code) {
		return db.query(TABLE_NAME, COLUMNS, "accountCode = ?", new String[] { code },
				null, null, "account");
	}

	/** The accounts under the code whose number or note contains the constraint. */
	public Cursor selectAll(String code, CharSequence constraint) {
		// An empty constraint gives "%%", which lists every account under the code; SQLite's LIKE
		// ignores the case of ASCII letters, so "wor" also finds "Work".
		String like = "%" + constraint + "%";
		return db.query(TABLE_NAME, COLUMNS,
				"accountCode = ? AND (account LIKE ? OR accountNote LIKE ?)",
				new String[] { code, like, like }, null, null, "account");
	}

	public void update(String account, String note, String product, long id) {
		db.update(TABLE_NAME, values(account, note, product), "_id = ?",
				new String[] { String.valueOf(id) });
	}

	public void delete(long id) {
		db.delete(TABLE_NAME, "_id = ?", new String[] { String.valueOf(id) });
	}

	/** Moves every account stored under oldCode to newCode. */
	public void pinupdate(String newCode, String oldCode) {
		ContentValues values = new ContentValues();
		values.put("accountCode", newCode);
		db.update(TABLE_NAME, values, "accountCode = ?", new String[] { oldCode });
	}

	public void close() {
		db.close();
	}

	private ContentValues values(String account, String note, String product) {
		ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("accountNote", note);
		values.put("accountProduct", product);
		// Uses the same sortable text form as the history dates.
		values.put("modifiedDate", DataHelper.dateOf(System.currentTimeMillis()));
		return values;
	}
}
