/*
 * Shows the recharge submenu. It reuses the main layout with the menu_recharge_choice strings and
 * no header, and acts on the chosen text: it opens the PIN recharge screen, or one of two web
 * pages whose addresses come from string resources. Like the main menu, it opens a DataHelper on
 * every resume and closes it on pause. It prunes old records when the "lcPref" stamp in "appprefs"
 * is more than two hours old. That stamp is shared, so a cleanup here also resets the interval
 * checked by MyH2OActivity.
 */
package com.h2o.myh2o;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class RechargeOptionsMenu extends Activity {
	/**
	 * The saved "mdn" is forwarded only when it has exactly this length.
	 */
	public static final Integer MIN_ANI_LENGTH = 10;
    /**
     * Only usable between onResume and onPause, where it is created and closed.
     */
    private DataHelper dh;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // No header is added here, so list positions match the array indexes directly.
        ListView menuList = (ListView) findViewById(R.id.lvMenu);
        
        // Application of the Array to the menu list
        menuList.setAdapter(new ArrayAdapter<String>(this,
        		R.layout.menuitemlayout, R.id.menu_entry, getResources().getStringArray(R.array.menu_recharge_choice)));

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            	onListItemClick(a,v, position, id);
            }
        });
    }

    public void onResume() {
    	super.onResume();
    	// Open db connector
		dh = new DataHelper(this);
		
		// clean up old history records
		long lc,now;
		SharedPreferences app_pref = getSharedPreferences("appprefs",MODE_PRIVATE);
		String LC = app_pref.getString("lcPref","");
		try {
			// A missing or unparsable stamp ends in the -1 fallback, which forces a cleanup.
			lc = Long.valueOf(LC);
		} catch (Exception e) {
			lc = -1;
		}
		now = System.currentTimeMillis();
		// The limit is two hours in milliseconds (7,200,000).
		if ((now - lc) > 1000 * 60 * 60 * 2) {
			dh.deleteOld();
			app_pref = getSharedPreferences("appprefs",MODE_PRIVATE);
			SharedPreferences.Editor editor = app_pref.edit();
			editor.putString("lcPref", "" + now);
			editor.commit();
		}
    }

    public void onPause() {
    	super.onPause();
    	// Closes the helper opened in the matching onResume.
    	dh.close();
    }

    public void onListItemClick(AdapterView<?> a, View v, int position, long id) {
        SharedPreferences app_pref;
    	
        // Read the last used mdn from the pref file
        app_pref = getSharedPreferences("appprefs",MODE_PRIVATE);
        // Read on every click, so it picks up a number saved by MyH2OActivity; null if none was
        // saved.
        String user_mdn = app_pref.getString("mdn", null);
        Object o=a.getAdapter().getItem(position);
        if(o!=null) {
        	String keyword=o.toString();
            if(o!=null && keyword!=null) {
            	// o is the adapter's String, so equals compares the text. The literals, including
            	// "Auto Recharge (save %10)" exactly as written, must match the
            	// menu_recharge_choice entries; any other text does nothing.
            	if (o.equals("Pin Recharge")) {
            		Intent iActivity = new Intent(getBaseContext(), pinrecharge.class);
            		if (user_mdn != null && user_mdn.length() == MIN_ANI_LENGTH)
            			iActivity.putExtra("MDN", user_mdn);
            		startActivity(iActivity);
            	} else if (o.equals("Credit Card Recharge")) {
            		// The address comes from a string resource and is handed to whatever app
            		// handles ACTION_VIEW.
            		String uri_redirect = getResources().getString(R.string.cc_recharge_url);
            		Uri uri = Uri.parse(uri_redirect);
            		startActivity(new Intent(Intent.ACTION_VIEW, uri));
            	} else if (o.equals("Auto Recharge (save %10)")) {
            		String uri_redirect = getResources().getString(R.string.auto_recharge_url);
            		Uri uri = Uri.parse(uri_redirect);
            		startActivity(new Intent(Intent.ACTION_VIEW, uri));
            	}
            }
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
		// Only "pcPref" is cleared; "mdn" and "lcPref" are kept.
		editor.putString("pcPref", "");
		editor.commit();
    }
}
