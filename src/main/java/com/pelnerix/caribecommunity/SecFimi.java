/*
 * Security staff's main menu: it sets up a local SQLite copy of community residents and visitors,
 * loads it in the background, and sends each button to another screen after a connectivity check.
 * At startup both local tables are emptied, then OfflineInBackground fills them from stored
 * procedures on the shared connection in thjbgdgg, filtered by communityId. InternetChecker writes
 * the shared NoNetwork flag, which every network button reads just after calling it. The shared
 * CodeName string picks which branch each AsyncTask runs, so it has to be set before the task is
 * executed. The map button downloads a fixed image over FTP into external storage and opens it in
 * an image viewer.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class SecFimi extends Activity
{
	TextView getcode,status,main,limitlabelX,percentagex,lblimitX,Logout,Resetmypassword;
	EditText edpass, eduser, Password;
	TextView  lbpass, lbuser;
	String username, provider, lat;
	Button loginX, createbarbtn,getbarcodeX,Aportal,ResOwner,VisitorLog,Reset,Offline,PermaVisit,iMMap;
	ImageView image;
	private ProgressDialog pDialog;
	int in, getcodeInt = 0, sendbarcode =0;
	int inout, iserid, CompanyId;
	boolean Active, VIP;
	int Price, limit, adcount;
	long totalSize = 0;
	String fileUri,NoNetwork,SMSBarcode,publicImg,publicbarcode;
	File directory;
	/**
	 * localftpfile is filled by downloadFTPFileandView and then read by AllInBackground's viewer
	 * runnable, so the download must run first.
	 */
	String sPictureurl = "EPVsite.jpg", localftpfile = "";
	final Context context = this;
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "fucgfhkyoumotherfucker.db";
	private static final String TABLE_NAME = "HomeOwners";
	/**
	 * Static helper created in onCreate and used from the background loaders to write into the
	 * local tables.
	 */
	public static DatabaseHelper mOpenHelper;
	/**
	 * Column names shared by the CREATE statements and the ContentValues inserts; Lotx is used as
	 * a column in both tables, and Statusx maps to the column "Statusg".
	 */
	private static final String Namex = "Name";
	private static final String Lotx = "Lot";
	private static final String Statusx = "Statusg";
	private static final String Carone = "Carone";
	private static final String Cartwo = "Cartwo";
	private static final String Cartree = "Cartree";
	private static final String Address = "Address";
	private static final String TABLE_VISITOR = "epvVisitors";
	private static final String Visitor = "Visitor";
	/**
	 * Opens the local database holding the HomeOwners and epvVisitors tables; because the version
	 * is 1 and onUpgrade is empty, the schema is built only when the database file is first
	 * created.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// Dropping before creating lets onCreate rebuild both tables from scratch even if
			// stale ones exist.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL
					("CREATE TABLE " + TABLE_NAME + " ("
							+ Namex + " text not null, "
							+ Lotx + " text not null, "
							+ Statusx + " text not null, "
							+ Carone + " text not null, "
							+ Cartwo + " text not null, "
							+ Cartree + " text not null, "
							+ Address + " text not null );");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISITOR);
			db.execSQL
					("CREATE TABLE " + TABLE_VISITOR + " ("
							+ Visitor + " text not null, "
							+ Lotx + " text not null );");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{ 		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secmenu);
		mOpenHelper = new DatabaseHelper(this);
		//clear the home owners and visitors tables
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Both tables are emptied on every start so the following offline load does not stack
		// duplicate rows onto earlier copies.
		db.delete(TABLE_NAME,null, null);
		db.delete(TABLE_VISITOR,null, null);
		db.close();
		// CodeName must be "Loading" before execute(), because doInBackground loads only when it
		// holds that value.
		thjbgdgg.CodeName = "Loading";
		new OfflineInBackground().execute();
		// The offline task has already been started when an empty UserId sends the user back to
		// the login screen.
		if(thjbgdgg.UserId == "")
		{
			startActivity(new Intent(getApplicationContext(),volar.class));
			finish();
			return;
		}
		// An EXIT extra finishes the activity, but setup below still runs for this instance.
		if(getIntent().getBooleanExtra("EXIT", false)) 
		{
			finish();
	    }
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		InternetChecker();
		// Creates the evp folder on external storage that receives the downloaded map image.
		directory = new File(Environment.getExternalStorageDirectory()+"/evp");
		directory.mkdirs();
		Logout= (TextView)findViewById(R.id.logout);
		Resetmypassword= (TextView)findViewById(R.id.resetpasswword);
		VisitorLog = (Button)findViewById(R.id.visitlog);
		Aportal = (Button)findViewById(R.id.aportalx);
		Offline = (Button)findViewById(R.id.imoaccess);
		PermaVisit = (Button)findViewById(R.id.permavisit);
		ResOwner = (Button)findViewById(R.id.resowner);
		iMMap = (Button)findViewById(R.id.immapad);
		// Home admins are sent to ResFimi, and the return comes before any listener is attached,
		// so this screen's buttons do nothing for them.
		if(thjbgdgg.Homeadmin)
		{
			startActivity(new Intent(getApplicationContext(),ResFimi.class));
			return;
		}
		// Admin is checked after Securityadmin, so a user with both flags ends with Aportal and
		// Offline visible.
		if(thjbgdgg.Securityadmin)
		   Aportal.setVisibility(View.INVISIBLE);
		if(thjbgdgg.Admin)
			Aportal.setVisibility(View.VISIBLE);
		if(thjbgdgg.Securityadmin)
			Offline.setVisibility(View.INVISIBLE);
		if(thjbgdgg.Admin)
			Offline.setVisibility(View.VISIBLE);
		Offline.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				InternetChecker();
				// Every network button follows the same pattern: refresh the flag, then act only
				// when it reads "Network", else show "No internet".
				if(thjbgdgg.NoNetwork == "Network"){
				    Intent gointonew = new Intent(getApplicationContext(), OfflineUsers.class);
				    startActivity(gointonew);
				}
				else{
					Toast.makeText(SecFimi.this,"No internet",Toast.LENGTH_LONG).show();
				}
			}
		});
		Aportal.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				InternetChecker();
				if(thjbgdgg.NoNetwork == "Network"){
					thjbgdgg.Securityadmin = false;
				    Intent gointonewxx = new Intent(getApplicationContext(), FimiTickets.class);
				    startActivity(gointonewxx);
				}
				else{
					Toast.makeText(SecFimi.this,"No internet",Toast.LENGTH_LONG).show();
				}
			}
		});
		iMMap.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				InternetChecker();
				if(thjbgdgg.NoNetwork == "Network"){
				    // CodeName "dowload" selects the map branch in AllInBackground's onPreExecute
				    // and doInBackground.
				    thjbgdgg.CodeName = "dowload";
				    new AllInBackground().execute();
				}
				else{
					Toast.makeText(SecFimi.this,"No internet",Toast.LENGTH_LONG).show();
				}
			}
		});
		// This is the only way out of the screen, since the back key is consumed by onBackPressed.
		Logout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent enterintologin = new Intent(getApplicationContext(),volar.class);
				startActivity(enterintologin);
				finish();
			}
		});
		Resetmypassword.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ResetPassword();
			}
		});
		VisitorLog.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				InternetChecker();
				if(thjbgdgg.NoNetwork == "Network"){
				    InternetChecker();}
				if(thjbgdgg.NoNetwork == "Network"){
				    // The visitor log opens only for users with the Securityadmin flag; everyone
				    // else gets an access-denied toast.
				    if(thjbgdgg.Securityadmin){
				    	Intent goIntox = new Intent(getApplicationContext(), Mysecurity.class);
				    	startActivity(goIntox);
				    }
				    else{
					    Toast.makeText(getApplicationContext(),"Access denied, Security only...",Toast.LENGTH_LONG).show();
				    }
			    }
			    else{
				    Toast.makeText(SecFimi.this,"No internet",Toast.LENGTH_LONG).show();
			    }
			}
		});
		PermaVisit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				InternetChecker();
				if(thjbgdgg.NoNetwork == "Network"){
				    Intent goIntox = new Intent(getApplicationContext(), MysecurityPermanent.class);
				    startActivity(goIntox);
				}
				else{
				    Toast.makeText(SecFimi.this,"No internet",Toast.LENGTH_LONG).show();
				}
			}
		});
		ResOwner.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				InternetChecker();
				if(thjbgdgg.NoNetwork == "Network"){
				    Intent goResidentsx = new Intent(getApplicationContext(), Secresidents.class);
				    startActivity(goResidentsx);
				}
				else{
				    Toast.makeText(SecFimi.this,"No internet",Toast.LENGTH_LONG).show();
				}
			}
		});
    }
	/**
	 * Loads residents and then visitors one after the other on a worker thread; each loader opens
	 * its own connection, and nothing is done after the load finishes.
	 */
	class OfflineInBackground extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
        }
		@Override
		protected String doInBackground(String... params)
		{
			if(thjbgdgg.CodeName == "Loading")
			{
				getOfflineresidents();
				getOfflineVisitors();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String file_url)
		{}
	}
	/**
	 * Copies every resident row for the current community into HomeOwners, adding one local row
	 * per result row.
	 */
	public void getOfflineresidents()
	{
		InternetChecker();
        try{
	        // Without a network, the "no internet" toast is posted to the UI thread because this
	        // method runs on the worker thread.
	        if(thjbgdgg.NoNetwork == "Network") {
			    thjbgdgg.connect = thjbgdgg.CONN();
		    }else{runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet,Toast.LENGTH_LONG).show(); } });
		    	return;}
		} catch (Exception ex){
			ex.printStackTrace();
			return;
		}
		try{
			PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpSecurityviewOfflineResidentInfo ?");
			stmt.setString(1, String.valueOf(thjbgdgg.communityId));
		    ResultSet rs = stmt.executeQuery();
			while (rs.next()){
		        ContentValues values = new ContentValues(2);
		        // Values are reshaped on the way in: a Name "X" is stored as "X " and a Lotnumber
		        // "12" as "Lot #: 12".
		        values.put(Namex, rs.getString("Name") + " ");
			    values.put(Lotx, "Lot #: " + rs.getString("Lotnumber"));
			    values.put(Statusx, rs.getString("Status"));
			    values.put(Carone, rs.getString("Carone"));
			    values.put(Cartwo, rs.getString("Cartwo"));
			    values.put(Cartree, rs.getString("Cartree"));
			    values.put(Address, rs.getString("Address"));
		        // getWritableDatabase hands back the helper's open database, so calling it for
		        // each row does not open a new file each time.
		        mOpenHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		    }
		    // The toast appears only if the whole loop finishes; any failure in the query block is
		    // swallowed without a message, and rows inserted before it stay.
		    SecFimi.this.runOnUiThread
				(
				new Runnable()
				{
					public void run(){
						Toast.makeText(getApplicationContext(),"Offline database updated!",Toast.LENGTH_LONG).show();
						return;
					}
				}
				);
		} catch (Exception ex){
	    }
    }
	/**
	 * Same pattern as getOfflineresidents, but the Lot column is stored as returned, with no "Lot
	 * #: " prefix.
	 */
	public void getOfflineVisitors()
	{
		InternetChecker();
        try{
	        if(thjbgdgg.NoNetwork == "Network") {
			    thjbgdgg.connect = thjbgdgg.CONN();
		    }else{runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet,Toast.LENGTH_LONG).show(); } });
		    	return;}
		} catch (Exception ex){
			ex.printStackTrace();
			return;
		}
		try{
			PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpSecurityviewOfflineVisitorInfo ?");
			stmt.setString(1, String.valueOf(thjbgdgg.communityId));
		    ResultSet rs = stmt.executeQuery();
			while (rs.next()){
		        ContentValues values = new ContentValues(2);
		        values.put(Visitor, rs.getString("Visitor"));
			    values.put(Lotx, rs.getString("Lot"));
		        mOpenHelper.getWritableDatabase().insert(TABLE_VISITOR, null, values);
		    }
		    SecFimi.this.runOnUiThread
				(
				new Runnable()
				{
					public void run(){
						Toast.makeText(getApplicationContext(),"Offline database updated!",Toast.LENGTH_LONG).show();
						return;
					}
				}
				);
		} catch (Exception ex){
	    }
    }
	/**
	 * Downloads the fixed picture sPictureurl from the FTP server's images folder into the evp
	 * directory, so the file ends up at that folder plus "/EPVsite.jpg".
	 */
	private void downloadFTPFileandView() 
	{
		FTPClient client = new FTPClient();
		localftpfile = directory + "/" + sPictureurl;
	    try
	    {
			// Loosens the thread policy for the calling thread above API level 9, so network calls
			// made here are not rejected by StrictMode.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) 
		    {
		        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		        StrictMode.setThreadPolicy(policy);
		    }
			client.connect(thjbgdgg.urlx, 21);
			client.login(thjbgdgg.ftpuser, thjbgdgg.ftppass );
			File newfile = new File(localftpfile);
			// The empty local file is created before the transfer writes into it; transfer results
			// are reported as toasts through the listener.
			newfile.createNewFile();
			// For example, with ftploc "/site" the remote path is "/site/images/EPVsite.jpg".
			client.download(thjbgdgg.ftploc+"/images/"+sPictureurl, newfile, new FTPDataTransferListener() 
			{
				public void failed() 
				{
					runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(),"  failed ...",Toast.LENGTH_SHORT).show(); } });
					System.out.println(" failed ...");
				}
				public void aborted() 
				{
					runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext()," Loading aborted,please try again...",Toast.LENGTH_SHORT).show(); } });
				}
 
	   			public void completed() 
	   			{
	   				runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext()," completed ...",Toast.LENGTH_SHORT).show(); } });
	   			}
	   			public void started() 
	   			{
	   			}	
	   			public void transferred(int length) 
	   			{}
			}
			);
	    } 
		catch(Exception e) 
	    {
			e.printStackTrace();
			try 
			{
				// client.disconnect(true) is reached only on this exception path.
				client.disconnect(true);
			}
			catch(Exception e1) 
			{e1.printStackTrace();}
		}
	}
	
	/**
	 * Shows the mapo layout in a non-cancelable dialog and keeps its ImageView in the image field;
	 * the OK button has no action beyond the dialog closing.
	 */
	private void Mapview()
	{
		LayoutInflater li = LayoutInflater.from(context);
	    View promptsViewX = li.inflate(R.layout.mapo, null);
		AlertDialog.Builder alertDialogBuilderX = new AlertDialog.Builder(context);
		alertDialogBuilderX.setView(promptsViewX); 
	    image= (ImageView)promptsViewX.findViewById(R.id.imgph);
	    alertDialogBuilderX.setCancelable(false)
		           .setPositiveButton("OK",new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog,int id) 
		        {
		      
		        }
		      });
		 AlertDialog alertDialogX = alertDialogBuilderX.create();
		 alertDialogX.show();
	}
	/**
	 * Asks for a Yes or No confirmation; only the "Reseting" action is recognised, and for any
	 * other value no dialog is built.
	 */
	public void AddUpdateDeletemesg(final String dowhat)
	{
		 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            switch (which){
		            case DialogInterface.BUTTON_POSITIVE:	            	
		            	// Yes runs resetuser, which reads the password still held in the Password
		            	// field.
		            	if(dowhat == "Reseting")
		            	  resetuser();
		                break;

		            case DialogInterface.BUTTON_NEGATIVE:
		       	        Toast.makeText(SecFimi.this, "Process canceled...",Toast.LENGTH_LONG).show();
		                break;
		            }
		        }
		    };
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    if(dowhat == "Reseting")
		       builder.setMessage(thjbgdgg.mSReset).setPositiveButton("Yes", dialogClickListener)
		   	  	.setNegativeButton("No", dialogClickListener).show();
	}
	/**
	 * Builds the reset dialog; the Reset button checks the password field and goes on to the
	 * confirmation step, while OK just closes the dialog.
	 */
	private void ResetPassword()
	{
		LayoutInflater li = LayoutInflater.from(context);
	    View promptsViewx = li.inflate(R.layout.reset, null);
		AlertDialog.Builder alertDialogBuilderx = new AlertDialog.Builder(context);
		alertDialogBuilderx.setView(promptsViewx); 
		// Password is kept in a field so that resetuser, called later from the confirmation
		// dialog, can read the text the user typed.
		Password = (EditText) promptsViewx.findViewById(R.id.passwordx);
        Reset = (Button) promptsViewx.findViewById(R.id.resetx); 
        Reset.setOnClickListener(new View.OnClickListener() 
	    	{
	    		public void onClick(View v) 
	    		{
	    			// A blank password stops here with a toast and no confirmation is shown.
	    			if (TextUtils.isEmpty(Password.getText().toString())) 
		 		    {Toast.makeText(getApplicationContext(),"Password cannot be blank....",Toast.LENGTH_LONG).show();}
	    			else
	    			{
	    				AddUpdateDeletemesg("Reseting");
	    			}
	    		}
	    	});
	    alertDialogBuilderx.setCancelable(false)
		           .setPositiveButton("OK",new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog,int id) 
		        {
		        	
		        	
		        }
		      });
		AlertDialog alertDialogx = alertDialogBuilderx.create();
		alertDialogx.show();
	}
	/**
	 * Sends the new password, username and UserId to a stored procedure on the calling thread,
	 * then returns to the login screen.
	 */
	public void resetuser() 
	{
		InternetChecker();
        try{
	      // Without a network it returns silently, with no toast.
	      if(thjbgdgg.NoNetwork != "Network") {
	    	return;
          } else {
		    thjbgdgg.connect = thjbgdgg.CONN();}
		  try{
	        PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvXLSENuRE ?,?,?");
	        stmt.setString(1, Password.getText().toString());
	        stmt.setString(2, String.valueOf(thjbgdgg.username));
	        stmt.setString(3, thjbgdgg.UserId);
	        stmt.execute();
	        }catch(Exception e){
	          // On an SQL failure it shows SQLerror and stays on this screen.
	          Toast.makeText(getApplicationContext(),thjbgdgg.SQLerror,Toast.LENGTH_LONG).show();
	          return;}
	      // The success toast and the jump to the login activity follow only a completed
	      // execute().
	      Toast.makeText(getApplicationContext(),thjbgdgg.Resetcomplete,Toast.LENGTH_LONG).show();
          Intent intent = new Intent(getApplicationContext(),volar.class);
		  startActivity(intent);
	    } catch (Exception ex){
	    	ex.printStackTrace();
	    }
	}
	/**
	 * A first back-key press, not a repeat, is routed to onBackPressed before normal key handling
	 * continues.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    if ((keyCode == KeyEvent.KEYCODE_BACK)
	            && event.getRepeatCount() == 0) {
	        onBackPressed();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	/**
	 * super.onBackPressed is not called, so back never closes this screen; it only shows a hint to
	 * use logout.
	 */
	@Override
	public void onBackPressed() 
	{	
		Toast.makeText(getApplicationContext(),"Please click the LOGOUT button!",Toast.LENGTH_LONG).show();
	}
	/**
	 * Scans every network the system reports and records whether a WIFI or MOBILE one is
	 * connected.
	 */
	private boolean InternetChecker()
	{
		ConnectivityManager conMgr=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		 NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();

		 boolean WIFI = false;

		 boolean MOBILE = false;

		  for (NetworkInfo ni : netInfo) {

		    if (ni.getTypeName().equalsIgnoreCase("WIFI"))

		      if (ni.isConnected())

		        WIFI = true;

		    if (ni.getTypeName().equalsIgnoreCase("MOBILE"))

		      if (ni.isConnected())

		        MOBILE = true;

		  }
		  
		  // Either result can write NoNetwork first; the later true checks overwrite it, so with
		  // WIFI connected and MOBILE not, the final value is "Network". It reads "NoNetwork" only
		  // when neither is connected.
		  if(WIFI == false)
			thjbgdgg.NoNetwork = "NoNetwork";
		  if(MOBILE == false)
			thjbgdgg.NoNetwork = "NoNetwork";
		  
		  if(WIFI == true)
			thjbgdgg.NoNetwork = "Network";
		  if(MOBILE == true)
			thjbgdgg.NoNetwork = "Network";
		  // The same result is returned as a boolean, though callers here read only the shared
		  // flag.
		  return WIFI||MOBILE;
	}
	/**
	 * Runs the map download behind a progress dialog and then opens the image; CodeName decides
	 * which branch runs.
	 */
	class AllInBackground extends AsyncTask<String, String, String>
	{
		 @Override
         protected void onPreExecute() 
		 {    
			 super.onPreExecute();
			 // pDialog is created here and dismissed in onPostExecute, so both run on the UI
			 // thread around the background work.
			 pDialog = new ProgressDialog(SecFimi.this);
			 if(thjbgdgg.CodeName == "dowload"){
				 pDialog.setMessage("Loading map, please wait.... ");
			 }
			 pDialog.setIndeterminate(false);
		     pDialog.setCancelable(true);
		     pDialog.show();    
         }
		
		protected String doInBackground(String... args) 
		{
			if(thjbgdgg.CodeName == "dowload")
			{
				if(TextUtils.isEmpty(sPictureurl))
				{
					Toast.makeText(getApplicationContext(),"No image attached!, please click the camera icon to attach an image.",Toast.LENGTH_LONG).show();
				}
				else
				{
					// The download finishes on this worker thread before the viewer runnable is
					// posted, so localftpfile is set by then.
					downloadFTPFileandView();
					SecFimi.this.runOnUiThread(new Runnable()
					{
						public void run()
						{
						     File imgFile = new  File(localftpfile);
						     imgFile.exists();
						     Intent intent = new Intent();
				    	     intent.setAction(android.content.Intent.ACTION_VIEW);
				    	     intent.setDataAndType(Uri.parse("file://" + imgFile), "image/*");
				    	     startActivity(intent);
						}
					});
				}
			}
			return null;
		}
		@Override
        protected void onPostExecute(String file_url) 
		{
            pDialog.dismiss();
            // The "upload" message is shown only when CodeName holds "upload" at the time the task
            // completes.
            if(thjbgdgg.CodeName == "upload")
            {
            	Toast.makeText(getApplicationContext(),"Upload completed",Toast.LENGTH_LONG).show();
            }
        }
	}
}
