/*
 * Shows the residents of the current community and lets the user add, edit or remove them. On
 * creation it clears the shared selection fields on thjbgdgg, redirects according to session
 * flags, then starts AllInBackground with CodeName "Loading" to fill the user spinner and the
 * resident list. Each button sets thjbgdgg.CodeName and starts a new AllInBackground, whose
 * doInBackground reads that shared field to pick which stored-procedure method to run over
 * thjbgdgg.connect; results reach the widgets through runOnUiThread. Tapping a row copies its ids
 * and names into thjbgdgg, and the edit and remove buttons then read them from there.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class residents extends Activity {
	
	//controls declaration
	
	private ProgressDialog pDialog;
	private Spinner eUsers;
	EditText Lot;
	EditText fname;
	EditText lname;
	TextView lbl;
	TextView tkSelectvalue;
	Button ldResearch;
	Button lduserAdd;
	Button lbEdit;
	Button lbResremove;
	ListView lv;
	/**
	 * ldfrom and ldto are parallel arrays: SimpleAdapter binds the map key at index i to the view
	 * id at the same index, so both must keep the same length and order; the UserId and TenantId
	 * keys fill the views that the row click handler reads back.
	 */
	String[] ldfrom= new String[]{"Username","FirstName","LastName","createddate", "UserId","TenantId"};
	int[] ldto= new int[]{R.id.resusername,R.id.resfirstname,R.id.reslastname,R.id.rescreateon,R.id.resusernameId,R.id.restenantid};
	public static int save = -1;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.residents);
		
		//variable setting
		thjbgdgg.restenantid = "";
		thjbgdgg.resUsernameId = "";
		//userId session control calls
		
		if(thjbgdgg.UserId == ""){
			Intent intent = new Intent(getApplicationContext(), volar.class);
	        startActivity(intent);
	        finish();
		}
		
		//session control
		
		if(thjbgdgg.Securityadmin){
			Intent intent = new Intent(getApplicationContext(), SecFimi.class);
	        startActivity(intent);
		}
		
		if(thjbgdgg.Homeadmin){
			Intent intent = new Intent(getApplicationContext(), HomeownerResidents.class);
	        startActivity(intent);
		}
		//hide keyboard
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		//setear controls value
		fname = (EditText)findViewById(R.id.edfname);
		Lot = (EditText)findViewById(R.id.edlot);
		lname = (EditText)findViewById(R.id.edlname);
		lduserAdd = (Button)findViewById(R.id.lduseradd);
		lbEdit = (Button)findViewById(R.id.lbedit);
		lbResremove = (Button)findViewById(R.id.lbresremove);
		ldResearch = (Button)findViewById(R.id.ldresearch);
		lv = (ListView)findViewById(R.id.tklist);
		eUsers = (Spinner) findViewById(R.id.euser);
		// CodeName must be set before execute, because AllInBackground reads it in onPreExecute
		// and doInBackground to choose both the message and the work; "Loading" passes empty
		// names, so the queries are not narrowed by name.
		thjbgdgg.CodeName = "Loading";
		new AllInBackground().execute();
		
		//on ResearcH			
		
		ldResearch.setOnClickListener(new View.OnClickListener() { 			public void onClick(View v) { 				
			// Search sends the typed first and last names, narrowing both the spinner and the
			// list.
			thjbgdgg.CodeName = "Users";new AllInBackground().execute(); } });
		
		lduserAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getSelectedItem is null while the spinner has no adapter or an empty one, so
				// adding needs a user to have been loaded and picked.
				if(eUsers.getSelectedItem() != null){
					AddUpdateDeletemesg("Adding");
				}else{
					Toast.makeText(getApplicationContext(),"Please select a user to add",Toast.LENGTH_LONG).show();
				}
			}
		});
		
		lbEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// resUsernameId is filled only by the row click handler below, so an edit needs a
				// row tapped since creation.
				if(!TextUtils.isEmpty(thjbgdgg.resUsernameId.toString())){
					Intent intent = new Intent(getApplicationContext(), residentA.class);
		 	        startActivity(intent);
	
				}else{
					Toast.makeText(getApplicationContext(),"Please select a resident to edit",Toast.LENGTH_LONG).show();
				}
			}
		});
		
		lbResremove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removal depends on restenantid, which doInBackground later passes to
				// deletResident.
				if(!TextUtils.isEmpty(thjbgdgg.restenantid.toString())){
					AddUpdateDeletemesg("Deleting");
				}else{
					Toast.makeText(getApplicationContext(),thjbgdgg.hremove,Toast.LENGTH_LONG).show();
				}
			}
		});
		
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setBackgroundResource(R.drawable.shade);
		lv.setSelector(R.drawable.darkshade);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				
				// Values are read from the row views bound through ldto, so they keep the
				// decoration added in getresidents: a UserId of 42 arrives as "42 ", which
				// TextUtils.isEmpty still counts as non-empty.
				thjbgdgg.resUsernameId = ((TextView) view.findViewById(R.id.resusernameId)).getText().toString();
				thjbgdgg.restenantid = ((TextView) view.findViewById(R.id.restenantid)).getText().toString(); 
				thjbgdgg.resUsername = ((TextView) view.findViewById(R.id.resusername)).getText().toString(); 
				thjbgdgg.resfirstname = ((TextView) view.findViewById(R.id.resfirstname)).getText().toString();
				thjbgdgg.reslastname = ((TextView) view.findViewById(R.id.reslastname)).getText().toString();
				// The "Name: " prefix is stripped for display; with FirstName "Name: Ann " and
				// LastName "Lee ", the toast reads "Ann  Lee  Selected".
				Toast.makeText(getApplicationContext(),   thjbgdgg.resfirstname.replace("Name: ", "") + " " + thjbgdgg.reslastname + " Selected", Toast.LENGTH_LONG).show();	
				
			}
		});
	}
	
	//KEYS
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Only the first back event is handled (repeat count 0); repeats from a held key fall
		  // through to the default handling.
		  if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		  {
		    onBackPressed();
		    return true;
		  }

		  return super.onKeyDown(keyCode, event);
		}
		
		@Override public void onBackPressed() { back(); }
		
		/**
		 * Back always opens FimiTickets with an empty bundle and finishes this activity, instead
		 * of returning to whatever screen came before.
		 */
		private void back(){
			Intent intent = new Intent(getApplicationContext(), FimiTickets.class);
			Bundle bundle = new Bundle();
	        intent.putExtras(bundle);
	        startActivity(intent);
	        finish();
		}
	
	//END KEYS
		
		 //RESIDENTES
	
		public void Userbycommunity(String fname, String lname) {
			// Called from doInBackground on a worker thread; InternetChecker writes
			// thjbgdgg.NoNetwork, which the next line tests to decide whether to query at all.
			InternetChecker();
			try {
				if(thjbgdgg.NoNetwork == "Network"){
					// A connection is obtained from CONN on every call and stored in the shared
					// field, replacing the previous one.
					thjbgdgg.connect = thjbgdgg.CONN();
					try
		            {
						PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvUsersbycommunity ?,?,?");
						stmt.setString(1, fname);
						stmt.setString(2, lname);
						stmt.setString(3, String.valueOf(thjbgdgg.communityId));
						ResultSet rs = stmt.executeQuery();
						// listuser is final so the Runnable below can capture it; the spinner
						// adapter must be set on the UI thread.
						final List<String> listuser = new ArrayList<String>();
				 
						while (rs.next()){
							listuser.add(rs.getString("Username"));
						}
						runOnUiThread(new Runnable() { public void run() {
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(residents.this, android.R.layout.simple_list_item_1, listuser);
				 
			                adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			                eUsers.setAdapter(adapter);
			            }});
		            }
					catch (Exception ex) {
						runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.SQLerror,Toast.LENGTH_LONG).show(); }});
		            }
				} else { 
					runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet,Toast.LENGTH_LONG).show(); }});
				}
			} catch (Exception ex) {
	            ex.printStackTrace();
	        }
		}
		
		//Alert functions users
		
		public void AddUpdateDeletemesg(final String dowhat) {
			
	        // Yes sets CodeName to dowhat and starts a new task; No only shows a toast. Only
	        // "Adding" and "Deleting" are handled, and any other value shows no dialog.
	        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                switch (which) {
	                case DialogInterface.BUTTON_POSITIVE:
	                	if(dowhat == "Adding"){thjbgdgg.CodeName = dowhat;new AllInBackground().execute();}
	                	if(dowhat == "Deleting"){thjbgdgg.CodeName = dowhat;new AllInBackground().execute();}
	                    break;

	                case DialogInterface.BUTTON_NEGATIVE:
	            		Toast.makeText(residents.this, "Process canceled...",Toast.LENGTH_LONG).show();
	                    break;
	                }
	            }
	        };

	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        if(dowhat == "Adding"){  builder.setMessage(thjbgdgg.Sadd)
	        .setPositiveButton("Yes", dialogClickListener)
	        .setNegativeButton("No", dialogClickListener).show();}
	        if(dowhat == "Deleting"){  builder.setMessage(thjbgdgg.Sremove)
	        .setPositiveButton("Yes", dialogClickListener)
	        .setNegativeButton("No", dialogClickListener).show();}
		}		
//      refresh/get residents
		
		public void getresidents(String fname, String lname) {
			InternetChecker();
			try {
				if(thjbgdgg.NoNetwork == "Network"){
					thjbgdgg.connect = thjbgdgg.CONN();
					try
		            {
						// Every parameter is bound as a string, including communityId.
						PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvgetresidents ?,?,?,?");
						stmt.setString(1, fname);
						stmt.setString(2, lname);
						stmt.setString(3, String.valueOf(thjbgdgg.communityId));
						// The Lot field is always sent, so if it holds text the list is filtered
						// by lot even on the initial load.
						stmt.setString(4, Lot.getText().toString());
						ResultSet rs = stmt.executeQuery();
						 final List<Map<String,String>> data= new ArrayList<Map<String,String>>();
						while (rs.next()){
							Map<String,String> datum = new HashMap<String,String>();   
							// Each value gets a label prefix and a trailing space; these decorated
							// strings are exactly what the row click handler later copies into
							// thjbgdgg.
							datum.put("Username","Username: "+  rs.getString("Username") + " " );
							datum.put("FirstName","Name: "+  rs.getString("FirstName") + " ");
							datum.put("LastName",rs.getString("LastName") + " ");
							datum.put("createddate"," Created: "+  rs.getString("createddate") + " ");
							datum.put("UserId",rs.getString("UserId") + " ");
							datum.put("TenantId",rs.getString("TenantId") + " ");
							data.add(datum);
						}
						
					     runOnUiThread(new Runnable() { public void run() {
					        
						// A new adapter replaces the whole list on every call, including the
						// reloads after add and delete.
						SimpleAdapter adapter = new SimpleAdapter(residents.this, data,R.layout.residentcol, ldfrom, ldto);
						lv.setAdapter(adapter);
						Toast.makeText(getApplicationContext(),"Process complete",Toast.LENGTH_LONG).show();

					     }});
		            }
					catch (Exception ex) {
						runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.SQLerror,Toast.LENGTH_LONG).show(); }});
		            }
				} else { 
					runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet,Toast.LENGTH_LONG).show(); }});
				}
			} catch (Exception ex) {
	            ex.printStackTrace();
	        }
		}		//end getresidents
		
		//delete resident
		
		public void deletResident(String  resUsername) {
			InternetChecker();
			try {
				// When offline this method returns without any message, unlike the two query
				// methods.
				if(thjbgdgg.NoNetwork == "Network"){
					thjbgdgg.connect = thjbgdgg.CONN();
					try
		            {
						PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvdeleteresident ?");
						stmt.setString(1, resUsername);
						// execute is used because no result set is read; if it throws, the return
						// in the catch skips the reload.
						stmt.execute();
						
		            }
					catch (Exception ex) {
						runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.SQLerror,Toast.LENGTH_LONG).show(); }});
						return;
		            }
					// re-load the data
					
					getresidents(fname.getText().toString(), lname.getText().toString());
				}
				
			} catch (Exception ex) {
	            ex.printStackTrace();
	        }
		}//delete resident end
		
		//add resident
		
		public void addResident(String  username) {
			InternetChecker();
			try {
				if(thjbgdgg.NoNetwork == "Network"){
					thjbgdgg.connect = thjbgdgg.CONN();
					try
		            {
						PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvaddresident ?,?");
						stmt.setString(1, username);
						// The new resident is stored with whatever lot is typed in the Lot field.
						stmt.setString(2, Lot.getText().toString());
						stmt.execute();
						
		            }
					catch (Exception ex) {
						runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.SQLerror,Toast.LENGTH_LONG).show(); }});
						return;
		            }
					// re-load the data
					getresidents(fname.getText().toString(), lname.getText().toString());
				}
			} catch (Exception ex) {
	            ex.printStackTrace();
	        }
		}//end add resident
		
		// Async
		
		class AllInBackground extends AsyncTask<String, String, String> {

			public AllInBackground() {
			}

			/**
			 * Runs on the UI thread before the work; the message follows CodeName, and a
			 * cancelable dialog lets the user dismiss it while the task keeps running.
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				//show the progress dialog
				pDialog = new ProgressDialog(residents.this);
				if(thjbgdgg.CodeName == "Loading"){pDialog.setMessage("Loading " + thjbgdgg.Cloading +"");}
				if(thjbgdgg.CodeName == "Users"){pDialog.setMessage("Loading " + thjbgdgg.Cloading +"");}
				if(thjbgdgg.CodeName == "Deleting"){pDialog.setMessage("Removing " + thjbgdgg.Csarinfo +"");}
				if(thjbgdgg.CodeName == "Adding"){pDialog.setMessage("Adding " + thjbgdgg.Csarinfo +"");}
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();
				

			}

			@Override
			protected String doInBackground(String... args) {
				
				// Each branch calls blocking JDBC methods on this worker thread; "Loading" and
				// "Users" each refresh both the spinner and the list, differing only in whether
				// the name fields are used.
				if(thjbgdgg.CodeName == "Loading"){
					//loadusers
					Userbycommunity("","");
					//loadResidents
					getresidents("", "");
				 }
				if(thjbgdgg.CodeName == "Deleting"){deletResident(thjbgdgg.restenantid);}
				// The spinner is read from the worker thread; the add button already confirmed a
				// selection before the dialog was shown.
				if(thjbgdgg.CodeName == "Adding"){addResident(eUsers.getSelectedItem().toString());}
					if(thjbgdgg.CodeName == "Users"){
							//loadusers
							Userbycommunity(fname.getText().toString(), lname.getText().toString());
							//loadresidents
							getresidents(fname.getText().toString(), lname.getText().toString());
				 }
				return null;
			}

			@Override
			protected void onPostExecute(String lbl) {
				// Dismissed on the UI thread only after all work, including any reload, has
				// finished.
				pDialog.dismiss();

			}
		}
		/**
		 * The result reaches callers through thjbgdgg.NoNetwork rather than the return value; the
		 * later assignments override the earlier ones, so with Wi-Fi off and mobile on, the Wi-Fi
		 * line first sets "NoNetwork" and the mobile line then sets "Network".
		 */
		private boolean InternetChecker(){
			boolean isWFConnected = false;
			boolean isMOBConnected = false;
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
			for(NetworkInfo nInfo : networkInfo){
			// Type names are compared without regard to case, and only WIFI and MOBILE entries
			// count, so other network types leave both flags false.
			if(nInfo.getTypeName().equalsIgnoreCase("WIFI"))
			if(nInfo.isConnected()) isWFConnected = true;
			if(nInfo.getTypeName().equalsIgnoreCase("MOBILE"))
			if(nInfo.isConnected()) isMOBConnected = true;
			}
			if(isWFConnected == false) {thjbgdgg.NoNetwork = "NoNetwork";}
			if(isMOBConnected == false) {thjbgdgg.NoNetwork = "NoNetwork";}
			if(isWFConnected == true) {thjbgdgg.NoNetwork = "Network";}
			if(isMOBConnected == true) {thjbgdgg.NoNetwork = "Network";}
			if(isWFConnected == true || isMOBConnected == true){return true;}else{return false;}
			}

}
