/*
 * Shows the accounts that AccountDataHelper returns for the pin/pass code kept in the "appprefs"
 * preferences, and lets the user filter, add, edit, delete or pick one. onCreate checks the stored
 * code and its last-use time. When the code is empty or older than two hours, it opens AskPin,
 * whose Ok handler stores a code before initViews builds the cursor and adapter. Typing in the
 * search box goes through filterList and doFilter, which swap the adapter's cursor and keep field
 * c pointing at the one on screen, so add, update and delete requery the visible list. When
 * launched with the extra "return" set to "YES", tapping a row hands account and product back to
 * the caller instead of offering actions.
 */
package com.h2o.myh2o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;

public class showaccounts extends Activity
{
	/**
	 * Cursor currently shown by the adapter; it is null until initViews runs, is replaced after
	 * each filter, and is requeried after each add, update or delete.
	 */
	private Cursor c;
	private AcctAdapter adapter;
	/**
	 * Opened in onCreate and closed in onDestroy.
	 */
	private AccountDataHelper dh;
	private boolean running;
	/**
	 * True only when the launching intent carried "return" equal to "YES"; it turns a row tap into
	 * a returned result.
	 */
	private boolean requestgiven;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	   
		
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.showaccounts);
        
        // check if an intent has been passed to this page
        // if one has been given check if we need to go back
        // and return some data
       String ret = getIntent().getStringExtra("return");
       // The comparison is case sensitive, so a missing extra or any other value leaves
       // requestgiven false.
       if(ret != null && ret.equals("YES"))
       {
    	   requestgiven = true;
       }
        
        // Create/Open the database to use
        dh = new AccountDataHelper(this);
        
        // pcPref holds the pin/pass code and luPref holds the time it was last set, in
        // milliseconds, stored as a string.
        SharedPreferences prefs = getSharedPreferences("appprefs",
				MODE_PRIVATE);
		String PC = prefs.getString("pcPref", "");
		String LU = prefs.getString("luPref", "");
		// lu stays -1 when luPref is empty or not a number, so now - lu is always past the limit
		// and the code counts as expired.
		long lu = -1;
		try
		{
			lu = Long.valueOf(LU);
		}
		catch (Exception e) {}
		
		
		long now = System.currentTimeMillis();
		Log.w("SA","Now: " + now);
		Log.w("SA","LU: " + lu);		
		// the pin/pass code expires after two hours
		if(now - lu > 2 * 60 * 60 * 1000)
		{
			PC = "";
		}
		
        // With no code, initViews waits until AskPin's Ok handler stores one through setNewPin, so
        // the list stays empty behind the dialog.
        if(PC.equals(""))
        {
           AskPin("Please enter pin/pass code.","NW");
        }
        else
        {
          initViews();
        }
        running = true;
    }
    
	/**
	 * Asks for a code; type picks what Ok does: "NW" stores the first code and builds the list,
	 * "SW" switches to another code, and "UP" rewrites the code on saved accounts. Only for "NW"
	 * do cancelling and the Cancel button finish the activity, because no list exists without a
	 * code.
	 */
	public void AskPin(final String msg, final String type)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View info = inflater.inflate(R.layout.pinentrylayout, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    alertDialog.setTitle(msg);
	    alertDialog.setView(info);
	    
	    alertDialog.setButton("Ok", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	            // The field is found through the dialog, since the inflated view has become the
	            // dialog's content.
	            EditText PINInput = (EditText) ((AlertDialog) dialog).findViewById(R.id.PINInput);
	            String PIN = PINInput.getText().toString();
	            // Codes of zero to two characters go to ErrDialog, which reopens this dialog with
	            // the same msg and type.
	            if(PIN.length() > 2)
	            {
	            	if(type.equals("NW"))
	            	{
	  	              setNewPin(PIN);
	            	}
	            	else if(type.equals("SW"))
	            	{
	            	  setSwitchPin(PIN);
	            	}
	            	else if(type.equals("UP"))
	            	{
	            	  setUpdatePin(PIN);
	            	}
	            }
	            else
	            {
	            	ErrDialog("The pin/pass code has to be atleast 3 characters long.", msg,type);
	            }
	        }
	    }); 
	    
	    alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	    	  if(type.equals("NW"))
	    	  {
	          	finish();
	    	  }
	        }
	    }); 
	    
	    DialogInterface.OnCancelListener ocl = new DialogInterface.OnCancelListener() 
	    {
	    	public void onCancel(DialogInterface arg0) 
  	        {
	         if(type.equals("NW"))
	    	  {
	          finish();
	    	  }
	    	 }
	    };
	    
	    alertDialog.setOnCancelListener(ocl);
	    alertDialog.show();
	    
    }
	
	/**
	 * Ok reopens AskPin with the original msg and type; Cancel finishes the activity for every
	 * type, "SW" and "UP" included.
	 */
	public void ErrDialog(String err, final String msg, final String type)
	{
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    alertDialog.setTitle("Input error."); 
	    alertDialog.setMessage(err);
	    
	    alertDialog.setButton("Ok", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	        	AskPin(msg,type);
	        }
	    }); 
	    
	    alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	    	  finish();
	        }
	    }); 
	    
	    alertDialog.show();
	}
	
	/**
	 * Saves the code with the current time, which restarts the two-hour window. commit runs before
	 * initViews because selectAll takes the code from preferences.
	 */
	public void setNewPin(String PIN)
	{
	    SharedPreferences settings = getSharedPreferences( "appprefs",
				MODE_PRIVATE );
	    SharedPreferences.Editor editor = settings.edit();
	    long now = System.currentTimeMillis();
	    editor.putString("luPref",""+now);
	    editor.putString("pcPref",PIN);
	    editor.commit();
	    
	    initViews();
	}
	
	/**
	 * The pinupdate call receives the new code first and the old code second, and it runs before
	 * preferences change, while PC still holds the old code.
	 */
	public void setUpdatePin(String PIN)
	{
		SharedPreferences settings = getSharedPreferences( "appprefs",
				MODE_PRIVATE );
		String PC = settings.getString("pcPref","");
		// An entry equal to the current code does nothing, not even refresh luPref.
		if(!PIN.equals(PC))
		{
			dh.pinupdate(PIN,PC);
		    SharedPreferences.Editor editor = settings.edit();
	        long now = System.currentTimeMillis();
	        editor.putString("luPref",""+now);
		    editor.putString("pcPref",PIN);
		    editor.commit();
		    
		    // Clearing the search box reaches filterTextWatcher, which reloads the list through
		    // doFilter with the code now stored.
		    refreshViews();
		}
	}
	
	/**
	 * Unlike setUpdatePin, this never calls the data helper; it only stores the code and time and
	 * reloads the list under that code.
	 */
	public void setSwitchPin(String PIN)
	{
	    SharedPreferences settings = getSharedPreferences( "appprefs",
				MODE_PRIVATE );
	    SharedPreferences.Editor editor = settings.edit();
        long now = System.currentTimeMillis();
        editor.putString("luPref",""+now);
	    editor.putString("pcPref",PIN);
	    editor.commit();
	    
	    refreshViews();
	}
	
	private void initViews()
	{
		final ListView lv = (ListView) findViewById(R.id.lvAccounts);
		SharedPreferences prefs = getSharedPreferences("appprefs", MODE_PRIVATE);
	    String PC = prefs.getString("pcPref", "");
		
		// Rows are selected for the stored code; startManagingCursor ties the cursor to the
		// activity's lifecycle.
		c = dh.selectAll(PC);
        startManagingCursor(c);

        // Now create the adapter and set it to display using our row
        String[] cols = 
        {
                "account",
                "accountProduct",
                "modifiedDate",
                "accountNote",
                "_id"
        };
        
        // Matched with cols by position: "account" goes to account_entry, and so on, so "_id"
        // lands in id_entry, which edit and delete read back.
        int[] names = new int[] { R.id.account_entry, R.id.prod_entry,
                R.id.date_entry, R.id.note_entry, R.id.id_entry };
        
        adapter = new AcctAdapter(this, R.layout.accountlistlayout, c, cols,names);
		
		
		// filterList later replaces this provider with the filterQueryProvider field; both call
		// doFilter.
		adapter.setFilterQueryProvider(new FilterQueryProvider() 
		{
			public Cursor runQuery(CharSequence constraint) 
			{
				return  doFilter(constraint);
			}
		});
        
        lv.setAdapter(adapter);
       
        lv.setTextFilterEnabled(true);
        
        registerForContextMenu(lv);
        
		EditText filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		
		// Taps go to onListItemClick, which gets the tapped row view and reads its fields.
		lv.setOnItemClickListener(new OnItemClickListener() 
		{
					public void onItemClick(AdapterView<?> a, View v, 
					int position, long id) 
		               {
					    onListItemClick(a,v,position,id);
		               }
		});
	}
	
	/**
	 * Account and product are read from the tapped row's TextViews, not from the cursor.
	 */
	public void onListItemClick(AdapterView<?> a, View v, int position, long id)
	{
		final TextView AccView = (TextView) v.findViewById(R.id.account_entry);
        final TextView ProdView = (TextView) v.findViewById(R.id.prod_entry);
        
        // The launching intent is reused as the result, carrying "MDN" and "Product", and the
        // activity closes.
        if(requestgiven)
        {
        	Intent intent = getIntent();
        	intent.putExtra("MDN", AccView.getText());
        	intent.putExtra("Product", ProdView.getText());
        	setResult(RESULT_OK, intent);
        	finish();
        	
        }
        else
        {
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.action_choice, R.layout.singleitemlayout);
	    
		   // Item 0 starts checked; choice 0 opens getbalance and choice 1 opens pinrecharge, both
		   // with the same "MDN" and "Product" extras; any other index leaves the dialog open.
		   builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener()
	        {
		    public void onClick(DialogInterface dialog, int id)
		    {
		      if(id == 0)
		      {
		    	  Intent iActivity = new Intent(getBaseContext(),getbalance.class);
		  		  iActivity.putExtra("MDN", AccView.getText());
		  		  iActivity.putExtra("Product", ProdView.getText());
		  		  startActivity(iActivity);
		      	  dialog.dismiss();
		      }
		      else if(id == 1)
		      {
		    	  Intent iActivity = new Intent(getBaseContext(),pinrecharge.class);
			      iActivity.putExtra("MDN", AccView.getText());
			      iActivity.putExtra("Product", ProdView.getText());
			      startActivity(iActivity);
			      dialog.dismiss();
		      }
		    }
		}).setCancelable(true).setTitle("Please choose an action.");
	    
		   AlertDialog alert = builder.create();
		   alert.show();
        }
	}
	
	 /**
	  * The search box's text watcher does the reload; this method only clears the text.
	  */
	 private void refreshViews() 
	 {
		  EditText filterText = (EditText) findViewById(R.id.search_box);
		  filterText.setText("");
	 }
	 
	    
	    
	 /**
	  * The old cursor is captured before filtering because the adapter swaps cursors during the
	  * filter.
	  */
	 private void filterList(final CharSequence constraint)
	 {
			final Cursor oldCursor = adapter.getCursor();
			adapter.setFilterQueryProvider(filterQueryProvider);
			
			adapter.getFilter().filter(constraint, new Filter.FilterListener() 
			{
				public void onFilterComplete(int count) 
				{
					// The old cursor is released from the activity before closing, so the activity
					// never handles a closed cursor; the new one is then managed and stored in c
					// for later requery calls.
					stopManagingCursor(oldCursor);
					Cursor newCursor = adapter.getCursor();
					startManagingCursor(newCursor);
					
					if (oldCursor != null && !oldCursor.isClosed()) 
					{
						oldCursor.close();
					}

					setNewCursor(newCursor);
				}
			});
	 }
	    
	
	 private FilterQueryProvider filterQueryProvider = new FilterQueryProvider() 
	 {
		 	public Cursor runQuery(CharSequence constraint) {
		    	return doFilter(constraint);
		 	}
	 };
					
    private void setNewCursor(Cursor newc)
    {
        c = newc;
    }
	    
	    
	/**
	 * Only onTextChanged acts, so each keystroke runs a new query through filterList.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() 
	{
		public void afterTextChanged(Editable s) 
		{}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) 
		{}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) 
		{
			filterList(s);
		}
	};
	   
	/**
	 * Reads the code from preferences on every call, so a switched or updated code takes effect on
	 * the next filter. A null or empty constraint gives the unfiltered one-argument selectAll; any
	 * other text goes to the two-argument overload.
	 */
	public Cursor doFilter(CharSequence constraint)
	{
	    SharedPreferences prefs = getSharedPreferences("appprefs", MODE_PRIVATE);
	    String PC = prefs.getString("pcPref", "");
	    Cursor cu;
	    if(constraint != null && (!constraint.toString().equals("")))
	    {
	          cu = dh.selectAll(PC,constraint);
	    }
	    else
	    {
		   cu = dh.selectAll(PC);	
	    }
	    return cu;
	}
			
	  	       	  	       	  	       
	  /**
	   * Builds the long-press menu for list rows, which initViews registered with
	   * registerForContextMenu.
	   */
	  @Override
	  public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) 
	  {
	     super.onCreateContextMenu(menu, v, menuInfo);
	    
	     MenuInflater inflater = getMenuInflater();
	    
	     inflater.inflate(R.menu.accountoptionsmenu, menu);
	  }
	    
	  /**
	   * Ok reopens AccDialog with the rejected values, so the user corrects them instead of
	   * retyping; Cancel discards the input.
	   */
	  public void AccErrDialog(String err,final String msg,final String type,
			  final String MDN,final String Prod,final String Note,final String Id)
	  {
       AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    alertDialog.setTitle("Input error."); 
	    alertDialog.setMessage(err);
	    
	    alertDialog.setButton("Ok", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	      	    AccDialog(msg,type,MDN,Prod,Note,Id);
	        }
	    }); 
	    
	    alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	        }
	    }); 
	    
	    alertDialog.show();
	  }
	    
	  /**
	   * Prefills the inputs from the arguments; Id sits in IdInput so Ok can send it to
	   * updateAccount. Prod is put into no field.
	   */
	  public void  AccDialog(final String msg,final String type,String MDN,String Prod,String Note,String Id)
	  {
	    LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View inf = inflater.inflate(R.layout.accountentrylayout, null);
	    EditText MDNInput = (EditText)inf.findViewById(R.id.MDNInput);
	    EditText NoteInput = (EditText)inf.findViewById(R.id.NoteInput);
        TextView IdInput = (TextView)inf.findViewById(R.id.IdInput);
	    MDNInput.setText(MDN);
        NoteInput.setText(Note);
        IdInput.setText(Id);
	    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    alertDialog.setTitle(msg);
	    alertDialog.setView(inf);
	    alertDialog.setButton("Ok", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	            AlertDialog ad = ((AlertDialog) dialog);
	            EditText MDNInput = (EditText)ad.findViewById(R.id.MDNInput);
	            EditText NoteInput = (EditText)ad.findViewById(R.id.NoteInput);
	            TextView IdInput = (TextView)ad.findViewById(R.id.IdInput);
	            String NMDN = MDNInput.getText().toString();
	            // The product is fixed here whatever the row held, for both add and edit.
	            String NProduct = "h2o GSM Service";
	            String NNote = NoteInput.getText().toString();
	            String NID = IdInput.getText().toString();
	            
	            // Only the length is compared with MyH2OActivity.MIN_ANI_LENGTH; empty notes are
	            // refused next.
	            if(NMDN.length() < MyH2OActivity.MIN_ANI_LENGTH)
	            {
	        	   AccErrDialog("Please enter a 10 digit account number.",
	        			   msg,type,NMDN,NProduct,NNote,NID);
	            }
	            else if(NNote.length() < 1)
	            {
    	           AccErrDialog("Please enter a note for the account.",
    			           msg,type,NMDN,NProduct,NNote,NID);
	            }
	            else if(type.equals("EDIT"))
				{
				   updateAccount(NMDN,NProduct,NNote,NID);
				}
	            else if(type.equals("ADD"))
	            {
	        	    addAccount(NMDN,NProduct,NNote);
	            }
	        }
	    }); 
	    
	    alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	        }
	    }); 
	    
	    alertDialog.show();
	  }
	    
	    
	  @Override
	  public boolean onContextItemSelected(MenuItem item)
	  {   
	    switch (item.getItemId()) 
		{
		  case R.id.aom_edit:
		    // targetView is the long-pressed row, so edit reads its values, including the row id
		    // kept in id_entry.
		    AdapterContextMenuInfo exinfo = (AdapterContextMenuInfo)item.getMenuInfo();
		    ViewGroup exview = (ViewGroup)exinfo.targetView;
		    TextView AccView = (TextView) exview.findViewById(R.id.account_entry);
	        TextView ProdView = (TextView) exview.findViewById(R.id.prod_entry);
	        TextView NoteView = (TextView) exview.findViewById(R.id.note_entry);
	        TextView IdView = (TextView) exview.findViewById(R.id.id_entry);
	        
	        AccDialog("Edit Account","EDIT",AccView.getText().toString(),ProdView.getText().toString(),
		   		  		  NoteView.getText().toString(),IdView.getText().toString());
	        
		 return true;
	      
		  case R.id.aom_delete:
		    LayoutInflater inflater2 = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			// The row id is copied into the confirmation layout, and the Yes handler reads it back
			// from the dialog to delete.
			final View inf2 = inflater2.inflate(R.layout.accountdeletelayout, null);
			TextView IdInput2 = (TextView) inf2.findViewById(R.id.IdInput);
			
			AdapterContextMenuInfo exinfo2 = (AdapterContextMenuInfo)item.getMenuInfo();
			ViewGroup exview2 = (ViewGroup)exinfo2.targetView;
			TextView IdView2 = (TextView) exview2.findViewById(R.id.id_entry);
			IdInput2.setText(IdView2.getText());
			
			AlertDialog alertDialog2 = new AlertDialog.Builder(this).create();
		    alertDialog2.setTitle("Delete Account");
		    alertDialog2.setView(inf2);
		    alertDialog2.setButton("Yes", new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int whichButton) 
		        {
		            TextView IdInput = (TextView)((AlertDialog) dialog).findViewById(R.id.IdInput);
		            String ID = IdInput.getText().toString();
		            deleteAccount(ID);
		        }
		    });
		    
		    alertDialog2.setButton2("No", new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int whichButton) 
		        {
		        }
		    }); 
		    
		    alertDialog2.show();
		    
		   return true;
		    
		  default:
		     return super.onContextItemSelected(item);
		 }
	  }
	   
	  	
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu)
	  {
	      MenuInflater inflateroptions = getMenuInflater();
		  inflateroptions.inflate(R.menu.accountsoptionsmenu, menu);
	  	  return true;
	  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item)
	  {
		switch (item.getItemId()) 
		{
		  case R.id.asom_add:
			 // Empty values open a blank form; the "ADD" type sends Ok to addAccount.
			 AccDialog("Add Account","ADD", "", "", "", "");
		   return true;
		   
		  case R.id.asom_help:
		     Intent helpActivity = new Intent(getBaseContext(),help.class);
	         startActivity(helpActivity);
		   return true;
		   
		  case R.id.asom_updpin:
			  AskPin("Please enter the pin/pass code update.","UP");
		   return true;
		   
		  case R.id.asom_swpin:
			  AskPin("Please enter the pin/pass code to switch to.","SW");
		   return true;
		  
		  default:
		     return super.onOptionsItemSelected(item);
		}
	  }
	  
	  /**
	   * Inserts under the current code with "SAVEDMDN" as the third argument, then requeries c so
	   * the visible list shows the new row.
	   */
	  public void addAccount(String MDN, String Product,String Note)
	  {
	      SharedPreferences prefs = getSharedPreferences("appprefs", MODE_PRIVATE);
	      String PC = prefs.getString("pcPref", "");
	      
		  dh.insert(MDN, Note, "SAVEDMDN", Product,PC);
		  c.requery();
	  }
	  
	  public void updateAccount(String MDN,String Product,String Note,String ID)
	  {
		  Log.w("SA","Trying to update: " + ID);
		  // id stays -1 when ID is empty or not a number, so the check below skips the update.
		  long id = -1;
		  try
		  {
		    id = Long.valueOf(ID);
		  }
		  catch (Exception e) {}

		  // Only positive ids reach the data helper.
		  if(id > 0)
		  {
		        dh.update(MDN, Note,Product,id);
		        c.requery();
		  }
	  }
	  
	  public void deleteAccount(String ID)
	  {
		  Log.w("SA","Trying to delete: " + ID);
		  // As in updateAccount, an unparsable ID leaves -1 and nothing is deleted.
		  long id = -1;
		  try
		  {
		    id = Long.valueOf(ID);
		  }
		  catch (Exception e) {}

		  if(id > 0)
		  {
		        dh.delete(id);
		        c.requery();
		  }
	  }
	  
	  
	   @Override
	   public void onStart()
	   {
		   super.onStart();
	   }
	  
	   @Override
	   public void onResume()
	   {
		   super.onResume();
	   }
	  
	   @Override
	   public void onPause()
	   {
		   super.onPause();
	   }
	  
	   @Override
	   public void onStop()
	   {
		  super.onStop();
	   }
	  
	   @Override
	   public void onDestroy()
	   {
		  super.onDestroy();
		  // Closes the helper opened in onCreate.
		  dh.close();
	   }
}
