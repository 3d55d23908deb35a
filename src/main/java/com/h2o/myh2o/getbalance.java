/*
 * Requests an account balance for a ten-character MDN. The MDN is prefilled from the "MDN" extra
 * or picked through showaccounts. GetData checks the field, hides the keyboard and starts
 * GetDataTask with "GSM", the number and the device's ANDROID_ID. The task makes the AFConnect
 * request off the main thread and reduces the XML reply to either the "simple" text or an "Error:
 * ..." message. On the main thread it shows that text in a dialog, records successes through
 * DataHelper and shows a toast. The running flag, cleared in onDestroy, stops the dialog from
 * being built once the activity is gone.
 */
package com.h2o.myh2o;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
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

public class getbalance extends Activity {
	private static final String TAG = "MyH2O.getbalance";
	/**
	 * True from onCreate until onDestroy. Read by GetDataTask.onPostExecute, which can run after
	 * the activity has been destroyed.
	 */
	private boolean running;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getbalancelayout);
		
		Button btn = (Button) findViewById(R.id.GetBalanceBtn);
		btn.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	GetData(v);
           }
       });
       
       // retrieve parameters passed in
  	   String mdn = getIntent().getStringExtra("MDN");
  	   EditText MDNInput = (EditText) findViewById(R.id.MDNInput);
  	   // With no extra, the field keeps its layout default and the user types the number.
  	   if (mdn != null)
  		   MDNInput.setText(mdn);
       
       running = true;
	}
	
    public void onResume() {
    	super.onResume();
    }

    public void onPause() {
    	super.onPause();
    }

	public void onDestroy() {
    	super.onDestroy();
    	running = false;
    }

	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	// Create the options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.actionoptionsmenu, menu);
	    return true;
	}
	
	// Handle options menu selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bFlag = true;
	    // Handle item selection
	    switch (item.getItemId()) {
	    	case R.id.aom_item1: {
	    			Intent helpActivity = new Intent(getBaseContext(), help.class);
	    			startActivity(helpActivity);
	    			break;
	    		}
	    	case R.id.aom_item2: {
				Intent aboutActivity = new Intent(getBaseContext(), about.class);
				startActivity(aboutActivity);
				break;
	    	}
	    	// Opens the account list as a picker: the "return" extra is passed, and request code 1
	    	// links the reply to onActivityResult.
	    	case R.id.aom_item3: {
    			Intent iActivity = new Intent(getBaseContext(), showaccounts.class);
	    		iActivity.putExtra("return", "YES");
	    		startActivityForResult(iActivity, 1);
	    		break;
	    		}
	    	default: {
	    			bFlag = super.onOptionsItemSelected(item);
	    			break;
	    		}
	    }
	    return bFlag;
	}
	
	// Handle intent results from the account selector
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Only a successful reply to request code 1 is used, so a cancelled picker leaves the
	    // field unchanged. The returned number is checked later, when the button is pressed.
	    if (resultCode == Activity.RESULT_OK && requestCode == 1) {
	    	String mdn = data.getStringExtra("MDN");
	    	
	    	// Put the selected mdn on the screen
	        EditText MDNInput = (EditText) findViewById(R.id.MDNInput);
	        MDNInput.setText(mdn);
	    }
	}

	public void GetData(View view) {
	    // Read the inputs from the screen
	    EditText MDNInput = (EditText) findViewById(R.id.MDNInput);
		String MDN = MDNInput.getText().toString();
		// Checks run in order: empty first, then exact length MIN_ANI_LENGTH (10). Only the
		// character count is checked. Example: six characters get the ten-digit alert, while any
		// ten characters go on to the request.
		if (MDN.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter an MDN.")
		       	.setCancelable(false)
		       	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           // The empty listener just closes the dialog, and the user stays on the screen
		           // to correct the input.
		           public void onClick(DialogInterface dialog, int id) {
		           }
		       });
			AlertDialog alert = builder.create();
			alert.show();
		} else if (MDN.length() != MyH2OActivity.MIN_ANI_LENGTH) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter a 10 digit MDN.")
		       	.setCancelable(false)
		        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           }
		       });
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// Hide keyboard
    	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	    // Hides the soft keyboard only while it is accepting text, so it does not cover the
    	    // progress dialog.
    	    if (imm.isAcceptingText()) {
    	        imm.hideSoftInputFromWindow(MDNInput.getWindowToken(), 0);
    	    }

    	    // Execute the API calls
			String Aid;
			// The argument order matters: doInBackground reads the type from args[0], the number
			// from args[1] and this id, or "unknown" if it is null, from args[2].
			Aid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID); 
			if (Aid == null)
				Aid = "unknown";
			
			// call AsynchTask to perform network operation on separate thread
			new GetDataTask().execute("GSM", MDN, Aid);
		}
    }
	
	private class GetDataTask extends AsyncTask<String, Void, String> {
		/**
		 * Built with the activity as its context when the task is constructed; shown in
		 * onPreExecute and dismissed in onPostExecute.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getbalance.this);
		/**
		 * Kept from doInBackground for the masked history entry built in onPostExecute.
		 */
		private String MDN;

		protected void onPreExecute() {
			dialog.setMessage("Getting requested information, please wait...");
			dialog.show();
		}

	    protected String doInBackground(String... args) {
	    	String Out = "";
	    	MDN = args[1];
	    	try {
	    		// Any exception from the request or the parsing lands in the outer catch, which
	    		// returns the generic error text.
	    		String XML = AFConnect.getBalance(args[0], args[1], args[2]);
	    		Document Doc = AFConnect.XMLfromString(XML);
	    		if (Doc != null) {
	    			// Check error code
	    			int err = 0;
	    			try {
	    				// If "errcode" is missing or not a number, err stays 0 and the reply
	    				// counts as a success, returning the "simple" value.
	    				err = Integer.valueOf(AFConnect.getValue(Doc, "errcode"));
	    			} catch (Exception e) {
	    				Log.d(TAG, "I/O exeption: " + e.getMessage());
	    			}
	    			// Callers tell success from failure only by whether the returned text contains
	    			// "Error".
	    			if (err > 0) {
	    				String Err = AFConnect.getValue(Doc, "error");
	    				Out += "Error: " + Err;
	    			} else {
	    				String Data = AFConnect.getValue(Doc, "simple");
	    				Out += Data;
	    			}
	    		} else {
	    			// A null document means the reply could not be turned into XML.
	    			Out += "Error: Can not process information provided, please try again later.";
	    		}
	    	} catch (Exception e) {
	    		System.out.println("I/O exeption: " + e.getMessage());
				Log.d(TAG, "I/O exeption: " + e.getMessage());
	    		Out = "Error: Can not process information provided, please try again later.";
	    	}
	    	return Out;
	    }

	    protected void onPostExecute(final String result) {
	    	// This will be called on main thread, this is also safe to modify UI here
	    	// dismiss the progress diaog, if we have one
	    	if(dialog.isShowing())
	            dialog.dismiss();
	        // Skips the dialog once onDestroy has run; the history entry and the toast below still
	        // happen. The OK button closes the screen only when the text contains no "Error", so
	        // the user can retry after a failure.
	        if (running) {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(getbalance.this);
		    	// Html.fromHtml renders any markup in the reply inside the dialog.
		    	builder.setMessage(Html.fromHtml(result))
			       	.setCancelable(false)
			       	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   // Close the screen on success
				        	   if (result.indexOf("Error") == -1)
				        		   getbalance.this.finish();
				           }
				       });
		    	AlertDialog alert = builder.create();
		    	alert.show();
	        }
	        if (result.indexOf("Error") == -1) {
				// Log transaction
				DataHelper dh = new DataHelper(getbalance.this);
				// substring(6) keeps everything after the sixth character. For the ten characters
				// that GetData allows, that is the last four. Example: "ABCDEFGHIJ" is recorded as
				// "******GHIJ". The helper is opened and closed just around this insert.
				dh.insert("<b>MDN</b>: ******" + MDN.substring(6),
						"Get Balance",
						result);
				dh.close();
				Toast toast = Toast.makeText(getbalance.this, "The transaction has completed and logged to history.", 3000);
			    // Puts the toast at the bottom with an x offset of -30 and a y offset of 50.
			    toast.setGravity(Gravity.BOTTOM, -30, 50);
			    toast.show();
	        } else {
	        	Toast toast = Toast.makeText(getbalance.this, "The transaction has completed but with an error.", 3000);
			    toast.setGravity(Gravity.BOTTOM, -30, 50);
			    toast.show();
	        }
	    }
	}
}
