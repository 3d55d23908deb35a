/*
 * Shows the app's main menu, a list of choices read from a string array under a non-clickable
 * header, and opens the screen whose menu text was chosen. On creation it saves the device's line
 * number in the "appprefs" preferences as "mdn". launchActivity later passes that number to the
 * balance and PIN screens when it is exactly ten characters. Every resume opens a DataHelper and
 * prunes old records at most once every two hours, tracked by the "lcPref" timestamp; every pause
 * closes it. Intents carrying a "URL" or "PAGE" extra are routed once the number is saved.
 */
package com.h2o.myh2o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MyH2OActivity extends Activity {
	/**
	 * MIN_ANI_LENGTH is the shortest line number that gets saved, and the exact length a saved
	 * "mdn" must have to be passed on; getbalance checks its input against it too. MAX_ANI_LENGTH
	 * is the length at which the leading character is dropped.
	 */
	public static final Integer MIN_ANI_LENGTH = 10;
	public static final Integer MAX_ANI_LENGTH = 11;
    /**
     * Created in onResume and closed in onPause, so it is only usable while the activity is in the
     * foreground.
     */
    private DataHelper dh;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        ListView menuList = (ListView) findViewById(R.id.lvMenu);
        
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View hview = inflater.inflate(R.layout.headerviewlayout, null);
		// The header is not selectable and takes list position 0. onListItemClick asks the
		// ListView's own adapter for the item, so that lookup already allows for the header.
		menuList.addHeaderView(hview, null, false);
		
        // Application of the Array to the menu list
        menuList.setAdapter(new ArrayAdapter<String>(this,
        		R.layout.menuitemlayout, R.id.menu_entry, getResources().getStringArray(R.array.menu_choice)));

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            	onListItemClick(a,v, position, id);
            }
        });
        
        TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null. In that case nothing is written, and any previously
        // saved "mdn" stays as it was.
        String mPhoneNumber = tMgr.getLine1Number();
        // The length test runs before '+' is removed, so a ten-character value that starts with
        // '+' is saved as nine characters. Example: a twelve-character "+1" plus ten digits
        // becomes eleven characters after the replace, then loses its first character, leaving the
        // ten digits.
        if (mPhoneNumber != null && mPhoneNumber.length() >= MIN_ANI_LENGTH) {
			mPhoneNumber = mPhoneNumber.replace("+", "");
			if (mPhoneNumber.length() == MAX_ANI_LENGTH) {
				mPhoneNumber = mPhoneNumber.substring(1);
			}
    		// Save the last known mdn
    		SharedPreferences app_pref = getSharedPreferences("appprefs",MODE_PRIVATE);
    		// commit writes synchronously, so launchActivity can read the value straight away.
    		app_pref.edit().putString("mdn", mPhoneNumber).commit();
        }
        
        // Check incoming intents
        checkIntent(getIntent());
    }
    
    /**
     * A "URL" extra takes priority when both extras are present; it is opened by whatever app
     * handles ACTION_VIEW. A "PAGE" must match one of the menu texts exactly, otherwise nothing
     * happens.
     */
    public void checkIntent(Intent intent) {
    	if (intent.hasExtra("URL")) {
			String mURL = intent.getStringExtra("URL");
			if (mURL != null) {
				Uri uri = Uri.parse(mURL);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
    	} else if (intent.hasExtra("PAGE")) {
			String mPAGE = intent.getStringExtra("PAGE");
			if (mPAGE != null) launchActivity(mPAGE);
    	}
    }

    public void onResume() {
    	super.onResume();
    	// Open db connector
		dh = new DataHelper(this);
		
		// clean up old history records
		long lc,now;
		SharedPreferences app_pref = getSharedPreferences("appprefs",MODE_PRIVATE);
		String LC = app_pref.getString("lcPref","");
		// A missing or unparsable "lcPref" gives -1, which makes the elapsed time exceed the
		// limit, so cleanup runs on the first resume.
		try {
			lc = Long.valueOf(LC);
		} catch (Exception e) {
			lc = -1;
		}
		now = System.currentTimeMillis();
		// 1000*60*60*2 is 7,200,000 ms, which is two hours. Example: a last cleanup at 10,000,000
		// and now at 17,300,000 gives 7,300,000, so deleteOld runs and the stamp is reset.
		if ((now - lc) > 1000 * 60 * 60 * 2) {
			dh.deleteOld();
			app_pref = getSharedPreferences("appprefs",MODE_PRIVATE);
			SharedPreferences.Editor editor = app_pref.edit();
			// Stored as a string, to match the Long.valueOf parse above.
			editor.putString("lcPref", "" + now);
			editor.commit();
		}
    }

    public void onPause() {
    	super.onPause();
    	// Pairs with the DataHelper created in onResume; a new helper is created on each resume.
    	dh.close();
    }

    public void onListItemClick(AdapterView<?> a, View v, int position, long id) {
        // The selected text itself is the key that launchActivity matches against.
        Object o=a.getAdapter().getItem(position);
        if(o!=null) {
        	String keyword=o.toString();
            if(o!=null && keyword!=null)
            	launchActivity(keyword);
        }
    }
    
    // Spin off the selected menu item activity
    public void launchActivity(String aName) {
    	// Read the last used mdn from the pref file
        SharedPreferences app_pref = getSharedPreferences("appprefs",MODE_PRIVATE);
        // Null if onCreate never saved a number; the balance and PIN screens then start without an
        // "MDN" extra.
        String user_mdn = app_pref.getString("mdn", null);
        // Matching uses the exact text, so these literals must equal the entries of the
        // menu_choice array and any "PAGE" extra. Text that matches none of them does nothing.
        if (aName.equals("Account Balance")) {
        	Intent iActivity = new Intent(getBaseContext(), getbalance.class);
        	if (user_mdn != null && user_mdn.length() == MIN_ANI_LENGTH)
    			iActivity.putExtra("MDN", user_mdn);
        	startActivity(iActivity);
        } else if (aName.equals("Account Recharge")) {
        	Intent iActivity = new Intent(getBaseContext(), RechargeOptionsMenu.class);
        	startActivity(iActivity);
        } else if (aName.equals("Transaction History")) {
        	Intent iActivity = new Intent(getBaseContext(), showhistory.class);
        	startActivity(iActivity);
        } else if (aName.equals("Manage Accounts")) {
        	Intent iActivity = new Intent(getBaseContext(), showaccounts.class);
        	startActivity(iActivity);
        } else if (aName.equals("Pin Recharge")) {
        	Intent iActivity = new Intent(getBaseContext(), pinrecharge.class);
        	if (user_mdn != null && user_mdn.length() == MIN_ANI_LENGTH)
    			iActivity.putExtra("MDN", user_mdn);
        	startActivity(iActivity);
        }
    }
    
	// Create the options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainoptionsmenu, menu);
	    return true;
	}
	
	// Handle options menu selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the two items handled here; every other item falls back to the Activity
		// default.
		boolean bFlag = true;
	    // Handle item selection
	    switch (item.getItemId()) {
	    	case R.id.mom_item1: {
	    			Intent helpActivity = new Intent(getBaseContext(), help.class);
	    			startActivity(helpActivity);
	    			break;
	    		}
	    	case R.id.mom_item2: {
				Intent aboutActivity = new Intent(getBaseContext(), about.class);
				startActivity(aboutActivity);
				break;
	    	}
	    	default: {
	    			bFlag = super.onOptionsItemSelected(item);
	    			break;
	    		}
	    }
	    return bFlag;
	}
	
	public void onDestroy() {
    	super.onDestroy();
    	// Clean up preferences
		SharedPreferences app_pref = getSharedPreferences("appprefs",MODE_PRIVATE);
		SharedPreferences.Editor editor = app_pref.edit();
		// Only "pcPref" is cleared; "mdn" and "lcPref" are kept across launches.
		editor.putString("pcPref", "");
		editor.commit();
    }
}
