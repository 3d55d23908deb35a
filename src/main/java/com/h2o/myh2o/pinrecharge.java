/*
 * Runs a screen where the user enters an MDN and a PIN, checks both fields, and then sends a PIN
 * recharge request off the UI thread through AFConnect. The inner task parses the XML reply into a
 * message, shows it in a dialog and logs successful recharges to history through DataHelper. The
 * running flag is set in onCreate and cleared in onDestroy, and the task reads it before building
 * its dialog. The options menu can open the account list, whose chosen MDN comes back through
 * onActivityResult under request code 1.
 */
package com.h2o.myh2o;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.w3c.dom.Document;

public class pinrecharge extends Activity {

	private static final String TAG = "MyH2O.pinrecharge";
	/**
	 * True from onCreate until onDestroy; GetDataTask reads it so that no result dialog is built
	 * after the activity has been destroyed.
	 */
	private boolean running;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.pinrechargelayout);

		Button btn = (Button) findViewById(R.id.PinRechargeBtn);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				GetData(v);
			}
		});

		// An MDN passed by the launching screen prefills the field; without one the field is left
		// as the layout defines it.
		String mdn = getIntent().getStringExtra("MDN");
		if (mdn != null) {
			EditText MDNInput = (EditText) findViewById(R.id.MDNInput);
			MDNInput.setText(mdn);
		}

		this.running = true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		this.running = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.actionoptionsmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.aom_item3:
			Intent iActivity = new Intent(getBaseContext(), showaccounts.class);
			iActivity.putExtra("return", "YES");
			// Request code 1 is the one onActivityResult checks for before copying the returned
			// MDN into the input field.
			startActivityForResult(iActivity, 1);
			retval = true;
			break;
		case R.id.aom_item2:
			Intent aboutActivity = new Intent(getBaseContext(), about.class);
			startActivity(aboutActivity);
			retval = true;
			break;
		case R.id.aom_item1:
			Intent helpActivity = new Intent(getBaseContext(), help.class);
			startActivity(helpActivity);
			retval = true;
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && requestCode == 1) {

			String mdn = data.getStringExtra("MDN");

			EditText MDNInput = (EditText) findViewById(R.id.MDNInput);
			MDNInput.setText(mdn);
		}
	}

	/**
	 * Checks the fields in a fixed order (empty MDN, then MDN length against
	 * MyH2OActivity.MIN_ANI_LENGTH, then empty PIN) and shows one alert for the first check that
	 * fails. Only when all three pass does it start the network task.
	 */
	public void GetData(View view) {

		EditText MDNInput = (EditText) findViewById(R.id.MDNInput);
		EditText PINInput = (EditText) findViewById(R.id.PINInput);
		String MDN = MDNInput.getText().toString();
		String PIN = PINInput.getText().toString();

		if (MDN.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter an MDN.")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (MDN.length() != MyH2OActivity.MIN_ANI_LENGTH) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter a 10 digit MDN.")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (PIN.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter a PIN.").setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard so it does not cover the progress dialog and the result alert.
			if (imm.isAcceptingText()) { 
			    imm.hideSoftInputFromWindow(MDNInput.getWindowToken(),0);
			}

			// retrieve the android_id field
			String Aid = android.provider.Settings.Secure.getString(
					this.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			// fall back when no android_id is available
			if (Aid == null) {
				Aid = "unknown";
			}
			// Execute an async task to process the rest of the information
			GetDataTask userTask = new GetDataTask();
			// The order of these arguments matters because doInBackground reads them by index and
			// passes them to doPinRecharge in the same order.
			userTask.execute("GSM", MDN, PIN, Aid);

		}
	}

	private class GetDataTask extends AsyncTask<String, Void, String> {
		/**
		 * The dialog is created with the activity as its context when the task object is built,
		 * and GetData builds the task on the UI thread.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				pinrecharge.this);
		private String MDN;
		private String PIN;

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Performing requested action, please wait...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			String Out = "";
			// Kept in fields so that onPostExecute can write the masked MDN and the PIN to
			// history.
			MDN = args[1];
			PIN = args[2];

			try {
				String XML = AFConnect.doPinRecharge(args[0], args[1], args[2], args[3]);
		    	Document Doc = AFConnect.XMLfromString(XML);
		    	if(Doc != null)
		    	{
		    		// If errcode is missing or not a number, the exception is logged and err stays
		    		// 0, so the reply is treated as a success and its simple value is shown.
		    		int err = 0;
		    		try{
		    		err = Integer.valueOf(AFConnect.getValue(Doc, "errcode"));
		    		}catch(Exception e){
		    			Log.d(TAG,"I/O exeption: " + e.getMessage());
		    		}
		    		if(err > 0)
		    		{
		    			String Err = AFConnect.getValue(Doc, "error");
		    			Out += "Error: " + Err;
		    		}else{
		    			String Data = AFConnect.getValue(Doc, "simple");
		    			Out += Data;
		    		}
		    	}else{
		    		// A null document means the reply could not be parsed, and it gets the same
		    		// message as a thrown exception.
		    		Out += "Error: Can not process information provided, please try again later.";
		    	}
				
			} catch (Exception e) {
				System.out.println("I/O exeption: " + e.getMessage());
				Log.d(TAG,"I/O exeption: " + e.getMessage());
				Out = "Error: Can not process information provided, please try again later.";
			}

			return Out;

		}

		@Override
		protected void onPostExecute(final String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// History logging and the toast below still run when this check fails, because only
			// the dialog needs a live activity.
			if (pinrecharge.this.running) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						pinrecharge.this);
				builder.setMessage(Html.fromHtml(result))
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Success is judged only by the absence of the text
										// "Error" in the result, so any reply containing that word
										// counts as a failure. The same test decides history
										// logging below.
										if (result.indexOf("Error") == -1) {
											pinrecharge.this.finish();
										}
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}

			// only log successful transactions
			if (result.indexOf("Error") == -1) {
				// save the transaction to history
				DataHelper dh = new DataHelper(pinrecharge.this);
				// Only the first six characters are masked: an MDN of 5551234567 is stored as
				// ******4567. This relies on GetData's length check having already passed.
				dh.insert("<b>MDN</b>: ******"
						+ MDN.substring(6) + "<br><b>PIN</b>: " + PIN,
						"PIN Recharge", result);
				dh.close();

				Toast toast = Toast.makeText(pinrecharge.this,
						"The transaction has completed and logged to history.",
						3000);

				toast.setGravity(Gravity.BOTTOM, -30, 50);
				toast.show();
			} else {
				Toast toast = Toast.makeText(pinrecharge.this,
						"The transaction has completed but with an error.", 3000);
				toast.setGravity(Gravity.BOTTOM, -30, 50);
				toast.show();
			}

		}
	}
}
