/*
 * Adds nothing to SimpleCursorAdapter: each column named in from is copied unchanged into the
 * TextView whose id is at the same place in to.
 */
package com.h2o.myh2o;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Binds the saved accounts as plain text, which showaccounts reads back from the row's views.
 */
public class AcctAdapter extends SimpleCursorAdapter {

	public AcctAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
}
