/*
 * Shows one resident's two electronic tags with their status boxes, a resident-or-tenant label and
 * vehicle details, filling them from a database and writing edits back through stored procedures.
 * onCreate locks fields by role, sets thjbgdgg.CodeName to "Loading" and starts AllInBackground,
 * whose doInBackground picks getresidents or SaveresidentsBa from that shared field. A confirmed
 * Save sets CodeName to "Save" and starts a fresh task, so CodeName must be set before each
 * execute. Both worker methods call InternetChecker, which writes thjbgdgg.NoNetwork, and then
 * open a new connection into thjbgdgg.connect.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class residentB extends Activity  {
	EditText ElectronicTag, ElectronicTagx, Make, Model, LicNo;
	CheckBox Statusx, Statusy;
	Button  Save, Next, Prev;
	TextView ResidentOrTenant;
	/**
	 * Checkbox states copied on the worker thread during a save and bound to the procedure as the
	 * text "true" or "false".
	 */
	boolean stax=false,staay=false;
	/**
	 * Buffers for values read on the worker thread, kept so the UI-thread runnable in getresidents
	 * can apply them to the views.
	 */
	String sElectronicTag,sElectronicTagx,sResidentOrTennant,sMake,sModel,sLicNo;
	boolean sStatusx,sStatusy;
	 /**
	  * Created in each task's onPreExecute and dismissed in its onPostExecute, so a new task
	  * replaces the previous reference.
	  */
	 private ProgressDialog pDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.residentdetailsb);
	    // With no user id set, the activity opens volar and finishes.
	    if(thjbgdgg.UserId=="")
        {
         Intent intent = new Intent(getApplicationContext(), volar.class);
         startActivity(intent);
           finish();
        }
	    // Keeps the soft keyboard hidden when the screen opens.
	    getWindow().setSoftInputMode(     WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    ElectronicTag=(EditText)findViewById(R.id.edelectrotagx);
	    Statusx=(CheckBox)findViewById(R.id.cbtagx);
	    ElectronicTagx=(EditText)findViewById(R.id.edelectrotagy);
	    Statusy=(CheckBox)findViewById(R.id.cbtagy);
	    Make=(EditText)findViewById(R.id.edmake);
	    Model=(EditText)findViewById(R.id.edmodel);
	    LicNo=(EditText)findViewById(R.id.edlicno);
	    Save=(Button)findViewById(R.id.btnsave);
	    Next=(Button)findViewById(R.id.btnnext);
	    Prev=(Button)findViewById(R.id.btnprevious);
	    ResidentOrTenant=(TextView)findViewById(R.id.restent);
	    // The three role checks run in order and later ones override earlier ones: Admin false
	    // with Homeadmin true ends with Make, Model and LicNo editable and the tags locked, while
	    // Securityadmin true, checked last, locks every field and also disables Save.
	    if(thjbgdgg.Admin==false)
        {
        	ElectronicTag.setEnabled(false);
	    	ElectronicTag.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Statusx.setEnabled(false);
	    	Statusx.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	ElectronicTagx.setEnabled(false);
	    	ElectronicTagx.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Statusy.setEnabled(false);
	    	Statusy.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Make.setEnabled(false);
	    	Make.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Model.setEnabled(false);
	    	Model.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	LicNo.setEnabled(false);
	    	LicNo.setBackgroundColor(Color.parseColor("#cfd0ce"));
        }
	    if(thjbgdgg.Homeadmin==true){
	    	ElectronicTag.setEnabled(false);
	    	ElectronicTag.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Statusx.setEnabled(false);
	    	Statusx.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	ElectronicTagx.setEnabled(false);
	    	ElectronicTagx.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Statusy.setEnabled(false);
	    	Statusy.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Make.setEnabled(true);
	    	Make.setBackgroundColor(android.R.color.transparent);
	    	Model.setEnabled(true);
	    	Model.setBackgroundColor(android.R.color.transparent);
	    	LicNo.setEnabled(true);
	    	LicNo.setBackgroundColor(android.R.color.transparent);
	    	
	    }
	    if(thjbgdgg.Securityadmin==true){
	    	ElectronicTag.setEnabled(false);
	    	ElectronicTag.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Statusx.setEnabled(false);
	    	Statusx.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	ElectronicTagx.setEnabled(false);
	    	ElectronicTagx.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Statusy.setEnabled(false);
	    	Statusy.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Make.setEnabled(false);
	    	Make.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Model.setEnabled(false);
	    	Model.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	LicNo.setEnabled(false);
	    	LicNo.setBackgroundColor(Color.parseColor("#cfd0ce"));
	    	Save.setEnabled(false);

	    }
	    // Set before execute because onPreExecute and doInBackground both branch on this value.
	    thjbgdgg.CodeName="Loading";
	    new AllInBackground().execute();
	    
	    // Save only asks for confirmation; the write happens after the user answers Yes.
	    Save.setOnClickListener(new OnClickListener() {
	 		@Override
	 		public void onClick(View arg0) {
	 			AddUpdateDeletemesg("Save");
	 		}
	 	});
	    // Opens the previous screen without finishing this one, so it stays on the back stack.
	    Prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(getApplicationContext(), residentA.class);
            	startActivity(intent);
            }
     });
	    // Opens the next screen, also leaving this one on the back stack.
	    Next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(getApplicationContext(), residentC.class);
            	startActivity(intent);
            }
     });
		
	}
	/**
	 * Shows a Yes/No dialog only for "Save"; any other value shows nothing. Yes switches CodeName
	 * to "Save" and starts a new background task, while No just shows a cancel toast.
	 */
	public void AddUpdateDeletemesg(String dowhat)
	{
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	if(dowhat=="Save")
		        	{
		        		thjbgdgg.CodeName=dowhat;

		 				new AllInBackground().execute();
		        	}
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		        	Toast.makeText(residentB.this, "Process canceled...", Toast.LENGTH_LONG).show();
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(residentB.this);
		if(dowhat=="Save")
		{
		builder.setMessage(thjbgdgg.Ssave).setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener).show();
		}
	}
	/**
	 * Runs on the worker thread from doInBackground. With no network it posts a toast and returns;
	 * if opening the connection throws, it prints the trace and returns with no message to the
	 * user.
	 */
	public void SaveresidentsBa()
	{
		InternetChecker();

		try{

    		    // Checkbox state is read here so the procedure receives what the user sees at the
    		    // moment of saving.
    		    if(Statusx.isChecked())
    		    {
    		    	stax=true;
    		    }
    		    else
    		    {
    		    	stax=false;
    		    }
    		    if(Statusy.isChecked())
    		    {
    		    	staay=true;
    		    }
    		    else
    		    {
    		    	staay=false;
    		    }
	    			// InternetChecker's return value is ignored; the shared NoNetwork field it
	    			// just wrote is what decides.
	    			if(thjbgdgg.NoNetwork!="Network")
	    			{
	    				runOnUiThread(new Runnable() {
	    					@Override
	    					public void run() {
	    						Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
	    					}
	    				});
	    				return;
	    			}
    		  	// A new connection replaces the shared one on every save.
    		  	thjbgdgg.connect = thjbgdgg.CONN();
    	}
    	    catch(Exception e)
    	{
            	e.printStackTrace();
            	return;
           }
		 try
		 {
			 // Parameter order must match the procedure: record id, first tag, its status, second
			 // tag, its status, resident-or-tenant label, make, model, licence number.
			 PreparedStatement stmt = thjbgdgg.connect.prepareStatement(
					 "exec epvupdateresidentb ?,?,?,?,?,?,?,?,?");
			 stmt.setString(1, String.valueOf(thjbgdgg.restenantid));
			 stmt.setString(2, ElectronicTag.getText().toString());
			 stmt.setString(3, String.valueOf(stax));
			 stmt.setString(4, ElectronicTagx.getText().toString());
			 stmt.setString(5, String.valueOf(staay));
			 // The label is a read-only view filled by the load, so its loaded text is sent back
			 // unchanged.
			 stmt.setString(6, ResidentOrTenant.getText().toString());
			 stmt.setString(7, Make.getText().toString());
			 stmt.setString(8, Model.getText().toString());
			 stmt.setString(9, LicNo.getText().toString());
			 stmt.execute();
		 }
		 catch(Exception e)
		 {
			 // Any SQL failure is reported only as a toast, posted to the UI thread because this
			 // runs in the background.
			 runOnUiThread(new Runnable() {
				 @Override
				 public void run() {
					 Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
				 }
			 });
		 }
	
	  }
	/**
	 * Queries epvgetresidentsbyId with the community id and resident user id, then posts the
	 * results to the views. If no row comes back, the views receive whatever the buffer fields
	 * already held, which is null on the first load.
	 */
	public void getresidents()
	{
		InternetChecker();

		try{

	    if(thjbgdgg.NoNetwork!="Network")
	    {
	    	// runs on a worker thread, so the toast is posted to the UI thread
	    	runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
	    		}
	    	});
	    	return;
	    }
	    	thjbgdgg.connect = thjbgdgg.CONN();
	}
	     catch(Exception e)
	     {
	    	e.printStackTrace();
	    	return;
	     }
	 try
		 {
			 PreparedStatement stvgetresidents = thjbgdgg.connect.prepareStatement("exec epvgetresidentsbyId ?,?");
			 stvgetresidents.setString(1, String.valueOf(thjbgdgg.communityId));
			 stvgetresidents.setString(2, String.valueOf(thjbgdgg.resUsernameId));
			 ResultSet rsstvgetresidents = stvgetresidents.executeQuery();
			 // Each row overwrites the buffers, so with several rows the last one is what appears
			 // on screen.
			 while(rsstvgetresidents.next())
			 {
				 sElectronicTag = rsstvgetresidents.getString("ElectronicTag#1");
				 // JDBC getBoolean returns false for a SQL NULL, so a missing status shows as
				 // unchecked.
				 sStatusx = rsstvgetresidents.getBoolean("Status");
				 sElectronicTagx = rsstvgetresidents.getString("ElectronicTag#2");
				 sStatusy = rsstvgetresidents.getBoolean("Status2");
				 sResidentOrTennant = rsstvgetresidents.getString("ResidentOrTennant");
				 sMake = rsstvgetresidents.getString("Make");
				 sModel = rsstvgetresidents.getString("Model");
				 sLicNo = rsstvgetresidents.getString("LicNo");
			 }
			 stvgetresidents.close();
			 // Views may only be changed on the UI thread, so the buffered values are applied
			 // there.
			 runOnUiThread(new Runnable() {
				 
   			  @Override
   			  public void run() {
   				  ElectronicTag.setText(sElectronicTag);
   				  ElectronicTagx.setText(sElectronicTagx);
   				  ResidentOrTenant.setText(sResidentOrTennant);
   				  Make.setText(sMake);
   				  Model.setText(sModel);
   				  LicNo.setText(sLicNo);
   				  Statusx.setChecked(sStatusx);
   				  Statusy.setChecked(sStatusy);
   			  	}
   			  }); 
			 }
			
		 catch(Exception e)
		 {
			 // nothing was loaded: no save, which would store the blank form
			 runOnUiThread(new Runnable() {
				 @Override
				 public void run() {
					 Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
					 Save.setEnabled(false);
				 }
			 });
		 }
	  }
	/**
	 * Scans every network reported by the system and marks Wi-Fi and mobile as connected when
	 * found. The "Network" assignments come after the "NoNetwork" ones, so either connection wins:
	 * with Wi-Fi connected and mobile not, the mobile check sets "NoNetwork", then the Wi-Fi check
	 * sets "Network", and the method returns true.
	 */
	private boolean InternetChecker()
    {
		boolean mWifi=false,mMobile = false;
    	ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    	        NetworkInfo[] netInfoAll = connManager.getAllNetworkInfo();

    	            for (NetworkInfo netInfo : netInfoAll) {
    	                if(netInfo.getTypeName().equalsIgnoreCase("WIFI"))
    	                if(netInfo.isConnected())
    	                    mWifi=true;
    	                if(netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
    	                    if(netInfo.isConnected())
    	                        mMobile=true;
    	            }
    	        if(mWifi==false)
    	        	thjbgdgg.NoNetwork="NoNetwork";
    	        if(mMobile==false)
    	        	thjbgdgg.NoNetwork="NoNetwork";

    	        if(mWifi==true)
    	        	thjbgdgg.NoNetwork="Network";
    	        if(mMobile==true)
    	        	thjbgdgg.NoNetwork="Network";
		 if(mWifi==false && mMobile==false)
		 {
			return false;
		 }
		return true;
    }

	/**
	 * Shows a progress dialog on the UI thread, runs the load or save on a worker thread and
	 * dismisses the dialog afterwards; its arguments are not read and its result is always null.
	 */
	class AllInBackground extends AsyncTask<String, String, String> {
		  @Override
		  protected void onPreExecute() {

		  super.onPreExecute();
		  pDialog = new ProgressDialog(residentB.this);
		  // The dialog text follows CodeName. Because the dialog is cancelable, the user can
		  // dismiss it while the work keeps running, since nothing cancels the task.
		  if(thjbgdgg.CodeName=="Loading")
		  {
			  pDialog.setMessage("Loading "+thjbgdgg.Cloading);
		  }
		  if(thjbgdgg.CodeName=="Save")
		  {
			  pDialog.setMessage("Processing....");
		  }
		  pDialog.setIndeterminate(false);
		  pDialog.setCancelable(true);
		  pDialog.show();
		}
		
		  @Override
		  protected String doInBackground(String... args) {
		  // CodeName is read again when the worker runs, so it must not change between execute and
		  // this point.
		  if(thjbgdgg.CodeName=="Loading")
		  {
			  getresidents();
		  }
		  if(thjbgdgg.CodeName=="Save")
		  {
			  SaveresidentsBa();
		  }
		return null;

		  }
		  @Override
		  protected void onPostExecute(String file_url) {

		  // dismiss the dialog once done
		  pDialog.dismiss();
	 
		 }
	 }	 
	}
