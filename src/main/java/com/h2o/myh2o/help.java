/*
 * An activity that only sets the help layout as its content and keeps no state.
 */
package com.h2o.myh2o;

import android.app.Activity;
import android.os.Bundle;

/** Shows the guide to the app's screens. */
public class help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helplayout);
	}
}
