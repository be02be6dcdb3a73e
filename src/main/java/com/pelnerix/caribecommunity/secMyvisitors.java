/*
 * Lets the current user list, add, edit and remove expected visitors for a chosen date, through
 * stored procedures run on the connection kept in the shared thjbgdgg class. Buttons check the
 * form, AddUpdateDeletemesg asks for confirmation, and the Yes branch writes an action word into
 * thjbgdgg.CodeName before starting AllInBackground, which reads that word to pick the progress
 * message and the database method. After a successful write, each of the four write methods calls
 * getmyVisitotrs, which rebuilds the list and clears the form on the UI thread. Tapping a row
 * copies its labelled fields back into the form and sets thjbgdgg.vid, which update and delete use
 * to name that visitor.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class secMyvisitors extends Activity {

	// Progress Dialog
    private ProgressDialog pDialog; 
	public static int save=-1;
	/**
	 * The checked state of these boxes is sent as "true" or "false" text by add and by both save
	 * paths, and is set again from the text of a tapped row.
	 */
	CheckBox Cbcancel,Cbperma ;
	/**
	 * Holds the id type of the last tapped row without its "Id Type: " prefix; SaveB sends this
	 * instead of Tbidtype.
	 */
	TextView Lbidtype;
	EditText Tbname, Tbnote;
    EditText Tbphone, Tbidtype , Tbidnumber; 
	TextView lbl,tkSelectvalue;
    Button dtpick,lduserAdd,ldback,lbsave,lbResremove,ldResearch;
	private int year;
	private int month;
	private int day;
	/**
	 * Id passed to showDialog; onCreateDialog builds the date picker only for this value.
	 */
	static final int DATE_PICKER_ID = 1111;
	static final int TIME_DIALOG_ID = 999;
	private int Hour;
	private int minute;
	EditText c; 
	/**
	 * Expected date sent to every query. The picker sets it as year-month-day with no zero padding
	 * and a trailing space; a tapped row sets it from the "Expected Date: " text. It stays null
	 * until one of these happens, and the add and save buttons stop while it is null.
	 */
	String Xdate;
			/**
			 * Its first entry "<- Select ->" is a placeholder that doInBackground tests to choose
			 * between SaveB and SaveA.
			 */
			Spinner Dpidtype; // Dropdown list
			ListView lv; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secmyvisitors2);
		// With the selected visitor id cleared, remove is refused until a row is tapped.
		thjbgdgg.vid = "";
		// When this check on UserId holds, the screen starts volar and finishes; finish() does not
		// end onCreate, so the setup below still runs.
		if (thjbgdgg.UserId == "")
		{
		Intent a = new Intent(getApplicationContext(),volar.class);
		 startActivity(a);
		finish(); 
		}
			
		this.getWindow().setSoftInputMode(
			     WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		    
		Tbname = (EditText) findViewById(R.id.tbname);
		Tbnote = (EditText) findViewById(R.id.tbnote);
		Tbphone = (EditText) findViewById(R.id.tbphone);
		Lbidtype= (TextView) findViewById(R.id.lbidtype);
		Tbidtype= (EditText) findViewById(R.id.tbidtype);
		Dpidtype= (Spinner) findViewById(R.id.dpidtype);
		Tbidnumber = (EditText) findViewById(R.id.tbidnumber);
		dtpick = (Button) findViewById(R.id.dtpick);
		Cbcancel = (CheckBox) findViewById(R.id.cbcancel); 
		Cbperma=(CheckBox) findViewById(R.id.cbperma);
		
		Dpidtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		     @Override
		     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	 // Copies the chosen spinner text into Tbidtype, so addVisit and SaveA send the
		    	 // picked id type.
		    	 Tbidtype.setText(Dpidtype.getSelectedItem().toString());
		    }

		      @Override
		     public void onNothingSelected(AdapterView<?> parent) {
		    }

		  });
		lduserAdd=(Button) findViewById(R.id.lduseradd);
		ldback=(Button) findViewById(R.id.ldback);
		lbsave=(Button) findViewById(R.id.lbsave);
		lbResremove=(Button) findViewById(R.id.lbresremove);
		ldResearch=(Button) findViewById(R.id.ldresearch); 
		lv= (ListView) findViewById(R.id.tklist); 
		
		// CodeName must be set before execute(), because AllInBackground reads it in onPreExecute
		// and doInBackground; "Loading" also fills the id type spinner after the first list load.
		thjbgdgg.CodeName = "Loading"; 
		// Loading data
		new AllInBackground().execute(); 
		// Seeds year, month and day with today, so the date picker opened at the end of onCreate
		// starts on today.
		Startdateobjects();  
		
		 dtpick.setOnClickListener(new View.OnClickListener() {
				
		        @Override
		        public void onClick(View v) {
		            // A managed dialog: onCreateDialog runs on the first showDialog call for this
		            // id, and later calls show that same picker again.
		            showDialog(DATE_PICKER_ID);
		           
		        }
		    });
		 
		ldResearch.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v)
			{
			
				// "Users" only reloads the list; unlike "Loading" it does not rebuild the spinner.
				thjbgdgg.CodeName = "Users"; 
				new AllInBackground().execute(); 
			} 
			
			}); 
		
		 
		lduserAdd.setOnClickListener(new View.OnClickListener() { 
		public void onClick(View v)
		{
			
				 // Add needs a name and a picked date; the text "Expected Date" counts the same as
				 // no date.
				 if(TextUtils.isEmpty(Tbname.getText().toString())) {
					 Toast.makeText(getApplicationContext(), "Please type name", Toast.LENGTH_LONG).show();
					 
				}else if(Xdate == null || Xdate.equals("Expected Date")) {
					 Toast.makeText(getApplicationContext(), "Please select expected date", Toast.LENGTH_LONG).show();
				 
				 } else{ 
				AddUpdateDeletemesg("Adding");  
				}
		} 
		
		}); 
		// return button 
		ldback.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v)
			{
				back() ;
			
			} 
			}); 
		// saving the information
		lbsave.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v)
			{
				 // Same checks as add; a confirmed save goes through SaveA or SaveB in
				 // doInBackground.
				 if(TextUtils.isEmpty(Tbname.getText().toString())) {
					 Toast.makeText(getApplicationContext(), "Please type name", Toast.LENGTH_LONG).show();
					 
				} else if(Xdate == null || Xdate.equals("Expected Date")) {
					 Toast.makeText(getApplicationContext(), "Please select expected date", Toast.LENGTH_LONG).show();
				 
				 } else{ 
				 AddUpdateDeletemesg("Save"); 
				 } 
		
			} 

			}); 
		 // remove from server
			lbResremove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// vid stays empty until a row is tapped, so remove with no selection only
					// shows thjbgdgg.hremove.
					if(TextUtils.isEmpty(thjbgdgg.vid.toString())) {
						 Toast.makeText(getApplicationContext(), thjbgdgg.hremove, Toast.LENGTH_LONG).show();
						 
					} else{   
				AddUpdateDeletemesg("Deleting"); 
					} 
				} 
				}); 
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setBackgroundResource(R.drawable.shade);
		lv.setSelector( R.drawable.darkshade);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v,
					 int position, long id) {
				
					// selecting the information
				thjbgdgg.vid =((TextView) v.findViewById(R.id.vid)).getText().toString();
				// Both Lbidtype and Tbidtype are read from the same vidtype view; every value
				// still carries the label prefix that getmyVisitotrs added.
				thjbgdgg.Lbidtype =((TextView) v.findViewById(R.id.vidtype)).getText().toString();
				thjbgdgg.Tbname=((TextView) v.findViewById(R.id.vname)).getText().toString();
     			thjbgdgg.Tbphone =((TextView) v.findViewById(R.id.vphone)).getText().toString();
     			thjbgdgg.Tbidtype =((TextView) v.findViewById(R.id.vidtype)).getText().toString();
     			thjbgdgg.Tbidnumber=((TextView) v.findViewById(R.id.vidnumber)).getText().toString();
     			// Dtpick keeps the row's "Expected Date: " text, which feeds Xdate below.
     			thjbgdgg.Dtpick =((TextView) v.findViewById(R.id.vdate)).getText().toString();
     			thjbgdgg.Cancel=((TextView) v.findViewById(R.id.vcancel)).getText().toString();
     			thjbgdgg.vperma=((TextView) v.findViewById(R.id.vperma)).getText().toString();
     			thjbgdgg.vnote=((TextView) v.findViewById(R.id.vnote)).getText().toString();
     			 
     			
     			// The row text looks like "Cancel: true " from getmyVisitotrs; removing spaces
     			// gives "Cancel:true", removing the label leaves "true", and Boolean.valueOf turns
     			// any text other than "true" (case ignored) into false.
     			Boolean nowG= Boolean.valueOf(thjbgdgg.Cancel.replace(" ", "").replace("Cancel:", ""));
                Cbcancel.setChecked(nowG); 
               
               // The same stripping turns "Permanent: false" into false.
               Boolean nowV= Boolean.valueOf(thjbgdgg.vperma.replace(" ", "").replace("Permanent:", ""));
                Cbperma.setChecked(nowV); 
                
               // setting text to objects in the screen
				Lbidtype.setText(thjbgdgg.Lbidtype.replace("Id Type: ", ""));
				// Each replace removes the exact prefix written in getmyVisitotrs, including the
				// leading space of " ID#: ", so the form gets the plain values back.
				Tbname.setText(thjbgdgg.Tbname.replace("Name: ", ""));
      			Tbphone.setText(thjbgdgg.Tbphone.replace("Phone: ", ""));
      			Tbidtype.setText(thjbgdgg.Tbidtype.replace("Id Type: ", ""));
      			Tbidnumber.setText (thjbgdgg.Tbidnumber.replace(" ID#: ", ""));
      			// After a tap Xdate holds the yyyy-mm-dd text of java.sql.Date.toString, zero
      			// padded with no trailing space, unlike the text the picker builds.
      			Xdate=thjbgdgg.Dtpick.replace("Expected Date: ", "");
      			Tbnote.setText(thjbgdgg.vnote.replace("Note: ", "")); 
				Toast.makeText(getApplicationContext(),
						thjbgdgg.Tbname + " Selected" , Toast.LENGTH_LONG).show();

			}
		});
		
		// Opens the picker at once so a date is chosen before adding; the list load already
		// started above runs with Xdate still null.
		showDialog(DATE_PICKER_ID);
		Toast.makeText(this, "Please choose your visit request date...", Toast.LENGTH_LONG).show();
			}
	
	// getting date objects
	private void Startdateobjects(){
	
		final Calendar c = Calendar.getInstance(); 
		Hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		year = c.get(Calendar.YEAR); 
		month = c.get(Calendar.MONTH);
	day = c.get(Calendar.DAY_OF_MONTH);
	}
	// Date picker form
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        switch (id) {
	       
	            case DATE_PICKER_ID:
	               
	                // Seeds the picker from the year, month and day fields; any id other than
	                // DATE_PICKER_ID returns null below.
	                return new DatePickerDialog(this, DatepickerListener, year, month,day);
	        }
	        return null;
	    } 
	 
	    private DatePickerDialog.OnDateSetListener DatepickerListener = new DatePickerDialog.OnDateSetListener() 
	    {
		
	        public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {
		
	        	// The picker's month is zero based, hence the +1 below: month index 8 is written
	        	// as 9.
	        	year = selectedYear;
	        	month = selectedMonth;
	        	day = selectedDay;
	        	
	        	
	        	// keep the selected date, then clear the button text

	        	dtpick.setText(new StringBuilder().append(year).append("-")
	              .append(month + 1).append("-").append(day)
	              .append(" "));
	        	// Xdate takes the built text, for example month index 8 and day 7 give "-9-7 "
	        	// after the year, trailing space included; queries send this exact text.
	        	Xdate=dtpick.getText().toString();
	        	dtpick.setText("");
	
		}
	};
	    
	    // back button 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back key event navigates; repeats while the key is held go to the default
	    // handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (event.getRepeatCount() == 0) {
	            onBackPressed();
	            return true;
	        }
	        
	    }
	 
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		    back() ;
	     
	}
	    
	        private void back(){  
	        	 	// Returns to FimiTickets with an empty extras bundle and closes this screen.
	        	 	Intent x = new Intent(getApplicationContext(),FimiTickets.class);
					Bundle b = new Bundle();
					x.putExtras(b);
					startActivity(x);
	     		finish();  
	      
	    }
	        
	        // Alert display form
	        public void  AddUpdateDeletemesg(final String dowhat ){
	 		   
	 		   // Each Yes branch stores the action word in CodeName and then starts a fresh
	 		   // AllInBackground, since an AsyncTask instance can run only once.
	 		   DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	 		       @Override
	 		       public void onClick(DialogInterface dialog, int which) {
	 		           switch (which){
	 		           case DialogInterface.BUTTON_POSITIVE:
	 		           //Yes button clicked
	 		        	   if (dowhat == "Adding"){ 
	 		        		   thjbgdgg.CodeName = dowhat;
	 		        			new AllInBackground().execute(); 
	 		        			}
	 		        	   if(dowhat == "Deleting"){
	 		        		   thjbgdgg.CodeName = dowhat;
		 		        		new AllInBackground().execute(); 
	 		        	   }
	 		        	  if(dowhat == "Save"){
	 		        		   thjbgdgg.CodeName = dowhat;
		 		        		new AllInBackground().execute();	 		        		
		 		        		   
		 		        	   }
	 		        	   
	 		        	   
	 		           break;

	 		           // No leaves CodeName, the form and the list as they were.
	 		           case DialogInterface.BUTTON_NEGATIVE:
	 		           //No button clicked
	 		           
	 		        	   Toast.makeText(secMyvisitors.this, "Process canceled...", Toast.LENGTH_LONG).show();
	 		           break;
	 		           }
	 		       }
	 		   };

	 		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	 		   // dowhat is compared by reference; each caller passes one of the literals "Adding",
	 		   // "Deleting" or "Save", which Java interns, so these matches hold for those
	 		   // callers, as do the ones in the Yes branch.
	 		   if(dowhat == "Adding"){
	 			  builder.setMessage(thjbgdgg.Sadd)
	 		   .setPositiveButton("Yes", dialogClickListener)
	 		   .setNegativeButton("No", dialogClickListener).show(); 
	 		   }
	 		   
	 		  if(dowhat == "Deleting"){
	 			 builder.setMessage(thjbgdgg.Sremove)
	 		   .setPositiveButton("Yes", dialogClickListener)
	 		   .setNegativeButton("No", dialogClickListener).show(); 
	 		   }
	 		  
	 		  if(dowhat == "Save"){
	 			 builder.setMessage(thjbgdgg.Ssave)
	 		   .setPositiveButton("Yes", dialogClickListener)
	 		   .setNegativeButton("No", dialogClickListener).show(); 
	 		   }
	 		   
	 	   } 	    
	        
	        //getting all visitors of the user.
	        public void getmyVisitotrs(){
	    		// Sets thjbgdgg.NoNetwork; only "Network" leads to opening a connection below.
	    		InternetChecker();
	    		try{
	    			if(thjbgdgg.NoNetwork == "Network"){

	    		
	    		// Each call stores a new connection in the shared thjbgdgg.connect, and the
	    		// statements below use that field.
	    		thjbgdgg.connect = thjbgdgg.CONN();
	    		}else{
	    			// called from the background task, so the toast goes through the UI thread
	    			runOnUiThread(new Runnable() {
	    				public void run() {
	    					Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet , Toast.LENGTH_LONG).show(); 
	    				}
	    			});
	    		return;
	    	}

	    	}catch(Exception e){
	    		// output the stack trace.
	    		       e.printStackTrace();
	    		// When the connection attempt throws, the query is skipped and only the stack
	    		// trace records it.
	    		return; 
	    		       }
	    		try{
	    				// visitors of this user for the selected date
	    				String query ;  
	    				// Parameters are the user id, the community id and the expected date, all
	    				// bound as text.
	    				query = "exec evpmyVisitorssec ?,?,?";  
	    				
	    				PreparedStatement stmt = thjbgdgg.connect.prepareStatement(query);
	    				stmt.setString(1, String.valueOf(thjbgdgg.UserId));
	    				stmt.setString(2, String.valueOf(thjbgdgg.communityId));
	    				// String.valueOf turns a null Xdate, as on the first load before a date is
	    				// picked, into the text "null".
	    				stmt.setString(3, String.valueOf(Xdate));
	    			
	    				ResultSet rs = stmt.executeQuery();  
	    				
	    				// columns and the row views they are shown in
	    				String Userfrom[] ={ "VisitorId" , "Name" , "Phone", "IdType", "IDnumber","expecteddate","cancel", "Entrydate", "Exitdate","Note","permanent"  };
	    			  // SimpleAdapter pairs keys and view ids by position, so UsersTo must list
	    			  // the row views in the same order as the eleven keys in Userfrom.
	    			  int UsersTo[] = {R.id.vid, R.id.vname,R.id.vphone,R.id.vidtype,R.id.vidnumber,R.id.vdate,R.id.vcancel,
	    					  R.id.vendate,R.id.vexdate,R.id.vnote,R.id.vperma}; 
	    			   
	    			  Date entrydate = null ;Date exitdate = null;
	    				// one map per visitor row
	    				List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	    				while (rs.next()) {
	    				
	    				// Entry and exit times arrive as text in this pattern, and a null column
	    				// stays null and shows as an empty value; text that does not match makes
	    				// parse throw, which lands in the catch below and leaves the list
	    				// unchanged.
	    				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    				entrydate =rs.getString("Entrydate") == null ? null : format.parse(rs.getString("Entrydate")); 
	    				exitdate =rs.getString("Exitdate") == null ? null : format.parse(rs.getString("Exitdate")); 
	    				
	    				Map<String, String> datanum = new HashMap<String, String>();
	    				// adding one visitor to the list
	    				datanum.put("VisitorId", rs.getString("VisitorId"));
	    		                    // Every value except VisitorId gets a label prefix; the row
	    		                    // click handler strips these same prefixes, so changing one
	    		                    // here needs the matching replace there.
	    		                    datanum.put("Name","Name: " +  rs.getString("Name")  );
	    				datanum.put("Phone", "Phone: " + rs.getString("Phone") ) ;
	    				datanum.put("IdType", "Id Type: " + rs.getString("IdType"));
	    				datanum.put("IDnumber", " ID#: " + rs.getString("IDnumber") ) ; 			
	    				datanum.put("expecteddate", "Expected Date: " + rs.getDate("expecteddate")); 
	    				// The trailing space after the cancel flag is removed again by the click
	    				// handler before it parses the flag.
	    				datanum.put("cancel", "Cancel: " + rs.getBoolean("cancel") + " "); 
	    				datanum.put("Entrydate", "Entry Date: " + (entrydate == null ? "" : entrydate)); 
	    				datanum.put("Exitdate", "Exit Date: " + (exitdate == null ? "" : exitdate)); 
	    				datanum.put("Note", "Note: " + rs.getString("Note"));
	    				datanum.put("permanent", "Permanent: " +rs.getBoolean("permanent"));
	    				// One map per row, kept in the order the procedure returns them.
	    				data.add(datanum);
     			 }
	    				 // This method runs inside doInBackground, so view work is posted to the
	    				 // UI thread; the form is emptied and a new adapter replaces the list,
	    				 // even when no rows came back.
	    				 runOnUiThread(new Runnable() {
	 	    		public void run() {
	 	    		 
	 	    			Tbname.setText("");
	     	  			Tbphone.setText("");
	     	  			Tbidtype.setText("") ;
	     	  			Tbidnumber.setText("");
	     	  			Tbnote.setText("");
	     	  		
	 	    			SimpleAdapter adapter = new SimpleAdapter(secMyvisitors.this, data,
	    						R.layout.secmyvisitorscol , Userfrom, UsersTo);  
	     			lv.setAdapter(adapter); 
	     			Toast.makeText(getApplicationContext(), "Process complete", Toast.LENGTH_LONG).show();} 
	    				 }); 
	    			  
	    		} catch (Exception ex) {
	    			// Failures in preparing, running or reading the query end here with the
	    			// SQLerror text, and the list is not replaced.
	    			runOnUiThread(new Runnable() {
	    				public void run() {
	    					Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
	    				}
	    			});
	    		}
	    	}
	        /**
	         * Removes the visitor in thjbgdgg.vid for this community, then reloads the list;
	         * without a network it returns with no message.
	         */
	        public void deletvisit(){
	        	InternetChecker();
	    		try{
	    			if(thjbgdgg.NoNetwork == "Network"){

	    		
	    		thjbgdgg.connect = thjbgdgg.CONN();
	    		}else{
	    			
	    		return;
	    	} 
	    		try{
	    			//removing visitor
	    				String query ;  
	    				query = "exec evpmyRemoveVisitor ?,?" ; 
	    				
	    				PreparedStatement stmt = thjbgdgg.connect.prepareStatement(query);
	    				stmt.setString(1, String.valueOf(thjbgdgg.vid));
	    				stmt.setString(2, String.valueOf(thjbgdgg.communityId));
	    			
	    				stmt.execute();  
	    				
	    		} catch (Exception ex) {
	    			runOnUiThread(new Runnable() {
	    				public void run() {
	    					Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
	    				}
	    			});
	    			// A failed delete returns before the reload, so the list still shows the row.
	    			return;
	    		}
	    			
	    			// getting all visitor
	    			getmyVisitotrs();
	    		}
	    			catch (Exception ex) {
	    				// Catches failures from the connection attempt and from the reload.
	    				ex.printStackTrace();
	    			}
	       }
	        // adding visitor
	        public void addVisit(){
	        	
				  String query =null;
				  // Checkbox states are read once here and sent as "true" or "false" text.
				  boolean checked = Cbcancel.isChecked();
				  boolean permanent= Cbperma.isChecked();
	    		InternetChecker();
	    		try{
	    			if(thjbgdgg.NoNetwork == "Network"){

	    		
	    		thjbgdgg.connect = thjbgdgg.CONN();
	    		}else{
	    			
	    		return;
	    	}  
	    		try{
	    				
	    		// Eleven parameters in this order: name, phone, id type from Tbidtype, id number,
	    		// Xdate, note, cancel, permanent, then thjbgdgg.userid, the community id and
	    		// thjbgdgg.UserId, each bound as text.
	    		query = "exec evpmyAddsecvisitors ?,?,?,?,?,?,?,?,?,?,?";
	    				
	    			
	    			PreparedStatement stmt = thjbgdgg.connect.prepareStatement(query);
	    			stmt.setString(1, Tbname.getText().toString());
	    			stmt.setString(2, Tbphone.getText().toString());
	    			stmt.setString(3, Tbidtype.getText().toString());
	    			stmt.setString(4, Tbidnumber.getText().toString());
	    			stmt.setString(5, String.valueOf(Xdate));
	    			stmt.setString(6, Tbnote.getText().toString());
	    			stmt.setString(7, String.valueOf(checked));
	    			stmt.setString(8, String.valueOf(permanent));
	    			stmt.setString(9, String.valueOf(thjbgdgg.userid));
	    			stmt.setString(10, String.valueOf(thjbgdgg.communityId));
	    			stmt.setString(11, String.valueOf(thjbgdgg.UserId));
	    			
		    			stmt.execute();  
	    
	    		} catch (Exception ex) {
	    			runOnUiThread(new Runnable() {
	    				public void run() {
	    					Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
	    				}
	    			});
	    			return;
	    		}
	    		// reload the visitor list
	    			getmyVisitotrs();
	    		}
	    			catch (Exception ex) {
	    				ex.printStackTrace();
	    			}
	    		
	        }
	        
	     // Updating information   
		    public void SaveA(){
		        	
					  // Updates the visitor in thjbgdgg.vid from the form; doInBackground picks it
					  // when the spinner shows a real id type, so parameter 3 comes from Tbidtype.
					  String query ;  
					  boolean checked = Cbcancel.isChecked();
					  boolean permanent= Cbperma.isChecked();
		    		InternetChecker();
		    		try{
		    			if(thjbgdgg.NoNetwork == "Network"){

		    		
		    		thjbgdgg.connect = thjbgdgg.CONN();
		    		}else{
		    			
		    		return;
		    	}  
		    		try{
		    				
		    		// Ten parameters: the first eight form values in the same order as addVisit,
		    		// then thjbgdgg.UserId and the visitor id that names the row to update.
		    		query = "exec evpmyUpdateVisitorsec ?,?,?,?,?,?,?,?,?,?" ;
		    				
		    			
		    			PreparedStatement stmt = thjbgdgg.connect.prepareStatement(query);
		    			stmt.setString(1, Tbname.getText().toString());
		    			stmt.setString(2, Tbphone.getText().toString());
		    			stmt.setString(3, Tbidtype.getText().toString());
		    			stmt.setString(4, Tbidnumber.getText().toString());
		    			stmt.setString(5, String.valueOf(Xdate));
		    			stmt.setString(6, Tbnote.getText().toString());
		    			stmt.setString(7, String.valueOf(checked));
		    			stmt.setString(8, String.valueOf(permanent));
		    			stmt.setString(9, String.valueOf(thjbgdgg.UserId));
		    			stmt.setString(10, String.valueOf(thjbgdgg.vid));
		    			
			    			stmt.execute();  
		    
		    		} catch (Exception ex) {
		    			runOnUiThread(new Runnable() {
		    				public void run() {
		    					Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
		    				}
		    			});
		    			return;
		    		}
		    			// getting all visitors
		    			getmyVisitotrs();
		    		}
		    			catch (Exception ex) {
		    				ex.printStackTrace();
		    			}
		    		
		        }
		        
		        // update information, taking the id type from the label
		        
		        public void SaveB(){
		        	
					  // Same update as SaveA except that parameter 3 comes from Lbidtype, the id
					  // type copied from the tapped row; it runs while the spinner still shows its
					  // placeholder, so the row's id type is kept.
					  String query =null;
					  boolean checked = Cbcancel.isChecked();
					  boolean permanent= Cbperma.isChecked();
		    		InternetChecker();
		    		try{
		    			if(thjbgdgg.NoNetwork == "Network"){

		    		
		    		thjbgdgg.connect = thjbgdgg.CONN();
		    		}else{
		    			
		    		return;
		    	}  
		    		try{
		    				
		    		query = "exec evpmyUpdateVisitorsec ?,?,?,?,?,?,?,?,?,?" ;
		    				
		    			
		    			PreparedStatement stmt = thjbgdgg.connect.prepareStatement(query);
		    			stmt.setString(1, Tbname.getText().toString());
		    			stmt.setString(2, Tbphone.getText().toString());
		    			stmt.setString(3, Lbidtype.getText().toString());
		    			stmt.setString(4, Tbidnumber.getText().toString());
		    			stmt.setString(5, String.valueOf(Xdate));
		    			stmt.setString(6, Tbnote.getText().toString());
		    			stmt.setString(7, String.valueOf(checked));
		    			stmt.setString(8, String.valueOf(permanent));
		    			stmt.setString(9, String.valueOf(thjbgdgg.UserId));
		    			stmt.setString(10, String.valueOf(thjbgdgg.vid));
		    			
			    			stmt.execute();  
		    
		    		} catch (Exception ex) {
		    			runOnUiThread(new Runnable() {
		    				public void run() {
		    					Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
		    				}
		    			});
		    			return;
		    		}
		    			// getting all visitors
		    			getmyVisitotrs();
		    		}
		    			catch (Exception ex) {
		    				ex.printStackTrace();
		    			}
		    		
		        }
	    
		        // sets thjbgdgg.NoNetwork from the wifi and mobile connection state
	    	private boolean InternetChecker(){
	    		// Scans every network from getAllNetworkInfo and records whether a WIFI one and a
	    		// MOBILE one are connected.
	    		ConnectivityManager con = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
	    		
	    		NetworkInfo[] ab= con.getAllNetworkInfo();
	    		
	    		boolean ConW =false;
	    		boolean ConM =false;
	    		
	    		for(NetworkInfo h : ab )
	    		{
	    			if(h.getTypeName().equalsIgnoreCase( "WIFI") )
	    			{
	    				if(h.isConnected())
	    					ConW =true;
	    			}
	    			if (h.getTypeName().equalsIgnoreCase( "MOBILE"))
	    			{
	    				if(h.isConnected())
	    					ConM =true;
	    			}
	    		}
	    	// The four checks run in order so that any connected type wins: with Wi-Fi up and
	    	// mobile down, the second check writes "NoNetwork" and the third writes "Network" over
	    	// it. "NoNetwork" remains only when both are down.
	    	if(ConW ==false) {
	    		thjbgdgg.NoNetwork = "NoNetwork";
	    	}
	    	if(ConM ==false) {
	    		thjbgdgg.NoNetwork = "NoNetwork";
	    	}
	    	if(ConW ==true) {
	    		thjbgdgg.NoNetwork = "Network";
	    	}
	    	if(ConM ==true) {
	    		thjbgdgg.NoNetwork = "Network";
	    	}
	    		// Callers ignore this result and read thjbgdgg.NoNetwork instead.
	    		return ConW||ConM;
	    	}

	        // Async task
	    	class AllInBackground extends AsyncTask<String, String, String> {

	    		/**
	    		 * Before starting background thread Show Progress Dialog
	    		 * */
	    		@Override
	    		protected void onPreExecute() {
	    			super.onPreExecute();
	    			// Each task creates a new dialog in the shared pDialog field, which
	    			// onPostExecute dismisses; the message comes from CodeName, and a word not
	    			// listed below leaves no message set.
	    			pDialog = new ProgressDialog(secMyvisitors.this);
	    			if (thjbgdgg.CodeName == "Loading"){
	    			pDialog.setMessage("Loading " + thjbgdgg.Cloading);
	    			}
	    			if (thjbgdgg.CodeName == "Users") {
		    			pDialog.setMessage("Loading " + thjbgdgg.Cloading);
		    			}
	    			if (thjbgdgg.CodeName == "Deleting") {
		    			pDialog.setMessage("Removing " + thjbgdgg.Csarinfo);
		    			}
	    			if (thjbgdgg.CodeName == "Adding") {
		    			pDialog.setMessage("Adding " + thjbgdgg.Csarinfo);
		    			}
	    			if (thjbgdgg.CodeName == "Save") {
		    			pDialog.setMessage("Saving " + thjbgdgg.Csarinfo);
		    			}
	    			pDialog.setIndeterminate(false);
	    			// Cancelling only closes the dialog; nothing here stops the background work.
	    			pDialog.setCancelable(true);
	    			pDialog.show();
	    		}

	    		/**
	    		 * Runs the database action chosen in thjbgdgg.CodeName
	    		 * */
	    		@Override
	    		protected String doInBackground(String... args) {

	    			// CodeName was set on the UI thread before execute(); these branches compare
	    			// it by reference against the same literals it was assigned from.
	    			if (thjbgdgg.CodeName == "Loading"){
	    			//Loading the information with data....
	    				getmyVisitotrs(); 
	    				// After the first load the spinner is filled on the UI thread; its first
	    				// entry is the placeholder that the Save branch tests.
	    				runOnUiThread(new Runnable() {
	    					public void run() {
	    				
	    						List<String> categories = new ArrayList<String>();
	    						categories.add("<- Select ->");
	    						categories.add("Passport");
	    						categories.add("National ID");
	    						categories.add("Driver License"); 
	    			    		// Creating adapter for spinner
	    			    		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(secMyvisitors.this, android.R.layout.simple_spinner_item, categories);
	    			    			// Drop down layout style - list view with radio button
	    			    		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    			    			        // attaching data adapter to spinner
	    			    		Dpidtype.setAdapter(dataAdapter);
	    			    			 
	    				 } 
	    				});} // Loading data 
	    			//deleting information
	    			if (thjbgdgg.CodeName == "Deleting"){
	    				deletvisit(); 
	    				} // delete 
	    			//Adding information
	    			if (thjbgdgg.CodeName == "Adding"){
	    				addVisit(); 
	    				} // Add 
	    			// loading information
	    			if (thjbgdgg.CodeName == "Users"){
	    				
		    				getmyVisitotrs(); 
	    				} // get user  
	    			//saving information
	    			if (thjbgdgg.CodeName == "Save"){
	    				if (thjbgdgg.CodeName == "Save"){ 
	    				// The spinner text picks the update path: the placeholder leads to SaveB,
	    				// which keeps the row's id type from Lbidtype, and any real entry leads to
	    				// SaveA, which sends Tbidtype.
	    				if (Dpidtype.getSelectedItem().toString().equals("<- Select ->")){
			    			
	    					SaveB();
			    			
			    		}else{ 
			    			SaveA();
			    		}
	    				}
	    				}
	    			// No result is passed on; onPostExecute only dismisses the dialog, since
	    			// getmyVisitotrs posts the list update itself.
	    			return null;
	    		}

	    		/**
	    		 * After completing background task Dismiss the progress dialog
	    		 * **/
	    		@Override
	    		protected void onPostExecute(String file_url) {
	    			// Dismiss the progress dialog once the action is done
	    			pDialog.dismiss();

	    		}
	    	}
}
