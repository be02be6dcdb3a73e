/*
 * Shows a list of visitors read from a database through stored procedures, filtered by community,
 * lot and first name, and records entry or exit for the visitor the user picks. Each button stores
 * a command word in the static field thjbgdgg.CodeName and starts AllInBackground, whose
 * doInBackground reads that word and calls the listing method, Entry or Exit. Entry and Exit run
 * an update and then reload the list on the same worker thread. Tapping a row copies its hidden
 * ids and names into static fields of thjbgdgg, which the picture, entry and exit buttons read
 * later. Toasts and adapter changes made from worker code are posted with runOnUiThread.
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
import android.widget.Button;
import android.widget.CheckBox;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen whose list selection and pending command live in static fields of thjbgdgg rather than in
 * the activity, so they persist across screens until cleared.
 */
public class MysecurityPermanent extends Activity {

	EditText edLot,VFname;
	ListView lv;
	EditText Tbphone;
	EditText Tbidtype;
	EditText Tbidnumber;
	EditText VLname;
	Button Viewpic;
	Button ldArrive;
	Button ldDepart;
	Button ldback;
	
	
	TextView lbl;
	EditText c;
	

	TextView Lbidtype;
	TextView tkSelectvalue;
	
	CheckBox Cbpermanent;
	CheckBox Cbcancel;
	
	
	Spinner Dpidtype;
	
	public static int save=-1; 
	/**
	 * Indexed by the Maintenacepay column: "0" picks walkingred and "1" picks walking. The id is
	 * stored as text, and SimpleAdapter binds it to the pay view as an image resource.
	 */
	int [] error={R.drawable.walkingred,R.drawable.walking};
	
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the same task; each new task
	 * replaces the reference.
	 */
	private ProgressDialog pDialog;
	
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.mysecuritypermanent);
        
        
        // Clears any selection left from an earlier visit, so the picture, entry and exit buttons
        // act as if nothing is selected until a row is tapped.
        thjbgdgg.restenantid="";
        thjbgdgg.vid="";
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
        edLot=(EditText)findViewById(R.id.edlot);
        VFname=(EditText)findViewById(R.id.edvfname);
        
        // With no logged-in user this opens volar and finishes. finish() only schedules the close,
        // so the rest of onCreate still runs.
        if (thjbgdgg.UserId == "")
        {
          startActivity(new Intent(getApplicationContext(), volar.class));
          finish();
        }
 
    
       	
       	
       	
        ldArrive = (Button)findViewById(R.id.ldarival);
        ldDepart = (Button)findViewById(R.id.lddepart);  
       	ldback = (Button)findViewById(R.id.ldback);
        
        
            	    
        lv=(ListView)findViewById(R.id.tklist);
        
        ldback.setOnClickListener(new View.OnClickListener() {

    		public void onClick(View v) {

    			back();

    		}
    		
    	});
    	
        
    	// CodeName must be set before execute(), because the task reads it in onPreExecute and
    	// again in doInBackground to choose its work.
    	ldArrive.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				thjbgdgg.CodeName = "arrive";
				new AllInBackground().execute();
				
			}
		});
    	
    	Viewpic=(Button)findViewById(R.id.viewpic);
        Viewpic.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				
				// restenantid is filled from the row's TenantId on tap. An empty value gets a
				// message instead of opening residentA.
				if (!TextUtils.isEmpty(thjbgdgg.restenantid))
			    {

					Intent I = new Intent(getApplicationContext(), residentA.class);
		    		startActivity(I);
				}
				
			
				else
				{
					Toast.makeText(getApplicationContext(), thjbgdgg.fname + " " + thjbgdgg.lname + " is a Home Owner that does not live in the community!", Toast.LENGTH_LONG).show();
				}
			}
			
		});
    	
        
    	// Same listing path as arrive, but the value "depart" makes the query use the
    	// exit-visitors procedure.
    	ldDepart.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				thjbgdgg.CodeName = "depart";
				new AllInBackground().execute();
				
			}
		});
    	
    	
       	
    	
    	
        // Entry and exit both need a tapped row (vid set); without one the hrgrant or hrremove
        // text is shown, otherwise a Yes/No confirmation opens.
        findViewById(R.id.ldentryx).setOnClickListener(v -> { if (TextUtils.isEmpty(thjbgdgg.vid)) Toast.makeText(getApplicationContext(), thjbgdgg.hrgrant, Toast.LENGTH_LONG).show(); else AddUpdateDeletemesg("entry"); });
        findViewById(R.id.lbexitx).setOnClickListener(v -> { if (TextUtils.isEmpty(thjbgdgg.vid)) Toast.makeText(getApplicationContext(), thjbgdgg.hrremove, Toast.LENGTH_LONG).show(); else AddUpdateDeletemesg("exit"); });
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setBackgroundResource(R.drawable.shade);
		lv.setSelector(R.drawable.darkshade);
		
	
		// Reads the hidden fields of the tapped row view; they hold the unprefixed UserId,
		// TenantId, VisitorId and name values put in the row map.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				   	thjbgdgg.vid= ((TextView) v.findViewById(R.id.vid)).getText().toString();
				   	thjbgdgg.vuid= ((TextView) v.findViewById(R.id.vuid)).getText().toString();
				   	thjbgdgg.vpid= ((TextView) v.findViewById(R.id.vpid)).getText().toString();
				   	
				   	
				   	
				   	thjbgdgg.Tbname= ((TextView) v.findViewById(R.id.vname)).getText().toString();
				   	thjbgdgg.fname= ((TextView) v.findViewById(R.id.fn)).getText().toString();
			        thjbgdgg.lname= ((TextView) v.findViewById(R.id.ln)).getText().toString();
			        
			        
			        
			       
			        // Tbname holds the display text "Name: X" built in the query loop; stripping
			        // the prefix makes the toast read "X Selected".
			        Toast.makeText(getApplicationContext(), "" + thjbgdgg.Tbname.replace("Name: ", "") + " Selected" , Toast.LENGTH_LONG).show();    
				   	thjbgdgg.resUsernameId = thjbgdgg.vuid.toString();
				   	
				   	thjbgdgg.restenantid = "";
			        thjbgdgg.restenantid= thjbgdgg.vpid.toString() ;
			        
			        
			        
			      
		        
			}
		});
    	
		
    	
    	
    	
    }
    
    /**
     * Shows a Yes/No dialog whose message is Sgrant for "entry" and Sregrant for "exit". Yes
     * stores dowhat in CodeName and starts the task; No only shows a toast. Any other dowhat
     * builds no dialog.
     */
    public void AddUpdateDeletemesg(final String dowhat) 
    {
    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	        switch (which){
    	        case DialogInterface.BUTTON_POSITIVE:
    	            //Yes button clicked
    	        	
    	        	if (dowhat == "entry"){
    	        		thjbgdgg.CodeName = dowhat;
    	        		new AllInBackground().execute();}
    	        	
    	        	if (dowhat == "exit"){
    	        		thjbgdgg.CodeName = dowhat;
    	        		new AllInBackground().execute();}
    	        	
    	        	break;

    	        case DialogInterface.BUTTON_NEGATIVE:
    	            //No button clicked
    	      		Toast.makeText(MysecurityPermanent.this, "Process canceled...", Toast.LENGTH_LONG).show(); 	
    	        	break;
    	        }
    	    }
    	};

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	if(dowhat == "entry"){builder.setMessage(thjbgdgg.Sgrant).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();}
    	if(dowhat == "exit"){builder.setMessage(thjbgdgg.Sregrant).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();}
    	
    }
    
    
    
    /**
     * Only the first Back press, with repeat count 0, is routed to back() and consumed;
     * auto-repeats from a held key go to the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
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
	 * Security admins get SecFimi opened while this activity stays on the stack; other users get
	 * volar with an empty bundle and this activity is finished.
	 */
	private void back(){
		
		if (thjbgdgg.Securityadmin == true)
		{
			
			startActivity(new Intent(getApplicationContext(), SecFimi.class));
		}
		else
		{
		
			Intent I = new Intent(getApplicationContext(), volar.class);
			Bundle B = new Bundle();
			I.putExtras(B);
			startActivity(I);
			finish();
		}
	}
    
    /**
     * Runs on the task's worker thread. It checks the network, connects, runs the visitor query
     * and posts the built list to the ListView. Every failure ends with a toast and leaves the
     * current list unchanged.
     */
    public void getmyarrivingVisitotrs(){
       	 
    	
    	 
    	 InternetChecker();
    	 
    	
    	 SimpleDateFormat t = new SimpleDateFormat( "yyyy-MM-dd" );    	
    	 Date event = new Date( );
    	 
    	
    	try {
    		
    	
    	// NoNetwork was just set by InternetChecker; anything other than "Network" stops here
    	// before any connection attempt.
    	if(thjbgdgg.NoNetwork != "Network") 
    	{
    		// runs on a worker thread, so the toast has to be posted to the UI thread
    		runOnUiThread(new Runnable() {
    			public void run() {
    				Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
    			}
    		});
    		return;
    	}
    		
                
                // The connection is kept in a shared static field, and Entry and Exit overwrite it
                // the same way.
                thjbgdgg.connect = thjbgdgg.CONN();//connect to the server
                
    	} catch (Exception e) {
    		e.printStackTrace();
    		return;
    	}
    	
    	try {
                    
                    // Only "depart" selects the exit-visitors procedure. Every other value,
                    // including "entry" and "exit" when Entry or Exit reloads the list afterwards,
                    // selects the permanent-visitors one.
                    PreparedStatement stmt = thjbgdgg.connect.prepareStatement(thjbgdgg.CodeName == "depart" ? "exec evpSecurityViewExitVisitors ?,?,?" : "exec evpSecurityViewPermanentVisitors ?,?,?");
                    stmt.setString(1, String.valueOf(thjbgdgg.communityId));
                    // The lot and first-name boxes are read from the worker thread; empty boxes
                    // pass empty strings to the procedure.
                    stmt.setString(2, edLot.getText().toString());
                    stmt.setString(3, VFname.getText().toString());
                    
                    
                    ResultSet R = stmt.executeQuery(); 
                    
                    
                    // from and to are parallel arrays: the key at each index is bound to the view
                    // id at the same index, so both must keep the same order and length.
                    String[] from = { "VisitorId", "Name", "Phone", "IdType", "IDnumber", "Note",        "Lot",        "UserId", "TenantId", "Maintenacepay", "FirstName",      "LastName"};
                    int[] to =      { com.pelnerix.caribecommunity.R.id.vid,    com.pelnerix.caribecommunity.R.id.vname, com.pelnerix.caribecommunity.R.id.vphone, com.pelnerix.caribecommunity.R.id.vidtype, com.pelnerix.caribecommunity.R.id.vidnumber, com.pelnerix.caribecommunity.R.id. vnote, com.pelnerix.caribecommunity.R.id.vlot, com.pelnerix.caribecommunity.R.id.vuid, com.pelnerix.caribecommunity.R.id.vpid,      com.pelnerix.caribecommunity.R.id.pay,        com.pelnerix.caribecommunity.R.id.fn,        com.pelnerix.caribecommunity.R.id.ln};
                    

                    final List<Map< String, String>>
                    data = new ArrayList<Map<String, String>>();
                    
                    while (R.next()) {

                    	 
                    	Map< String, String>
                              lMap = new HashMap<String, String>();

                        
                        // Id and name columns are stored without prefixes, because row taps read
                        // them back as raw values. Display columns get label prefixes such as
                        // "Phone: ".
                        lMap.put("VisitorId", R.getString("VisitorId") ); 
                        lMap.put("Name", "Name: " + R.getString("Name")); 
                        lMap.put("Phone", "Phone: "  + R.getString("Phone")); 
                        lMap.put("IdType", "Id Type: "  + R.getString("IdType")); 
                        lMap.put("IDnumber", " ID#: "  + R.getString("IDnumber")); 
                        lMap.put("Note", "Note: "  + R.getString("Note")); 
                        lMap.put("Lot", "Lot #: "  + R.getString("Lot")); 
                        lMap.put("UserId", R.getString("UserId")); 
                        lMap.put("TenantId", R.getString("TenantId")); 
                        // A Maintenacepay value other than "0" or "1" throws while parsing or
                        // indexing. The catch below then shows SQLerror, and no rows are shown.
                        lMap.put("Maintenacepay", Integer.toString(error[Integer.parseInt(R.getString("Maintenacepay"))])); 
                        lMap.put("FirstName", R.getString("FirstName")); 
                        lMap.put("LastName", R.getString("LastName")); 
                        
                        
                        data.add(lMap);
                       }

                        // The adapter is built and set on the UI thread; data is final so this
                        // runnable can capture it.
                        runOnUiThread(new Runnable() {
                              public void run() {
                            	
                            	final SimpleAdapter adapter =  new SimpleAdapter(MysecurityPermanent.this, data, com.pelnerix.caribecommunity.R.layout.mysecuritypermanentcol ,
                                          from, to);
                                                               
                            	lv.setAdapter(adapter);
                                       
                                Toast.makeText(getApplicationContext(), "Process"  + " complete", Toast.LENGTH_LONG).show();
                                
                              }
                              
                          });

    	} catch (Exception e) {
    		// Any failure while preparing, querying or mapping rows ends here with the SQLerror
    		// toast.
    		runOnUiThread(new Runnable() {
    			public void run() {
    				Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
    			}
    		});
    	}
    	
    }
  
    /**
     * Records entry for the selected vid by the current UserId and then reloads the list. When
     * there is no network, nothing runs and no message is shown.
     */
    public void Entry(){
       	 
    	 
    	 
    	 InternetChecker();
    	 
    	    	
    	try {
    		
    	 
    	if(thjbgdgg.NoNetwork == "Network") 
    	{
    		
                
                thjbgdgg.connect = thjbgdgg.CONN();//connect to the server
                
                    
                    try{
                    	PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpSecurityUpdateEntry ?,?");
                    	stmt.setString(1, String.valueOf(thjbgdgg.vid));
                    	stmt.setString(2, String.valueOf(thjbgdgg.UserId));
                        
                        stmt.execute();  
                        }
                        catch (Exception e) {
                        	runOnUiThread(new Runnable() {
                        		public void run() {
                        			Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                        		}
                        	});
                        	// Returning here skips the list reload when the update failed.
                        	return;
                        }
                    	
                    	
                    
                        // CodeName is still "entry" here, so the reload uses the
                        // permanent-visitors procedure.
                        getmyarrivingVisitotrs();
    	}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		}
    }
   
    /**
     * Same steps as Entry, using the exit update procedure; with CodeName "exit" the reload also
     * lists permanent visitors.
     */
    public void Exit(){
      	 
    	 
    	 
   		 InternetChecker();
   	 
   	    	
   	try {
   		
   	 
   	if(thjbgdgg.NoNetwork == "Network") 
   	{
   		
               
               thjbgdgg.connect = thjbgdgg.CONN();//connect to the server
               
                   
                    try{
                    	PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpSecurityUpdateExit ?,?");
                    	stmt.setString(1, String.valueOf(thjbgdgg.vid));
                    	stmt.setString(2, String.valueOf(thjbgdgg.UserId));
                       
                       stmt.execute();  
                       }
                       catch (Exception e) {
                       	runOnUiThread(new Runnable() {
                       		public void run() {
                       			Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                       		}
                       	});
                       	return;
                       }
                   	
                   	
                   
                       getmyarrivingVisitotrs();
   	}
   	}
   	catch (Exception e) {
   		e.printStackTrace();
   		}
    }
  
    
    /**
     * Scans every network entry and sets NoNetwork to "Network" when a WIFI or MOBILE network is
     * connected. Example: WIFI off and mobile on sets "NoNetwork" first, then the mobile check
     * changes it to "Network". Other network types are ignored. Callers read NoNetwork and ignore
     * the returned boolean.
     */
    private boolean InternetChecker(){
		
			boolean WIFI = false, Mobiledata=false;
	    	
	    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    	NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    	for (NetworkInfo ni : netInfo)
	    	{
	    		if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	    			if (ni.isConnected())
	    				WIFI = true;
	    		if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	    			if (ni.isConnected())
	    				Mobiledata = true;
	    	}
	    	
	    	
	    	if (WIFI == false){thjbgdgg.NoNetwork = "NoNetwork";}
	    	if (Mobiledata == false){thjbgdgg.NoNetwork = "NoNetwork";}
	    	
	    	if(WIFI==true){thjbgdgg.NoNetwork = "Network";}
			
	    	if(Mobiledata==true){thjbgdgg.NoNetwork = "Network";}
	    	
	    	return WIFI||Mobiledata;
	    	
	}    
    
/**
 * Inner class, so it uses the activity's pDialog and methods. onPreExecute and onPostExecute run
 * on the UI thread and doInBackground runs on a worker thread.
 */
class AllInBackground extends AsyncTask<String, String, String> {

        
		
		 @Override
         protected void onPreExecute() {
             super.onPreExecute();
             pDialog = new ProgressDialog(MysecurityPermanent.this);
             
             if(thjbgdgg.CodeName == "arrive"){pDialog.setMessage("Loading " + thjbgdgg.Cloading);}
             if(thjbgdgg.CodeName == "depart"){pDialog.setMessage("Loading " + thjbgdgg.Cloading);}
             if(thjbgdgg.CodeName == "entry"){pDialog.setMessage("Granting " + thjbgdgg.Csarinfo );}
             if(thjbgdgg.CodeName == "exit"){pDialog.setMessage("Removing " + thjbgdgg.Csarinfo);}
             
             pDialog.setIndeterminate(false);
             // Cancelable only lets the user dismiss the dialog; nothing cancels the task, so its
             // work still finishes.
             pDialog.setCancelable(true);
             pDialog.show();	     
		}
		
		@Override
		protected String doInBackground(String... aurl) {

		// runs the database work selected by CodeName
		 if(thjbgdgg.CodeName == "arrive"){getmyarrivingVisitotrs();}
		 if(thjbgdgg.CodeName == "depart"){getmyarrivingVisitotrs();}
		 if(thjbgdgg.CodeName == "entry"){Entry();}
		 if(thjbgdgg.CodeName == "exit"){Exit();}
		
		    
		  return null;
		}
		protected void onPostExecute(String unused) {
		// Runs after doInBackground returns, after the toasts and adapter update have been queued
		// on the UI thread.
		pDialog.dismiss();
		
		}	
	
  }

}
