/*
 * Stores the transaction history in the history table. Each row holds the time it was written, the
 * request details, the transaction name and the reply, all as text. AccountDataHelper opens the
 * same database file through OpenHelper. selectAll lists the rows newest first, and deleteOld
 * trims them by comparing those text dates.
 */
package com.h2o.myh2o;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The transaction history: one row for each completed balance request or recharge. Its database
 * also holds the saved accounts of AccountDataHelper.
 */
public class DataHelper {
	private static final String DATABASE_NAME = "myh2o.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "history";
	/** deleteOld() removes the history rows older than this. */
	public static final long MAX_AGE_MILLIS = 1000L * 60 * 60 * 24 * 30;

	private SQLiteDatabase db;

	public DataHelper(Context context) {
		db = new OpenHelper(context).getWritableDatabase();
	}

	public void insert(String dt, String ts, String output) {
		ContentValues values = new ContentValues();
		values.put("cdate", dateOf(System.currentTimeMillis()));
		values.put("dt", dt);
		values.put("ts", ts);
		values.put("output", output);
		db.insert(TABLE_NAME, null, values);
	}

	public Cursor selectAll() {
		// cdate only resolves to the second, so rows logged within the same second are ordered by
		// _id DESC, which puts the later insert first.
		return db.query(TABLE_NAME, new String[] { "_id", "cdate", "dt", "ts", "output" },
				null, null, null, null, "cdate DESC, _id DESC");
	}

	public void deleteOld() {
		// The cut-off is now minus 30 days (2,592,000,000 ms, more than an int can hold, hence the
		// 1000L); a row exactly at the cut-off stays, since the test is strictly less than.
		db.delete(TABLE_NAME, "cdate < ?",
				new String[] { dateOf(System.currentTimeMillis() - MAX_AGE_MILLIS) });
	}

	public void close() {
		db.close();
	}

	/** Dates are stored as text in this form, so that they sort and compare in time order. */
	static String dateOf(long millis) {
		// Zero-padded fields from year to second make string order equal to time order, so "cdate
		// < ?" compares correctly; Locale.US keeps the digits ASCII, and a new formatter per call
		// means none is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			// SQLiteOpenHelper runs onCreate only when the file does not exist yet, so both tables
			// are created together, whichever helper opens the database first.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " cdate TEXT, dt TEXT, ts TEXT, output TEXT)");
			db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " account TEXT, accountNote TEXT, accountType TEXT, accountProduct TEXT,"
					+ " accountCode TEXT, modifiedDate TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
