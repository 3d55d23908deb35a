/*
 * An activity that only sets the about layout as its content and keeps no state.
 */
package com.h2o.myh2o;

import android.app.Activity;
import android.os.Bundle;

/** Shows the app's name and what it does. */
public class about extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutlayout);
	}
}
