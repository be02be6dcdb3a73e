/*
 * Shows one resident's record (first, last and middle names, lot number, address) and three
 * homeowner spinners, filled from the database through stored procedures. All database work runs
 * in AllInBackground, which reads thjbgdgg.CodeName to decide between getresidents (the load) and
 * SaveresidentsAa (the save). So CodeName must be set before each execute(). The load fills the
 * form and then fills the three spinners one after another. Each step opens a connection in the
 * shared thjbgdgg.connect and closes it before the next step opens its own. The flags Admin,
 * Securityadmin and Homeadmin decide which fields can be edited and which screen the previous and
 * back actions open.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class residentA extends Activity {
	/**
	 * Created in AllInBackground.onPreExecute and dismissed in onPostExecute, so it always belongs
	 * to the latest task.
	 */
	private ProgressDialog pDialog;

	/**
	 * Owner labels: disabled and greyed for non-admins, enabled again for home admins.
	 */
	TextView Oowner;
	TextView Oowner2;
	TextView Oowner3;
	/**
	 * Each spinner is filled by its own HomebyOwner method from the loaded lot number.
	 */
	private Spinner homeowner;
	private Spinner homeowner2;
	private Spinner homeowner3;
	EditText FirstName;
	EditText LastName;
	EditText MiddleNameIni;
	EditText LotNumber;
	EditText Address;
	Button Save;
	Button Next;
	Button Advisitor;
	Button Prev;
	/**
	 * Hold the last row read by getresidents on the background thread until the UI-thread runnable
	 * copies them into the EditTexts.
	 */
	String sFirstName;
	String sLastName;
	String sMiddleNameIni;
	String sLotNumber;
	String sAddress;



	/**
	 * Sets up the form, applies the role rules and starts the first load; each button opens its
	 * target screen without finishing this one.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.residentdetailsa);
		if (thjbgdgg.UserId==""){
			Intent in = new Intent( getApplicationContext(), volar.class);
			startActivity(in);
			finish();
		}
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);	
		Oowner=(TextView) findViewById(R.id.oowner);
		Oowner2=(TextView) findViewById(R.id.oownertwo);
		Oowner3=(TextView) findViewById(R.id.oownertree);
		homeowner=(Spinner) findViewById(R.id.dpreschoice);
		homeowner2=(Spinner) findViewById(R.id.dpreschoicetwo);
		homeowner3=(Spinner) findViewById(R.id.dpreschoicetree);
		FirstName=(EditText) findViewById(R.id.edfirstname);
		LastName=(EditText) findViewById(R.id.edlastname);
		MiddleNameIni=(EditText) findViewById(R.id.edmiddle);
		LotNumber=(EditText) findViewById(R.id.edlotnumber);
		Address=(EditText) findViewById(R.id.edaddress);
		Save = (Button) findViewById(R.id.btnsave);
	    Next = (Button) findViewById(R.id.btnnext);
	    Advisitor = (Button) findViewById(R.id.oadvisit);
	    Prev = (Button) findViewById(R.id.btnprevious);
		
		// Every role gets enabled spinners with a black background before the role checks run.
		homeowner.setEnabled(true);	
		homeowner.setBackgroundColor(Color.parseColor("#000000"));
		homeowner2.setEnabled(true);	
		homeowner2.setBackgroundColor(Color.parseColor("#000000"));
		homeowner3.setEnabled(true);	
		homeowner3.setBackgroundColor(Color.parseColor("#000000"));
		
		// The three role checks run in order, so later ones override earlier ones. Example: Admin
		// false and Homeadmin true leaves every field editable except LotNumber, which only the
		// non-admin block touches. If Securityadmin is also true, Save stays disabled, because the
		// Homeadmin block never re-enables it.
		if(thjbgdgg.Admin == false){
			Oowner.setEnabled(false);
			Oowner.setBackgroundColor(Color.parseColor("#cfd0ce"));
			Oowner2.setEnabled(false);
			Oowner2.setBackgroundColor(Color.parseColor("#cfd0ce"));
			Oowner3.setEnabled(false);
			Oowner3.setBackgroundColor(Color.parseColor("#cfd0ce"));
			FirstName.setEnabled(false);
			FirstName.setBackgroundColor(Color.parseColor("#cfd0ce"));
			LastName.setEnabled(false);	
			LastName.setBackgroundColor(Color.parseColor("#cfd0ce"));
			LotNumber.setEnabled(false);
			LotNumber.setBackgroundColor(Color.parseColor("#cfd0ce"));
			Address.setEnabled(false);
			Address.setBackgroundColor(Color.parseColor("#cfd0ce"));				
		}	
		// For security admins, the middle initial and the Save button are locked.
		if(thjbgdgg.Securityadmin == true){
			MiddleNameIni.setEnabled(false);
			MiddleNameIni.setBackgroundColor(Color.parseColor("#cfd0ce"));	
			Save.setEnabled(false);
		}
		
		// Re-enables names, address and owner labels for home admins, undoing the two blocks above
		// except for LotNumber and Save.
		if(thjbgdgg.Homeadmin == true){
			Oowner.setEnabled(true);
			Oowner.setBackgroundColor(Color.TRANSPARENT);
			Oowner2.setEnabled(true);
			Oowner2.setBackgroundColor(Color.TRANSPARENT);
			Oowner3.setEnabled(true);
			Oowner3.setBackgroundColor(Color.TRANSPARENT);
			FirstName.setEnabled(true);
			Address.setEnabled(true);
			Address.setBackgroundColor(Color.TRANSPARENT);
			FirstName.setBackgroundColor(Color.TRANSPARENT);
			LastName.setEnabled(true);	
			LastName.setBackgroundColor(Color.TRANSPARENT);
			MiddleNameIni.setEnabled(true);
			MiddleNameIni.setBackgroundColor(Color.TRANSPARENT);
		}		
		//Action Listeners
		homeowner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		homeowner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});

		homeowner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		
		// Must be set before execute(), because both onPreExecute and doInBackground branch on it.
		thjbgdgg.CodeName="Loading";
		new AllInBackground().execute();
		// Saving goes through a Yes/No confirmation rather than straight to the background task.
		Save.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {				

				AddUpdateDeletemesg("Save");					


			}
		});	
		
		// Opens residentB on top of this screen.
		Next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent( getApplicationContext(), residentB.class);
			    startActivity(in);
				
			}
		});
		
		// Checks run in priority order, with Admin first and Securityadmin second, each returning
		// early. The two Homeadmin checks that follow are complementary, so exactly one of
		// HomeownerResidents or ResFimi opens when neither earlier flag is set.
		Prev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(thjbgdgg.Admin == true){
					Intent in = new Intent( getApplicationContext(), residents.class);
				    startActivity(in);
				    return;
				}
				
				if(thjbgdgg.Securityadmin == true){
					Intent in = new Intent( getApplicationContext(), Secresidents.class);
				    startActivity(in);
				    return;
				}
				
				if(thjbgdgg.Homeadmin == true){
					Intent in = new Intent( getApplicationContext(), HomeownerResidents.class);
			        startActivity(in);
				}				
			    if(thjbgdgg.Homeadmin == false){
			    	Intent in = new Intent( getApplicationContext(), ResFimi.class);
					startActivity(in);
				}
				
			}
		});
		
		// Passes the lot number to Myvisitors through thjbgdgg.ResidentLot, which needs a value in
		// the field.
		Advisitor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// TextUtils.isEmpty only rejects zero-length text; a lot number of " " passes and
				// is handed on.
				if (TextUtils.isEmpty(LotNumber.getText().toString())) {
					Toast.makeText(getApplicationContext(),"Lot # cannot be blank, please update lot # then save and try again!",Toast.LENGTH_LONG).show();					
				}else{
				thjbgdgg.ResidentLot=LotNumber.getText().toString();
				Intent in = new Intent( getApplicationContext(), Myvisitors.class);
			    startActivity(in);
				}
				
			}
		});
	}

	/**
	 * Asks for confirmation before running an action. Only "Save" shows a dialog, and its message
	 * comes from thjbgdgg.Ssave.
	 */
	public void AddUpdateDeletemesg(String dowhat)
	{     

	    // Click handler for the Yes and No buttons
	    DialogInterface.OnClickListener mclick = new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // One listener serves both buttons; which tells them apart.
	            switch (which) {
	            case DialogInterface.BUTTON_NEGATIVE:
	                Toast.makeText(residentA.this, "Process canceled...",
	                        Toast.LENGTH_LONG).show();
	                break;

	            case DialogInterface.BUTTON_POSITIVE:
	                // A fresh AllInBackground is needed each time because an AsyncTask can be
	                // executed only once.
	                if(dowhat == "Save"){
	                	thjbgdgg.CodeName=dowhat;
	                	new AllInBackground().execute();
	                }
	                break;
	            }

	        }
	    };

	    AlertDialog.Builder mbuild = new AlertDialog.Builder(this);
	    if(dowhat == "Save"){
	    mbuild.setMessage(thjbgdgg.Ssave).setPositiveButton("Yes", mclick)
	            .setNegativeButton("No", mclick).show();
	    }

	}
		/**
		 * Loads the owners for the given lot into the first spinner; called from getresidents on
		 * the background thread.
		 */
		public void HomebyOwner1(String lotNumber) {
			//check the internet first
			InternetChecker();			
			try {
				if (thjbgdgg.NoNetwork == "Network") {
					thjbgdgg.connect = thjbgdgg.CONN();
				} else {
					Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet,Toast.LENGTH_LONG).show();
					return;
				}
			} catch (Exception e) {				
				e.printStackTrace();
				return;				
			}

			try {

				// The community id and the lot number are bound as strings, in that order.
				String Query = "exec epvAutoHomeowner1 ?,?";
				PreparedStatement stmt = thjbgdgg.connect.prepareStatement(Query);
				stmt.setString(1, String.valueOf(thjbgdgg.communityId));
				stmt.setString(2, String.valueOf(lotNumber));
				ResultSet rs = stmt.executeQuery();
				final List<String> list = new ArrayList<String>();				
				
				// If reading rows fails partway, the rows already read are still shown.
				try{
				while (rs.next()) {
					list.add(rs.getString("HomeOwner"));																																				
				}
				}catch(SQLException e){
				    e.printStackTrace();
				}
				// Closed before the next spinner load replaces thjbgdgg.connect with a new
				// connection.
				thjbgdgg.connect.close();
				
				// Adapters can only be attached on the UI thread. An empty result leaves the
				// spinner with no items, and a failure before this point leaves its old adapter in
				// place.
				this.runOnUiThread(new Runnable() {
					public void run() {	

						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(residentA.this,
								android.R.layout.simple_spinner_item, list);
						dataAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// attaching data adapter to spinner
						homeowner.setAdapter(dataAdapter);
						
					}
				});

			} catch (Exception e) {

			}
		}
		/**
		 * Same steps as HomebyOwner1, but through epvAutoHomeowner3 and into the third spinner.
		 */
		public void HomebyOwner3(String lotNumber) {
			//check the internet first
			InternetChecker();			
			try {
				if (thjbgdgg.NoNetwork == "Network") {
					thjbgdgg.connect = thjbgdgg.CONN();
				} else {
					Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet,Toast.LENGTH_LONG).show();
					return;
				}
			} catch (Exception e) {				
				e.printStackTrace();
				return;				
			}

			try {

				String Query = "exec epvAutoHomeowner3 ?,?";
				PreparedStatement stmt = thjbgdgg.connect.prepareStatement(Query);
				stmt.setString(1, String.valueOf(thjbgdgg.communityId));
				stmt.setString(2, String.valueOf(lotNumber));
				ResultSet rs = stmt.executeQuery();
				final List<String> list = new ArrayList<String>();				
				
				try{
				while (rs.next()) {
					list.add(rs.getString("HomeOwner"));																																				
				}
				}catch(SQLException e){
				    e.printStackTrace();
				}
				thjbgdgg.connect.close();
				
				this.runOnUiThread(new Runnable() {
					public void run() {	

						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(residentA.this,
								android.R.layout.simple_spinner_item, list);
						dataAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// attaching data adapter to spinner
						homeowner3.setAdapter(dataAdapter);
						
					}
				});

			} catch (Exception e) {

			}
		}
	
	/**
	 * Same steps as HomebyOwner1, but through epvAutoHomeowner2 and into the second spinner.
	 */
	public void HomebyOwner2(String lotNumber) {
		//check the internet first
		InternetChecker();			
		try {
			if (thjbgdgg.NoNetwork == "Network") {
				thjbgdgg.connect = thjbgdgg.CONN();
			} else {
				Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet,Toast.LENGTH_LONG).show();
				return;
			}
		} catch (Exception e) {				
			e.printStackTrace();
			return;				
		}

		try {

			String Query = "exec epvAutoHomeowner2 ?,?";
			PreparedStatement stmt = thjbgdgg.connect.prepareStatement(Query);
			stmt.setString(1, String.valueOf(thjbgdgg.communityId));
			stmt.setString(2, String.valueOf(lotNumber));
			ResultSet rs = stmt.executeQuery();
			final List<String> list = new ArrayList<String>();				
			
			try{
			while (rs.next()) {
				list.add(rs.getString("HomeOwner"));																																				
			}
			}catch(SQLException e){
			    e.printStackTrace();
			}
			thjbgdgg.connect.close();
			
			this.runOnUiThread(new Runnable() {
				public void run() {	

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(residentA.this,
							android.R.layout.simple_spinner_item, list);
					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// attaching data adapter to spinner
					homeowner2.setAdapter(dataAdapter);
					
				}
			});

		} catch (Exception e) {

		}
	}
	
	/**
	 * Loads the resident chosen by thjbgdgg.resUsernameId in community thjbgdgg.communityId, fills
	 * the form, and then fills the three spinners in sequence.
	 */
	public void getresidents() {
		//check the internet first
		InternetChecker();			
		try {
			if (thjbgdgg.NoNetwork == "Network") {
				thjbgdgg.connect = thjbgdgg.CONN();
			} else {
				this.runOnUiThread(new Runnable() { public void run() {
					Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet,Toast.LENGTH_LONG).show();
				} });
				return;
			}
		} catch (Exception e) {				
			e.printStackTrace();
			return;				
		}

		try {

			String Query = "exec epvgetresidentsbyId ?,?";
			PreparedStatement stmt = thjbgdgg.connect.prepareStatement(Query);
			stmt.setString(1, String.valueOf(thjbgdgg.communityId));
			stmt.setString(2, String.valueOf(thjbgdgg.resUsernameId));
			ResultSet rs = stmt.executeQuery();	
			
			// When several rows come back, only the last row's values survive. When no row comes
			// back, the s-fields keep their previous values, which are null on the first load.
			while (rs.next()) {
				sFirstName=rs.getString("FirstName");
				sLastName=rs.getString("LastName");
				sMiddleNameIni=rs.getString("MiddleNameIni");
				sLotNumber=rs.getString("LotNumber");
				sAddress=rs.getString("Address");
			}   
			thjbgdgg.connect.close();
			
			  this.runOnUiThread(new Runnable() { public void run() {		  						 		  
				  
				  	FirstName.setText(sFirstName);
				  	LastName.setText(sLastName);
				  	MiddleNameIni.setText(sMiddleNameIni);
				  	LotNumber.setText(sLotNumber);
				  	Address.setText(sAddress);
			  } 
		  });			
			  
			  // Runs after the connection above is closed, because each spinner load reopens
			  // thjbgdgg.connect. A null sLotNumber reaches the query as the text "null" via
			  // String.valueOf.
			  HomebyOwner1(sLotNumber);
			  HomebyOwner2(sLotNumber);
			  HomebyOwner3(sLotNumber);// populate all three homeowner spinners for the lot number
			  

		} catch (Exception e) {
			// nothing was loaded: no save, which would store the blank form
			this.runOnUiThread(new Runnable() { public void run() {
				Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
				Save.setEnabled(false);
			} });
		}
	}
	
	/**
	 * Sends the form's current text to epvupdateresidenta, with thjbgdgg.restenantid first and
	 * then first, last and middle names, lot number and address.
	 */
	public void SaveresidentsAa() {
		//check the internet first
		InternetChecker();			
		try {
			if (thjbgdgg.NoNetwork == "Network") {
				thjbgdgg.connect = thjbgdgg.CONN();
			} else {
				this.runOnUiThread(new Runnable() { public void run() {
					Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
				} });
				return;
			}
		} catch (Exception e) {				
			e.printStackTrace();
			return;				
		}

		try {

			String Query = "exec epvupdateresidenta ?,?,?,?,?,?";
			PreparedStatement stmt = thjbgdgg.connect.prepareStatement(Query);
			stmt.setString(1, String.valueOf(thjbgdgg.restenantid));
			stmt.setString(2, FirstName.getText().toString());
			stmt.setString(3, LastName.getText().toString());
			stmt.setString(4, MiddleNameIni.getText().toString());
			stmt.setString(5, LotNumber.getText().toString());
			stmt.setString(6, Address.getText().toString());
			// execute() accepts the call whether or not the procedure returns rows.
			stmt.execute();			

		} catch (Exception e) {
			this.runOnUiThread(new Runnable() { public void run() {
				Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
			} });
		}
	}
	/**
	 * Variant of the save that puts whattotwo second, after the tenant id, giving seven
	 * parameters. It reports nothing when there is no network or when it fails.
	 */
	public void SaveresidentsA(String whattotwo) {
		//check the internet first
		InternetChecker();			
		try {
			if (thjbgdgg.NoNetwork == "Network") {
				thjbgdgg.connect = thjbgdgg.CONN();
			} else {
				return;
			}
		} catch (Exception e) {				
			e.printStackTrace();
			return;				
		}

		try {

			// executeQuery expects the procedure to return a result set; any failure is swallowed
			// by the catch below.
			String Query = "exec epvupdateresidenta ?,?,?,?,?,?,?";
			PreparedStatement stmt = thjbgdgg.connect.prepareStatement(Query);
			stmt.setString(1, String.valueOf(thjbgdgg.restenantid));
			stmt.setString(2, String.valueOf(whattotwo));
			stmt.setString(3, FirstName.getText().toString());
			stmt.setString(4, LastName.getText().toString());
			stmt.setString(5, MiddleNameIni.getText().toString());
			stmt.setString(6, LotNumber.getText().toString());
			stmt.setString(7, Address.getText().toString());
			stmt.executeQuery();	  

		} catch (Exception e) {

		}
	}
	
	/**
	 * Sends the first Back press to onBackPressed and consumes it. Auto-repeats from a held key
	 * fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Checking the repeat count keeps a held key from opening the previous screen several
	    // times.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)   && event.getRepeatCount() == 0) {
	        onBackPressed();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onBackPressed() {
		back();
	}
	/**
	 * Unlike the Prev button, this has no Securityadmin branch. A security admin who is not Admin
	 * goes to HomeownerResidents or ResFimi, according to Homeadmin.
	 */
	private void back() {
		 if(thjbgdgg.Admin == true){
					startActivity(new Intent( getApplicationContext(), residents.class));
					return;
		 }

		if(thjbgdgg.Homeadmin == true){
			startActivity(new Intent( getApplicationContext(), HomeownerResidents.class));
		 }		
		if(thjbgdgg.Homeadmin == false){
			startActivity(new Intent( getApplicationContext(), ResFimi.class));
		 }
	}
	
	// InternetChecker
		private boolean InternetChecker() {


		    // Sets thjbgdgg.NoNetwork, which every database method reads right after calling this;
		    // those methods ignore the boolean return value.
		    boolean wifiStatus = false;
			boolean gprsStatus = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

			// Looks at every network the system reports and records only whether Wi-Fi or mobile
			// is currently connected.
			for (NetworkInfo netInfo : networkInfo) {

				if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))

					if (netInfo.isConnected())
						wifiStatus = true;
				if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))

					if (netInfo.isConnected())
						gprsStatus = true;
			}

			// The order of these four checks makes the final value "Network" if either link is up.
			// Example: Wi-Fi down and mobile up first sets "NoNetwork" here, then "Network" at the
			// mobile check.
			if (wifiStatus == false) {
				thjbgdgg.NoNetwork = "NoNetwork";
			}
			if (gprsStatus == false) {
				thjbgdgg.NoNetwork = "NoNetwork";
			}
			if (wifiStatus == true) {
				thjbgdgg.NoNetwork = "Network";
			}
			if (gprsStatus == true) {
				thjbgdgg.NoNetwork = "Network";
			}

			// Mirrors the NoNetwork value as a boolean.
			if (wifiStatus || gprsStatus) {
				return true;
			} else {

				return false;

			}

		}
		
		/**
		 * Runs either the load or the save off the UI thread, with a progress dialog shown while
		 * it works.
		 */
		class AllInBackground extends AsyncTask<String, String, String> {
			 
	        /**
	         * Before starting background thread Show Progress Dialog
	         * */
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // A new dialog per run, so the one dismissed in onPostExecute is always the one
	            // shown here.
	            pDialog = new ProgressDialog(residentA.this);
	            // The message follows the same CodeName value that doInBackground uses to choose
	            // its work.
	            if(thjbgdgg.CodeName=="Loading"){
	            	pDialog.setMessage("Loading "+ thjbgdgg.Cloading);	            				}
	            if(thjbgdgg.CodeName=="Save"){
	            	pDialog.setMessage("Saving, please wait....");	            				}
	            pDialog.setIndeterminate(false);
	            // Cancelling only closes the dialog; the background work keeps running.
	            pDialog.setCancelable(true);
	            pDialog.show();
	        }
	 
	        /**
	         * Loads or saves the resident details
	         * */
	        @Override
	        protected String doInBackground(String... args) {
	        	// Only "Loading" and "Save" do any work; any other CodeName makes the task a no-op
	        	// apart from the dialog.
	        	if(thjbgdgg.CodeName=="Loading"){
                	getresidents();             } 
	        	if(thjbgdgg.CodeName=="Save"){
                	SaveresidentsAa();}
	        	// The result is unused; onPostExecute only dismisses the dialog.
	        	return null;
	        }
	        /**
	         * After completing background task Dismiss the progress dialog
	         * **/
	        @Override
	        protected void onPostExecute(String file_url) {
	            // dismiss the dialog once got all details	            
	            pDialog.dismiss();	            
	        }	        
	 
	    }
}
