/*
 * Shows a community's residents to a logged-in home admin and lets the admin add or remove a
 * resident, open the edit screen, or view a resident's picture. Every network action first sets
 * thjbgdgg.CodeName and then starts AllInBackground. Its onPreExecute picks the progress text, and
 * its doInBackground dispatches to getresidents and Userbycommunity, deletResident, adduser or the
 * FTP download. Tapping a list row copies that row's user id, tenant id, name and picture name
 * into thjbgdgg fields, and the remove, edit and picture buttons read them later. Database calls
 * run off the UI thread on a connection from thjbgdgg.CONN(), and view updates are posted back
 * through runOnUiThread.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeownerResidents extends Activity {
	EditText GenUsername,Password,Fname,Lname;
	Button lbEdit,lbResremove,lduserAdd,ldAdd,ldResearch;
	private ProgressDialog pDialog;
	private  Spinner eLot;
	TextView lbl,tkSelectvalue;
	  ListView lv ;
	public static int save= -1;
	 /**
	  * Pairs each map key filled in getresidents with the row view it is bound to in
	  * homeownerresidentscol, by position, so both arrays must keep the same length and order.
	  */
	 String[] ldfrom = {"Username", "TenantId","Lotnumber","UserId","Name","MaintenancePaymentStatus","Pictureurl"};
	 int[] ldto = {R.id.resusername, R.id.restenantid,R.id.reslot,R.id.userid,R.id.name,R.id.pay,R.id.url};
	final Context context = this;
	ImageView image;
	File directory ;
	String localftpfile=""; 
     /**
      * Indexed by the row's MaintenancePaymentStatus number, so only statuses 0 and 1 map to a
      * drawable; any other value throws inside getresidents and ends in the SQL error toast.
      */
     int [] published = {R.drawable.x,R.drawable.y};
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeownerresidents);
        // Clears any earlier selection so remove and edit refuse to act until a row is tapped on
        // this screen.
        thjbgdgg.restenantid="";
        thjbgdgg.resUsernameId="";
        this.getWindow().setSoftInputMode(
        		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // With no logged-in user id the login screen opens; finish() only schedules closing, so
        // the setup below still runs.
        if(thjbgdgg.UserId==""){
        	Intent i = new Intent(getApplicationContext(), volar.class);
    		startActivity(i);
    		finish();
        }
        // Local folder for downloaded resident pictures; mkdirs does nothing when the folder
        // already exists.
        directory = new File(Environment.getExternalStorageDirectory() + "/evp");
        directory.mkdirs();
      GenUsername=(EditText)findViewById(R.id.genusername); 
      Password=(EditText)findViewById(R.id.edrassword); 
      Fname=(EditText)findViewById(R.id.edfname); 
      Lname=(EditText)findViewById(R.id.edlname); 
      lbEdit =(Button)findViewById(R.id.lbedit);
      lv = (ListView)findViewById(R.id.tklist);
      eLot= (Spinner) findViewById(R.id.elot);
      lbResremove=(Button)findViewById(R.id.lbresremove);
      lduserAdd=(Button)findViewById(R.id.lduseradd);
      findViewById(R.id.viewpic).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog is shown first so the image field points at its ImageView before the
				// download task draws into it.
				Splash();
				thjbgdgg.CodeName = "dowload";
				new AllInBackground().execute();
			}});
			// The initial load fills the resident list and the lot spinner in one background task.
			thjbgdgg.CodeName = "Loading";
			new AllInBackground().execute();
			//remove user from communities
			lbResremove.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// resUsernameId is only set by a row tap, so an empty value means nothing is
					// selected.
					if (TextUtils.isEmpty(thjbgdgg.resUsernameId.toString())){
						Toast.makeText(getApplicationContext(), thjbgdgg.hremove, Toast.LENGTH_LONG).show();
					}else{
					AddUpdateDeletemesg("Deleting");
					}
					
				}});
			// Edit button 
			lbEdit.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(thjbgdgg.resUsernameId.toString())){
						Toast.makeText(getApplicationContext(),"Please select a resident to edit", Toast.LENGTH_LONG).show();
					}else{
					// The chosen resident stays in the thjbgdgg fields set by the row tap while
					// the edit screen is open.
					Intent i = new Intent(getApplicationContext(), residentA.class);
					startActivity(i);
					}
				}});
		
			lduserAdd.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Fields are checked in the order password, first name, last name, and only
					// the first blank one is reported.
					if (TextUtils.isEmpty(Password.getText().toString())){
						Toast.makeText(getApplicationContext(),"Password cannot be blank....", Toast.LENGTH_LONG).show();
					}else{
						if (TextUtils.isEmpty(Fname.getText().toString())){
							Toast.makeText(getApplicationContext(),"First name cannot be blank....", Toast.LENGTH_LONG).show();
						}else{
							if (TextUtils.isEmpty(Lname.getText().toString())){
								Toast.makeText(getApplicationContext(),"Last name cannot be blank....", Toast.LENGTH_LONG).show();
						}else{
							// AUTO GENERATE USERNAME : -  
							GenUsername.setText(Fname.getText().toString().toLowerCase().charAt(0)+Lname.getText().toString().toLowerCase());
							AddUpdateDeletemesg("Adding");		
					}
					}
					}
					
				}});
			// Single choice keeps one highlighted row, matching the one selection held in
			// thjbgdgg.
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv.setBackgroundResource(R.drawable.shade);
			lv.setSelector(R.drawable.darkshade);
			
			 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View row,
							int position, 	long id) {
						// Reads the tapped row's bound text views rather than the adapter data, so
						// these views must stay in the row layout even if hidden.
						thjbgdgg.resUsernameId = ((TextView) row.findViewById(R.id.userid)).getText().toString();
						thjbgdgg.restenantid = ((TextView) row.findViewById(R.id.restenantid)).getText().toString();
						thjbgdgg.name = ((TextView) row.findViewById(R.id.name)).getText().toString();	
						thjbgdgg.url = ((TextView) row.findViewById(R.id.url)).getText().toString();	
						Toast.makeText(getApplicationContext(),thjbgdgg.name+" Selected", Toast.LENGTH_LONG).show();	
					}});
    }
	/**
	 * Asks for confirmation before adding or removing. Yes stores dowhat as the task code and
	 * starts the background task, and No only shows a toast. The callers here pass only "Adding"
	 * or "Deleting"; any other value shows no dialog.
	 */
	public void AddUpdateDeletemesg(final String dowhat) {    
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		       switch (which){
		    case DialogInterface.BUTTON_POSITIVE:
		    	if(dowhat=="Adding"){
		    		thjbgdgg.CodeName = dowhat;
		   		 new AllInBackground().execute();
				}
				if(dowhat=="Deleting"){
					thjbgdgg.CodeName = dowhat;
			   		 new AllInBackground().execute();
				}
		        break;

		    case DialogInterface.BUTTON_NEGATIVE:
		        Toast.makeText(HomeownerResidents.this, "Process canceled...", Toast.LENGTH_LONG).show();
		    	break;
		    }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(HomeownerResidents.this);
		if(dowhat=="Adding"){
			builder.setMessage(thjbgdgg.Sadd).setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener).show();
		}
		if(dowhat=="Deleting"){
			builder.setMessage(thjbgdgg.Sremove).setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener).show();
		}
	}
	// Dialog holding the resident image view
	private void Splash(){
		// Re-assigning image on each call makes the download task draw into the dialog opened most
		// recently.
		View view = LayoutInflater.from(context).inflate(R.layout.residentimage, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		image = (ImageView) view.findViewById(R.id.imgph);
		// The dialog is not cancelable, so only OK closes it; the handler adds nothing beyond the
		// default dismiss.
		builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
/**
 * Runs one action per execution, chosen by thjbgdgg.CodeName. That value is read both before and
 * during the background work, so it must not change while a task is pending.
 */
class AllInBackground extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
	 @Override
		protected void onPreExecute() {
		 super.onPreExecute();
		  // A fresh dialog is made per task; the user can cancel it, which hides it without
		  // stopping the background work.
		  pDialog = new ProgressDialog(HomeownerResidents.this);
		 if(thjbgdgg.CodeName == "Loading"){
		  pDialog.setMessage("Loading "+thjbgdgg.Cloading);
		  }
		 if(thjbgdgg.CodeName == "dowload"){
			  pDialog.setMessage("Loading image, please wait.... ");
			  }
		 if(thjbgdgg.CodeName == "Deleting"){
			  pDialog.setMessage("Removing "+thjbgdgg.Csarinfo);
			  }
		 if(thjbgdgg.CodeName == "Adding"){
			  pDialog.setMessage("Adding "+thjbgdgg.Csarinfo);
			  }
		  pDialog.setIndeterminate(false);
		  pDialog.setCancelable(true);
		  pDialog.show();
		 }
		/**
		 * Runs the action selected by thjbgdgg.CodeName
		 * */
		protected String doInBackground(String... args) {
			if(thjbgdgg.CodeName == "Loading"){
				// Both queries run in sequence on the same shared connection: the resident list
				// first, then the lot choices for the add form.
				getresidents();
				Userbycommunity(Fname.getText().toString(),Lname.getText().toString());
			}
			if(thjbgdgg.CodeName=="Deleting"){
				deletResident(thjbgdgg.resUsernameId);
			}
			if(thjbgdgg.CodeName=="Adding"){
				adduser();
			}
			
			if(thjbgdgg.CodeName == "dowload"){
				// url is empty when the selected row has no picture or no row has been tapped yet.
				if(TextUtils.isEmpty(thjbgdgg.url)){
						runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "No image attached!, please click the camera icon to attach an image.", Toast.LENGTH_LONG).show(); } });
					
				}
				else{
					// The download blocks this thread, so the file is complete, or absent, before
					// the UI step below reads it.
					downloadFTPFileandView();	
					runOnUiThread(new Runnable() {
				        public void run() {
				        	 File imgFile = new  File(localftpfile);
				              // If the path was refused, localftpfile is empty and no such file
				              // exists, so the old image stays while the sizing below still
				              // applies.
				              if(imgFile.exists()){

				            	    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

				            	    image.setImageBitmap(myBitmap);
				            	  
				            	    
				            	}  
				            // Define parameters
							   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1024, 1024);
				            	// Center the imageview
							   params.gravity = Gravity.CENTER;
							   //assign the params to your imageview
							    image.setLayoutParams(params);
				                           }
				    });
					
				}	
			}
			
			return null;
		}
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// Runs on the UI thread after doInBackground, whichever action ran.
			pDialog.dismiss();

		}

	}
//========================================== manage resident==================
	public void adduser(){
		// Adds a resident with the generated username and the form's password, names and lot, then
		// reloads the list; with no network it returns silently.
		InternetChecker();
		if(!(thjbgdgg.NoNetwork == "Network")){
			 return;
		}
		try{
			thjbgdgg.connect = thjbgdgg.CONN();
			
			 try{
		 	// The five quoted zeros are fixed values between the username and community
		 	// parameters; the seven placeholders are filled in order below.
		 	PreparedStatement ps =thjbgdgg.connect.prepareStatement("exec epvXLSENuandResident ?,?,'0','0','0','0','0',?,?,?,?,?");
		 	ps.setString(1, Password.getText().toString());
		 	ps.setString(2, GenUsername.getText().toString());
		 	ps.setString(3, String.valueOf(thjbgdgg.community));
		 	ps.setString(4, String.valueOf(thjbgdgg.communityId));
		 	ps.setString(5, Fname.getText().toString());
		 	ps.setString(6, Lname.getText().toString());
		 	// With an empty lot spinner, getSelectedItem returns null and the toString call
		 	// throws. The inner catch then shows the SQL error toast without adding.
		 	ps.setString(7, eLot.getSelectedItem().toString());
		 	ps.execute();
		 }catch (Exception x){
		 	runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show(); } });
		 	return;
		 }
			 // Runs only after a successful insert; a failure from CONN() skips both steps and is
			 // only printed.
			 getresidents();}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Removes the resident whose user id came from the tapped row, then reloads the list. A failed
	 * call shows the SQL error toast and keeps the old list.
	 */
	public void deletResident(String delId){
		InternetChecker();
		if(!(thjbgdgg.NoNetwork == "Network")){
			 return;
		}
		try{
			thjbgdgg.connect = thjbgdgg.CONN();
			
			 try{
		 	thjbgdgg.connect.createStatement().execute("exec epvdeleteresidentbyUserId '"+delId+"'");	
		 }catch (Exception x){
		 	runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show(); } });
		 	return;
		 }
			 getresidents();}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Links the generated username to the selected lot; errors from the statement are dropped and
	 * the list is reloaded either way.
	 */
	public void addResident(){
		InternetChecker();
		if(!(thjbgdgg.NoNetwork == "Network")){
			 return;
		}
		try{
			thjbgdgg.connect = thjbgdgg.CONN();
			
			 try{
		 	PreparedStatement ps =thjbgdgg.connect.prepareStatement("exec epvaddresident ?,?");
		 	ps.setString(1, GenUsername.getText().toString());
		 	ps.setString(2, eLot.getSelectedItem().toString());
		 	ps.executeQuery();
		 }catch (Exception x){
		
		 }
			 getresidents();}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Fills the lot spinner with each Lot value returned for the logged-in user and community. An
	 * empty result leaves the spinner with no items, which makes adduser fail.
	 */
	public void Userbycommunity(String Fname, String Lname){
		InternetChecker();
		 try{
	         if(!(thjbgdgg.NoNetwork == "Network")){
	        	 runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show(); } });
	        	 return;
	         }
  thjbgdgg.connect = thjbgdgg.CONN();
	         }catch(Exception c){
	        	 c.printStackTrace(); 
	        	 return;
	         }
	 	try {
	 		ResultSet rs =thjbgdgg.connect.createStatement().executeQuery("exec evpmyHomeadminLots '"+thjbgdgg.UserId+"','"+thjbgdgg.communityId+"'");
	 		final List<String> listuser = new ArrayList<String>();
		      while(rs.next()) {
		    	  listuser.add(rs.getString("Lot"));
		      }
		       
		      // Views may only be changed on the UI thread, so the adapter is built and set there.
		      runOnUiThread(new Runnable() {
			        public void run() {
			        	ArrayAdapter<String> adp1=new ArrayAdapter<String>(HomeownerResidents.this,android.R.layout.simple_list_item_1, listuser);
			         adp1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		      eLot.setAdapter(adp1);
			        }
		      });
	 	} catch (Exception e) {
	 		runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show(); } });
	 	}
	}
	/**
	 * Copies the selected picture from the FTP server's images folder into the local folder under
	 * the same name. The local path must resolve inside that folder, or localftpfile is cleared
	 * and nothing is fetched. Errors are printed and the connection is closed.
	 */
	private void downloadFTPFileandView(){
		
	    FTPClient client = new FTPClient();
	    localftpfile =  directory+ "/" + thjbgdgg.url;
	    // For example, a name of ../a.jpg resolves to the storage root, outside the folder, so it
	    // is refused.
	    if (!isInsideDirectory(new File(localftpfile))) {
	        localftpfile = "";
	        return;
	    }
	    	    try {
	    	        // Lets network and disk work pass StrictMode checks on this thread for API
	    	        // levels above Gingerbread.
	    	        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
	    	            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    	            StrictMode.setThreadPolicy(policy);
	    	        }
	    	        client.connect(thjbgdgg.urlx,21);
	    	    	client.login(thjbgdgg.ftpuser, thjbgdgg.ftppass);
	                File downloaded = new File(localftpfile);
	                // Creates an empty file if none exists; download then writes the fetched bytes
	                // into it.
	                downloaded.createNewFile();
	                  // download blocks until the transfer ends; each listener callback posts its
	                  // toast to the UI thread.
	                  client.download(thjbgdgg.ftploc+"/images/" + thjbgdgg.url , downloaded, new FTPDataTransferListener() {
	                      public void started() {
	                      }
	                      public void transferred(int length) {
	                          // Yet other length bytes has been transferred since the last time this
	                          // method was called
	                      }
	                      public void completed() {
	                    	  runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(), " completed ...", Toast.LENGTH_SHORT).show(); } });
	                      }
	                      public void aborted() {
	                    	  runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(), " Loading aborted,please try again...", Toast.LENGTH_SHORT).show(); } });
	                      }
	                      public void failed() {
	                    	  runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(), "  failed ...", Toast.LENGTH_SHORT).show(); } });
	                          System.out.println(" failed ...");
	                      }
	                  });
	    } catch (Exception e) {
	            e.printStackTrace();
	            try {
	                client.disconnect(true);
	            } catch (Exception e2) {
	                e2.printStackTrace();
	            }
	        }
	}
	/**
	 * Compares canonical paths so that .. and links are resolved first. The trailing separator
	 * stops a sibling such as evp2 from matching evp. Any IOException counts as outside.
	 */
	private boolean isInsideDirectory(File file) {
		try {
			String base = directory.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	  
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Only the first back press, not key repeats, is turned into onBackPressed; other keys go
         // to the default handling.
         if ((keyCode == KeyEvent.KEYCODE_BACK)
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
  private void back(){
    	
    	// Opens ResFimi with an empty bundle and closes this screen in place of the default back
    	// behaviour.
    	Intent i = new Intent(getApplicationContext(), ResFimi.class);
    	Bundle bundle = new Bundle();
    	i.putExtras(bundle);
    	startActivity(i);
    	finish();
    }
  	/**
  	 * Loads the residents for the logged-in user and community into the list. With no network it
  	 * shows the no-internet toast. Any failure after connecting, including a bad status value,
  	 * shows the SQL error toast and leaves the list unchanged.
  	 */
  	public void getresidents(){
			InternetChecker();
			 try{
		         if(!(thjbgdgg.NoNetwork == "Network")){
		        	 runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show(); } });
		        	 return;
		         }
		    thjbgdgg.connect = thjbgdgg.CONN();
		         }catch(Exception c){
		        	 c.printStackTrace(); 
		        	 return;
		         }
		 	try {
		 		ResultSet rs =thjbgdgg.connect.createStatement().executeQuery("exec evpmyHomeadminResident '"+thjbgdgg.UserId+"','"+thjbgdgg.communityId+"'");
		 		 final List<Map<String,String>> data = new ArrayList<Map<String,String>>();
		 				 
			      while(rs.next()) {
			    	
			    	  // The 2 is only an initial capacity; the map grows to hold all seven keys.
			    	  Map<String,String> datum = new HashMap<String, String>(2);
			    	  	// Display values carry labels and a trailing space, so lot 12 becomes
			    	  	// "Lot: 12 ". The id fields are stored raw, so row taps read them
			    	  	// unchanged.
			    	  	datum.put("Username", "Username "+rs.getString("Username")+" ");
			          datum.put("TenantId",rs.getString("TenantId"));
			          datum.put("Lotnumber", "Lot: "+rs.getString("Lotnumber")+" ");
			          datum.put("UserId", rs.getString("UserId"));
			          datum.put("Name","Name "+ rs.getString("Name")+" ");
			          // The status text is parsed and used as an index, so "1" picks the second
			          // entry of published and stores its resource id as decimal text. A null or
			          // non-numeric status throws.
			          datum.put("MaintenancePaymentStatus",Integer.toString(published[Integer.parseInt(rs.getString("MaintenancePaymentStatus"))]));
			          datum.put("Pictureurl", rs.getString("Pictureurl"));
			          data.add(datum);
			      }
			      runOnUiThread(new Runnable() {
			        public void run() {
                       SimpleAdapter adp1 = new SimpleAdapter(HomeownerResidents.this, data, R.layout.homeownerresidentscol, ldfrom, ldto);
			               lv.setAdapter(adp1);
			        
			            // Shown after every successful reload, including the ones that follow an
			            // add or a remove.
			            Toast.makeText(getApplicationContext(), "Process complete", Toast.LENGTH_LONG).show();
			        }});
		 	} catch (Exception e) {
		 		runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show(); } });
		 	}
		}
  // Internet Checker 
   	 private boolean InternetChecker(){
	  		   // Scans all networks for a connected WIFI or MOBILE one and records the result in
	  		   // thjbgdgg.NoNetwork, which callers read in place of the return value.
	  		   boolean ok=false;
	  		   ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	              NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	              boolean wifi = false;
	              boolean m= false;
	              for (NetworkInfo ni : netInfo) {
	                  if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	                      if (ni.isConnected())
	                          wifi = true;
	                  if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	                      if (ni.isConnected())
	                    	  m = true;
	              }
	              // The true checks come after the false ones, so either connection wins. For
	              // example, with wifi connected and mobile not, the code first writes NoNetwork,
	              // then Network.
	              if(wifi==false){
	            	  thjbgdgg.NoNetwork ="NoNetwork";
                }
	              if(m==false){
	            	  thjbgdgg.NoNetwork ="NoNetwork";
	              }
	              if(wifi==true){
	            	  thjbgdgg.NoNetwork ="Network";
                }
	              if(m==true){
	            	  thjbgdgg.NoNetwork ="Network";
	              }
	              if ((wifi==true)||(m==true)) {
	                 ok = true;
	              } else {
	                  ok = false;}
	     return ok;
	  	}
}
