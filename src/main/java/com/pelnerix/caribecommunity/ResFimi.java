/*
 * Main menu activity for a signed-in user. onCreate sends the user to volar when thjbgdgg.UserId
 * is empty, sends security admins to SecFimi and admins to FimiTickets, then wires menu buttons
 * that recheck connectivity and route through Permissions to other screens. State is shared
 * through static fields on thjbgdgg. InternetChecker writes NoNetwork and every handler reads it;
 * CodeName must be set before AllInBackground starts, because it picks the task's job. That task
 * either loads notice board rows through Allposts into the updates dialog list, or downloads a map
 * image over FTP and opens it in a viewer. Password reset runs ResetPassword, then
 * AddUpdateDeletemesg to confirm, then resetuser.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResFimi extends Activity {

	int iserid;
	int adcount;
	int getcodeInt = 0;
	int sendbarcode = 0;
	int in;
	int inout;
	/**
	 * Drawables indexed by the Active column in Allposts: value 0 picks R.drawable.x and 1 picks
	 * R.drawable.y. Any other value throws inside the row loop and ends in the SQL error toast.
	 */
	int[] published = new int[] { R.drawable.x, R.drawable.y};
	TextView lbuser;
	TextView lbpass;
	TextView main;
	TextView getcode;
	TextView status;
	int limit;
	String NoNetwork;
	Button loginX;
	Button iMMap;
	String provider;
	String lat;
	Button iMvisitor;
	TextView Logout;
	TextView Resetmypassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resmenu);
		
		// Without a user id the menu cannot work, so control returns to volar and the activity
		// finishes before any view or listener is set up.
		if (thjbgdgg.UserId == "") {
			final Intent intent1 = new Intent(getApplicationContext(),volar.class);
        	startActivity(intent1);
        
        	finish();
        	return;
        	}
		
		 // finish() only marks the activity to close, so the rest of onCreate still runs after an
		 // EXIT extra.
		 if (getIntent().getBooleanExtra("EXIT", false)) {
		        finish();
		    }
		 // Local folder for downloads; downloadFTPFileandView builds its target path from this
		 // field, so it must be set before the map button can be used.
		 directory = new File(Environment.getExternalStorageDirectory()
					+ "/evp");
			directory.mkdirs();
		
      this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Security admins get SecFimi and return before any button is wired; this activity is not
		// finished and stays beneath it.
		if(thjbgdgg.Securityadmin){
			final Intent intent1 = new Intent(getApplicationContext(),
					SecFimi.class);
			startActivity(intent1);
			return;}
		
		// Admins get FimiTickets on top, but unlike security admins this menu still finishes its
		// setup underneath.
		if(thjbgdgg.Admin){
			final Intent intent1 = new Intent(getApplicationContext(),
					FimiTickets.class);
			startActivity(intent1);}
			
		
		// Sets thjbgdgg.NoNetwork up front; each click handler calls it again because connectivity
		// can change while the menu is open.
		InternetChecker();
		
		Logout = (TextView) findViewById(R.id.logout);
		Resetmypassword = (TextView) findViewById(R.id.resetpasswword);
		iMprofile = (Button) findViewById(R.id.immyprofile);
		iMboard = (Button) findViewById(R.id.imnoticeboard);
		iMvisitor = (Button) findViewById(R.id.imadvisitor);
		iMMap  = (Button) findViewById(R.id.immapa);
		
		IMresidents  = (Button) findViewById(R.id.imresidents);
		// The residents list button is shown only to home admins.
		if(!thjbgdgg.Homeadmin){ IMresidents.setVisibility(View.GONE);}
		IMresidents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InternetChecker();
				if (thjbgdgg.NoNetwork == "Network") {				
					Permissions("6");	
					}else{Toast.makeText(ResFimi.this, "No internet", Toast.LENGTH_LONG).show();}	
			}});
		
		Logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getApplicationContext(),volar.class);
		        startActivity(intent);
		        finish();
			}
		});
		
		Resetmypassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ResetPassword();
			}
		});
		
		iMprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				InternetChecker();
				if (thjbgdgg.NoNetwork == "Network") {
				// A myprofileid of "0" has no resident profile linked, so the profile screen is
				// blocked with a toast.
				if(thjbgdgg.myprofileid.equals("0")){
					 Toast.makeText(getApplicationContext(), "Your account is not configured as a resident, ask your administrator to configure your account!", Toast.LENGTH_LONG).show();
					 return;}
				
				// The profile screen shows the user's own record; these shared fields must be
				// written before Permissions starts it.
				thjbgdgg.restenantid =thjbgdgg.myprofileid;
				thjbgdgg.resUsernameId = thjbgdgg.UserId;
				   Permissions("3");	
				}else{Toast.makeText(ResFimi.this, "No internet", Toast.LENGTH_LONG).show();}	
			}});
		
		
		iMvisitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				InternetChecker();
				if (thjbgdgg.NoNetwork == "Network") {	
					// Without a linked profile the user first picks a lot from the residents list
					// (code 6) instead of opening the visitors screen.
					if(thjbgdgg.myprofileid.equals("0"))
					{

						 Toast.makeText(getApplicationContext(), "Choose the resident LOT, the visitor will be going to!", Toast.LENGTH_LONG).show();
						 Permissions("6");
						 return;}
					
				   Permissions("5");	
				}else{Toast.makeText(ResFimi.this, "No internet", Toast.LENGTH_LONG).show();}	
			}});
		
		
		iMboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InternetChecker();
				if (thjbgdgg.NoNetwork == "Network") {
				Permissions("4");
				}else{Toast.makeText(ResFimi.this, "No internet", Toast.LENGTH_LONG).show();}	
			}});
		
		
		iMMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				InternetChecker();
				if (thjbgdgg.NoNetwork == "Network") {
				// CodeName selects the map download branch in AllInBackground and must be set
				// before execute().
				thjbgdgg.CodeName="dowload";
				new AllInBackground().execute();
				}else{Toast.makeText(ResFimi.this, "No internet", Toast.LENGTH_LONG).show();}	
			}});
		
	// The updates dialog shows once per run: the "firstlogin" marker is replaced with "1", so
	// later onCreate calls skip it.
	if(thjbgdgg.cupdates.equals("firstlogin")){
				CommunityUpdates();
				thjbgdgg.cupdates="1";
			}
				
	}// onCreate
	
	////////////////////////Community updates\/////////////////////////
	
	private void CommunityUpdates() {
		
		LayoutInflater li = LayoutInflater.from(cucontext);
		View promptsView = li.inflate(R.layout.cupdates, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cucontext);
		// set cupdates to alertdialog builder
		alertDialogBuilder.setView(promptsView);
		
		// culist must be assigned before the task starts, because Allposts fills it from the
		// background thread.
		culist = (ListView) promptsView.findViewById(R.id.tklist);
		thjbgdgg.CodeName = "Updates";
		new AllInBackground().execute();
		
		// set dialog message
		alertDialogBuilder
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog,	int id) {
				
			}
		});	
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		// show it
		alertDialog.show();
		
	}	
	final Context cucontext = this;	
	ListView culist = null;
	
	/**
	 * Runs on the AsyncTask thread. It opens a connection through thjbgdgg.CONN and runs the
	 * notice board procedure with the post filter, community id and lot. Each row becomes a map,
	 * and the list is bound to culist on the UI thread. The updates path passes an empty filter.
	 */
	public void Allposts(String thepost) {
		InternetChecker();
		// Connect to database
		try {
			if (thjbgdgg.NoNetwork == "Network") {
				thjbgdgg.connect = thjbgdgg.CONN();

			} else {
				Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
				return;
			}
		} catch (Exception e) {
			// A failed connection ends the call with no message shown to the user.
			e.printStackTrace();
			return;
		}

		try {

			PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvCmomunityboardViewAllFaces ?,?,?");
			stmt.setString(1, thepost);
			stmt.setString(2, String.valueOf(thjbgdgg.communityId));
			stmt.setString(3, String.valueOf(thjbgdgg.lot));
			ResultSet reset = stmt.executeQuery();
			// ldfrom and ldto pair by position, so Published fills R.id.postactive, createddate
			// fills R.id.createddate and Active fills R.id.pub. Both arrays must keep the same
			// order and length.
			final String[] ldfrom = new String[] { "CommunityNoticeBoardId", "Noticetext", "Firstname", "Lastname", "subject", "Published", "createddate", "Active" };
			final int[] ldto = new int[] { R.id.communitynoticeboardid, R.id.noticetext, R.id.firstname, R.id.lastname, R.id.subject, R.id.postactive, R.id.createddate, R.id.pub };

			final List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			while (reset.next()) {
								
				Map<String, String> datum = new HashMap<String, String>(2);

				datum.put("CommunityNoticeBoardId", reset.getString("CommunityNoticeBoardId"));
				datum.put("Noticetext", "Notice: " + reset.getString("Noticetext"));
				datum.put("Firstname", "Post by: " + reset.getString("Firstname")+" ");
				datum.put("Lastname", " " + reset.getString("Lastname"));
				datum.put("subject", "Subject: " + reset.getString("subject"));
				// Published shows the raw Active value as text, while the Active key below holds
				// the drawable id for the icon.
				datum.put("Published", "Published: " + reset.getString("Active"));
				datum.put("createddate", "date:" + reset.getDate("createddate"));

				// Example: Active "1" parses to 1 and selects published[1], R.drawable.y, stored
				// as its decimal string so SimpleAdapter can bind it to an image view.
				datum.put("Active", Integer.toString(published[Integer.parseInt(reset.getString("Active"))]));
				data.add(datum);
			}

			// The adapter must be set on the UI thread, because this method runs in the
			// background.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					SimpleAdapter ListAdapter = new SimpleAdapter(ResFimi.this, data, R.layout.communityboardcolupdates, ldfrom, ldto);
					culist.setAdapter(ListAdapter);
					Toast.makeText(getApplicationContext(), "Notifications updated!",Toast.LENGTH_LONG).show();
				}

			});
			// end runnable
		} catch (Exception e) {
			// Any failure in the query or row mapping, including a non-numeric Active or one
			// outside 0 to 1, shows the shared SQL error text.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
				}
			});
		}

	}// end Allposs
	
	ImageView image;
	String SMSBarcode;
	String fileUri;
	String publicImg;
	String publicbarcode;
	long totalSize = 0;
	Button getbarcodeX;
	TextView limitlabelX;
	TextView lblimitX;
	File directory;

	/**
	 * Downloads sPictureurl from the FTP images folder into directory, at the path stored in
	 * localftpfile that the viewer later opens. Example: folder <external>/evp and EPVsite.jpg
	 * give <external>/evp/EPVsite.jpg.
	 */
	private void downloadFTPFileandView() {

		FTPClient client = new FTPClient();
		localftpfile = directory + "/" + sPictureurl;

		try {

			// Relaxes this thread's StrictMode policy so its network calls are not rejected;
			// applied only on releases newer than Gingerbread.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			client.connect(thjbgdgg.urlx, 21);

			client.login(thjbgdgg.ftpuser, thjbgdgg.ftppass);

			File localFile = null;
		localFile = new File(localftpfile);
			localFile.createNewFile();
			// download blocks until the transfer ends. The listener posts its toasts through
			// runOnUiThread because this code runs off the UI thread.
			client.download( thjbgdgg.ftploc + "/images/" + sPictureurl,
				localFile, new FTPDataTransferListener() {

					public void transferred(int length) {
					}

					public void started() {

						return;
					}

					public void failed() {

						runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(), "  failed ...",
								Toast.LENGTH_SHORT).show(); } });
						System.out.println(" failed ...");
					}

					public void completed() {

						runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(), " completed ...",
								Toast.LENGTH_SHORT).show(); } });

						return;

					}

					public void aborted() {

						runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(),
								" Loading aborted,please try again...",
								Toast.LENGTH_SHORT).show(); } });
					}
				});

		} catch (Exception e) {
			// On any error the client is disconnected. The local file was already created, so an
			// empty or partial file can remain at localftpfile.
			e.printStackTrace();

			try {
				client.disconnect(true);

			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
	final Context context = this;
	
	/**
	 * Builds a dialog from the mapo layout and keeps its ImageView in image; OK only closes it.
	 */
	private void Mapview() {
		
		
		// get mapo view
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.mapo, null);

		// set mapo to alertdialog builder
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setView(promptsView);

		image = (ImageView) promptsView.findViewById(R.id.imgph);
			
		// set dialog message
		alertDialogBuilder
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog,	int id) {
				
			
					
			}
		});
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		// show it
		alertDialog.show();	
	}
	
	/**
	 * Asks for confirmation before an action. Only "Reseting" shows a dialog: Yes runs resetuser
	 * and No shows a cancel toast.
	 */
	public void AddUpdateDeletemesg(String save) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (save == "Reseting")
						resetuser();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					Toast.makeText(ResFimi.this, "Process canceled...",
							Toast.LENGTH_LONG).show();
					// No button clicked
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (save == "Reseting") {
			builder.setMessage(thjbgdgg.mSReset)
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		}

	}	

	
	EditText edpass;
	EditText eduser;
	Button Reset;
	EditText Password;
	/**
	 * Shows the reset dialog. Password is kept in a field so resetuser can read the typed value
	 * after confirmation. A blank entry stops at a toast before the confirmation step.
	 */
	private void ResetPassword() {
		// get reset view
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.reset, null);

		// set reset view to alertdialog builder
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setView(promptsView);
				
		Password = (EditText)promptsView.findViewById(R.id.passwordx);
		Reset = (Button)promptsView.findViewById(R.id.resetx);
		Reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if(TextUtils.isEmpty(Password.getText().toString())){
					
					Toast.makeText(getApplicationContext(), "Password cannot be blank....", Toast.LENGTH_LONG).show();
					return;}
				
				AddUpdateDeletemesg("Reseting");
			}
		});
		
		// set dialog message
		alertDialogBuilder
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog,	int id) {
				
					
			}
		});
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		// show it
		alertDialog.show();	
				 	
	}

	/**
	 * Calls the password procedure with the new password, thjbgdgg.username and UserId. On success
	 * it shows Resetcomplete and opens volar. Without a network it returns silently, and a
	 * statement error shows the SQL error and skips the redirect.
	 */
	public void resetuser() {
	
		InternetChecker();
		// Connect to database
		try {
			if (thjbgdgg.NoNetwork == "Network") {
				thjbgdgg.connect = thjbgdgg.CONN();
			PreparedStatement	stmt;
			try {
				stmt=	 thjbgdgg.connect.prepareStatement("exec epvXLSENuRE ?,?,?");
				stmt.setString(1, Password.getText().toString());
				stmt.setString(2, String.valueOf(thjbgdgg.username));
				stmt.setString(3, String.valueOf(thjbgdgg.UserId));
				stmt.execute();
		 
	 
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
				return;
			}
			
			Toast.makeText(getApplicationContext(),thjbgdgg.Resetcomplete, Toast.LENGTH_LONG).show();
			 
			final Intent intent1 = new Intent(getApplicationContext(), volar.class);
	    	startActivity(intent1);
			} else {
			
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
    /**
     * Routes a menu code to a screen. Users who are not security admins get 3 profile, 4 board, 5
     * visitors and 6 residents list; admins get 1 and 2. Each branch that opens a screen returns,
     * so one call opens at most one. A code not matched in the first block falls through to the
     * admin block, where a non-admin sees the administrator-only toast.
     */
    private void Permissions(String permid) {
   	 
		if(!thjbgdgg.Securityadmin ){ 
       	
       	
       	if(permid == "3"){  final Intent intent = new Intent(getApplicationContext(), residentA.class);
    		
    		startActivity(intent);
    		return;}
       	
    if(permid == "4"){  final Intent intent = new Intent(getApplicationContext(), Community.class);
    		
    		startActivity(intent);
    		return;}
    	
    // ResidentLot is cleared before the visitors screen opens.
    if(permid == "5"){  thjbgdgg.ResidentLot = "";
    		final Intent intent = new Intent(getApplicationContext(), Myvisitors.class);
    		
    		startActivity(intent);
    		return;}
    
	 if(permid == "6"){  final Intent intent = new Intent(getApplicationContext(), HomeownerResidents.class);
		
		startActivity(intent);
		return;}
	 
       	}else{Toast.makeText(getApplicationContext(), "Access denied, Residents only...",Toast.LENGTH_LONG).show();}
   
   
  if(thjbgdgg.Admin){

	  
  if(permid == "1"){  final Intent intent = new Intent(getApplicationContext(), residents.class);
		
		startActivity(intent);
		return;}
	 

   if(permid == "2"){  final Intent intent = new Intent(getApplicationContext(), Homeowner.class);
	
	startActivity(intent);
	return;}
	 
   
   // For admins, code 5 ends here without opening anything.
   if(permid == "5"){
	   return;
	   
	   }
   
  }else{Toast.makeText(getApplicationContext(), "Access denied, Administrator only...",Toast.LENGTH_LONG).show();}	
	
	}
    
    TextView percentagex;
	
	private ProgressDialog pDialog;
	Button createbarbtn;

	Button iMprofile;
	Button iMboard;
	Button IMresidents;
	
	int Price;
	String username;
	int CompanyId;
	boolean VIP;
	boolean Active;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back press is sent to onBackPressed; held-key repeats are not.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

	        onBackPressed();
	    }

	    return super.onKeyDown(keyCode, event);
	}
	 @Override
	    public void onBackPressed() {
		 
		 // Back never closes this menu; the user is told to use the logout control, which opens
		 // volar and finishes.
		 Toast.makeText(getApplicationContext(), "Please click the LOGOUT button!", Toast.LENGTH_LONG).show();
	    }
	 
	 
	 
	 /**
	  * Full local path of the last download, set by downloadFTPFileandView and read by the viewer
	  * step.
	  */
	 String localftpfile = "";
	 String sPictureurl = "EPVsite.jpg";
	 	 
	 /**
	  * Runs one job chosen by thjbgdgg.CodeName, which is read in each phase, so it must not
	  * change while the task runs. "Updates" loads notice posts, "dowload" fetches and opens the
	  * map, and "upload" only affects the final toast.
	  */
	 class AllInBackground extends AsyncTask<String, String, String> {


				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The dialog message depends on CodeName; other codes show a dialog with no
					// message.
					pDialog = new ProgressDialog(ResFimi.this);
					
					if(thjbgdgg.CodeName =="Updates")
					pDialog.setMessage("Loading updates, please wait");
				
					if(thjbgdgg.CodeName =="dowload")
						pDialog.setMessage("Loading map, please wait.... ");
								
					pDialog.setIndeterminate(false);
					pDialog.setCancelable(true);
					pDialog.show();
				}
	 
				/**
				 * Load the community updates or download and show the map
				 * 
				 * */

				@Override
				protected String doInBackground(String... args) {
					
					if(thjbgdgg.CodeName =="Updates"){
						
						// An empty filter is passed to the notice board procedure for the updates
						// list.
						Allposts("");
					}
					
					if(thjbgdgg.CodeName =="dowload"){
					if(TextUtils.isEmpty(sPictureurl)){
						Toast.makeText(getApplicationContext(), "No image attached!, please click the camera icon to attach an image.",Toast.LENGTH_LONG).show();
					}else{
									
                    downloadFTPFileandView();
                    
                    runOnUiThread(new Runnable() {

						@Override
						public void run() {
							
							  File file = new File(localftpfile);
							  if(file.exists()){}
							  Intent intent = new Intent();
							  intent.setAction(android.content.Intent.ACTION_VIEW);
							  Uri  data = Uri.parse("file://" + file);
							  intent.setDataAndType(data, "image/*");
							 startActivity(intent);
						}
                    
                    });

					}//check picturefield
				}
					return null;
				}
				
	 
				/**
				 * After completing background task
				 * **/
				@Override
				protected void onPostExecute(String file_url) {
					// dismiss the dialog once done
					pDialog.dismiss();
					// Only the "upload" code adds a completion toast after the dialog closes.
					if(thjbgdgg.CodeName =="upload"){
						Toast.makeText(getApplicationContext(), "Upload completed", Toast.LENGTH_LONG).show();
					}
				}
	 
			}// aSyncTask
	 
	  
	 
 
 
           ////////
 private boolean InternetChecker() {
		

		// Scans every network the system reports and records whether WiFi or mobile is connected.
		// The result goes into thjbgdgg.NoNetwork as "Network" or "NoNetwork". Callers read that
		// shared string rather than the returned boolean.
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();
		boolean Network = false;
		boolean WiFi = false;
		boolean ThreeG = false;

		for (NetworkInfo networkInfo : networkInfos) {
			if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
				if (networkInfo.isConnected())
					WiFi = true;

			}

			if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (networkInfo.isConnected())
					ThreeG = true;

			}
		}

		// Later checks overwrite earlier ones, so any connected type wins. Example: with WiFi off
		// and mobile on, this step sets "NoNetwork", then the mobile check below sets "Network".
		if (WiFi == false) {
			thjbgdgg.NoNetwork = "NoNetwork";
		}

		if (ThreeG == false) {
			thjbgdgg.NoNetwork = "NoNetwork";
		}

		if (WiFi == true) {
			thjbgdgg.NoNetwork = "Network";
		}

		if (ThreeG == true) {
			thjbgdgg.NoNetwork = "Network";
		}

		if(WiFi == true || ThreeG == true)
		Network = true;
	
		return Network;
	} 

}
