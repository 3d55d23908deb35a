/*
 * Lists history rows as a plain SimpleCursorAdapter would, except that each text is parsed as HTML
 * first.
 */
package com.h2o.myh2o;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Binds the history rows, showing their stored HTML markup formatted, as the reply dialog does.
 */
public class HistAdapter extends SimpleCursorAdapter {

	public HistAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	@Override
	public void setViewText(TextView v, String text) {
		// Html.fromHtml turns "<b>MDN</b>: x<br><b>PIN</b>: y" into two lines, which read as "MDN:
		// x\nPIN: y".
		v.setText(Html.fromHtml(text));
	}
}
