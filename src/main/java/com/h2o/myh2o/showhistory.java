package com.h2o.myh2o;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

/**
 * Shows the stored history list, reloaded each time the activity comes to the front.
 */
public class showhistory extends Activity
{
	private Cursor c;
	private boolean running;
	private DataHelper dh;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.showhistory);
	    running = true;
	}
	
	   @Override
	   public void onResume()
	   {
		   super.onResume();
	      
	           // Create/Open the database to use
	           dh = new DataHelper(this);
	           final ListView lv = (ListView) findViewById(R.id.lvHistory);
	                 
	           c = dh.selectAll();
	           startManagingCursor(c);

	           // Now create the adapter and set it to display using our row
	           String[] columns =  new String[] 
               { 
			     "cdate", 
			     "dt", 
			     "ts",
			     "output" };

                int[] names = new int[] { R.id.cdate_entry, R.id.dt_entry,
		        R.id.ts_entry, R.id.output_entry };

                HistAdapter adapter = new HistAdapter(this, R.layout.historylistlayout, c, columns,names);

               lv.setAdapter(adapter);
	   }
	   
	  @Override 
	  public void onPause()
	  {
		 super.onPause();
		 // Pairs with the open in onResume; the cursor goes first, so no restart requeries it.
		 stopManagingCursor(c);
		 c.close();
		 dh.close();
	  }
}
