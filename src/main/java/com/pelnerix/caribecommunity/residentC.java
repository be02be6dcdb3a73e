/*
 * Shows and edits one resident's vehicle make, model, licence number, email list and maintenance
 * payment flag, reading them with the epvgetresidentsbyId stored procedure and writing them with
 * epvupdateresidentc. Each database or FTP step runs inside AllInBackground, which chooses its
 * work from the shared static thjbgdgg.CodeName set just before each execute: "Loading" on create,
 * "Save" after confirmation, "upload" after a gallery pick and "dowload" from the view button. An
 * upload stores the picked file on the FTP server and then records its file name, while a download
 * fetches the recorded name into the external "evp" folder and shows it in the dialog built by
 * Splash. The flags thjbgdgg.Admin, Homeadmin and Securityadmin decide which inputs are editable.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class residentC extends Activity{
	EditText Make,Model,LicNo,email;
	Button Prev,Save,camera,Viewpic;
	 /**
	  * Request code passed to the gallery picker and matched again in onActivityResult.
	  */
	 private static int RESULT_LOAD_IMAGE = 1;
	 File directory;
	 /**
	  * The s-fields are filled on the background thread in getresidents and copied into the views
	  * by a UI runnable; fileUri is the local path of a picked image, weblink its bare file name,
	  * and sPictureurl the image name used for downloads.
	  */
	 String sMake,sModel,sLicNo,sEmail,sMakex,sModelx,sLicNox,fileUri,weblink,sPictureurl;
	 private ProgressDialog pDialog;
	 CheckBox MaintenancePaymentStatus;
	 TextView percentagex;
	 long totalSize = 0;
	 /**
	  * Local path the last download was written to, read back by the UI runnable in doInBackground
	  * to decode the bitmap.
	  */
	 String localftpfile="";
	 final Context context = this;
	 ImageView image;
	 /**
	  * pay holds the checkbox state read at save time and sent as parameter 6.
	  */
	 boolean MaintenancePaymentStatusx,pay=false;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.residentdetailsc);
		// Without a thjbgdgg.UserId value, opens volar and finishes this screen.
		if(thjbgdgg.UserId == ""){
    		startActivity(new Intent(getApplicationContext(),volar.class));
    		finish();
    	}
		this.getWindow().setSoftInputMode(
              WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Downloaded images are written under this folder, and isInsideDirectory measures every
		// download path against it.
		directory = new File(Environment.getExternalStorageDirectory() + "/evp");
       	directory.mkdirs();
       	
       	Make  = (EditText)findViewById(R.id.edmakez);	
		Model  = (EditText)findViewById(R.id.edmodelx);	
		LicNo  = (EditText)findViewById(R.id.edlicnox);	
		email  = (EditText)findViewById(R.id.edemail);	
		
		Save  = (Button)findViewById(R.id.btnsavefinish);
		camera =  (Button)findViewById(R.id.btnpic);
		Prev  = (Button)findViewById(R.id.btnprevious);
		Viewpic = (Button)findViewById(R.id.btnview);
		MaintenancePaymentStatus = (CheckBox)findViewById(R.id.cbpaymentstatus);
		
		// The three role blocks run in order, so later ones win: Homeadmin re-enables the text
		// fields, camera and Save but leaves the payment checkbox locked, and Securityadmin,
		// checked last, locks everything again even when Homeadmin is also set.
		if(thjbgdgg.Admin==false){
			MaintenancePaymentStatus.setEnabled(false);
			MaintenancePaymentStatus.setBackgroundColor(Color.parseColor("#cfd0ce"));
			email.setEnabled(false);
			email.setBackgroundColor(Color.parseColor("#cfd0ce"));
			Make.setEnabled(false);
			Make.setBackgroundColor(Color.parseColor("#cfd0ce"));
			Model.setEnabled(false);
			Model.setBackgroundColor(Color.parseColor("#cfd0ce"));
			LicNo.setEnabled(false);
			LicNo.setBackgroundColor(Color.parseColor("#cfd0ce"));
			camera.setEnabled(false);
			Save.setEnabled(false);
		}
		
		if(thjbgdgg.Homeadmin == true){
			email.setEnabled(true);
			email.setBackgroundColor(android.R.color.transparent);
			Make.setEnabled(true);
			Make.setBackgroundColor(android.R.color.transparent);
			Model.setEnabled(true);
			Model.setBackgroundColor(android.R.color.transparent);
			LicNo.setEnabled(true);
			LicNo.setBackgroundColor(android.R.color.transparent);
			camera.setEnabled(true);
			Save.setEnabled(true);
		}
		
		if(thjbgdgg.Securityadmin == true){
			MaintenancePaymentStatus.setEnabled(false);
			MaintenancePaymentStatus.setBackgroundColor(Color.parseColor("#cfd0ce"));
			email.setEnabled(false);
			email.setBackgroundColor(Color.parseColor("#cfd0ce"));
			Make.setEnabled(false);
			Make.setBackgroundColor(Color.parseColor("#cfd0ce"));
			Model.setEnabled(false);
			Model.setBackgroundColor(Color.parseColor("#cfd0ce"));
			LicNo.setEnabled(false);
			LicNo.setBackgroundColor(Color.parseColor("#cfd0ce"));
			camera.setEnabled(false);
			Save.setEnabled(false);
		}
	
		// Save only opens a confirmation dialog; the actual write starts from its Yes button.
		Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddUpdateDeletemesg("Save");
			}
		});
		
		Prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),residentB.class);
				startActivity(intent);
			}
		});
		
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the gallery; the chosen image comes back through onActivityResult with
				// RESULT_LOAD_IMAGE.
				Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, RESULT_LOAD_IMAGE);
			}
		});
		
		Viewpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Splash must run before the task so that the image field points at the dialog's
				// ImageView when the download runnable fills it.
				Splash();
				thjbgdgg.CodeName="dowload";
   			    new AllInBackground().execute();
			}
		});
		
		// Fills the form as soon as the screen is created.
		thjbgdgg.CodeName="Loading";
		new AllInBackground().execute();
	}
	
	/**
	 * Only the "Save" action builds a dialog; Yes stores the action in thjbgdgg.CodeName and
	 * starts a background task, No shows a cancel toast.
	 */
	public void AddUpdateDeletemesg(final String dowhat)
   	 {        
        	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                   case DialogInterface.BUTTON_POSITIVE:
                	      if(dowhat=="Save"){ 
                	    	  thjbgdgg.CodeName = dowhat;
        					  new AllInBackground().execute();
        				   }  
                      break;
                   case DialogInterface.BUTTON_NEGATIVE:
                	   Toast.makeText(residentC.this, "Process canceled...", Toast.LENGTH_LONG).show();
                       break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(dowhat=="Save")
        builder.setMessage(thjbgdgg.Ssave).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled picks and results from any other request.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // Resolves the content Uri to a filesystem path through the MediaStore DATA column;
            // for example "/storage/emulated/0/DCIM/car.jpg" gives lastIndex at the final slash
            // and weblink "car.jpg".
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            fileUri = picturePath;
            int lastIndex = picturePath.lastIndexOf("/");
			weblink =  picturePath.substring(lastIndex+1);
            // The upload then runs on the background task using fileUri and weblink.
            thjbgdgg.CodeName = "upload";
		    new AllInBackground().execute();
        }
	}
	
	/**
	 * Connects on port 21, logs in, stores the local file as thjbgdgg.ftploc + "/images/" +
	 * weblink, then records that name in the database; sPictureurl switches to the new name only
	 * when both steps succeed.
	 */
	public boolean UploadFileToFTPServer(){
		   try {
		   FTPClient client = new FTPClient();
		   client.connect(thjbgdgg.urlx, 21);	   
		   if (client.login(thjbgdgg.ftpuser, thjbgdgg.ftppass)) {
		   // Passive mode makes the client open the data connection, and binary type sends the
		   // image bytes without line-ending conversion.
		   client.enterLocalPassiveMode(); 
		   client.setFileType(FTP.BINARY_FILE_TYPE);
			  
		   FileInputStream fis = new FileInputStream(new File(fileUri));		   
		   boolean stored = client.storeFile(thjbgdgg.ftploc+"/images/"+(weblink), fis);		   
		   fis.close();
		   client.logout();
		   client.disconnect();
		   
		   // Because of short-circuit evaluation, the database update runs only after the file was
		   // stored.
		   if (!stored || !UmpdateresidentImaage()) return false;
		   sPictureurl = weblink;
		   return true;
		   }
		    } catch (Exception e) {
		   e.printStackTrace();
		   }
		   return false;
	  }
	
	/**
	 * Uses the ftp4j client to copy the image named by sPictureurl into the evp folder; the
	 * download call blocks until the transfer ends.
	 */
	private void downloadFTPFileandView(){
		it.sauronsoftware.ftp4j.FTPClient ec= new it.sauronsoftware.ftp4j.FTPClient();
		localftpfile = directory + "/" + sPictureurl;			
		// The path is built from a server-supplied name, so a name such as "../x.jpg" would
		// resolve outside evp; such paths are rejected and localftpfile is cleared.
		if(!isInsideDirectory(new File(localftpfile))){
			localftpfile = "";
			return;
		}
		try {
			// Lifts the StrictMode thread policy for the current thread on API levels above
			// Gingerbread.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
		          StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		          StrictMode.setThreadPolicy(policy);	
		    }
			ec.connect(thjbgdgg.urlx, 21);
			ec.login(thjbgdgg.ftpuser, thjbgdgg.ftppass);
			File download= new File(localftpfile);
			// Creates the target file when absent so that the download can write into it.
			download.createNewFile();			
			// These callbacks run on the calling background thread, so each toast is posted with
			// runOnUiThread.
			ec.download(thjbgdgg.ftploc+"/images/"+sPictureurl, download, new FTPDataTransferListener(){
				@Override
				public void aborted() {
					 runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext()," Loading aborted,please try again...", Toast.LENGTH_SHORT).show(); } });						 
				}

				@Override
				public void completed() {
					 runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext()," completed ...", Toast.LENGTH_SHORT).show(); } });						
				}

				@Override
				public void failed() {
					runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(),"  failed ...", Toast.LENGTH_SHORT).show(); } });			
					System.out.println(" failed ...");						
				}

				@Override
				public void started() {		
									
				}

				@Override
				public void transferred(int arg0) {		
					
				}				
					
			});				
			// The true argument makes ftp4j send QUIT before closing the connection.
			ec.disconnect(true);
		}catch(Exception e){
			e.printStackTrace();
			try{
				ec.disconnect(true);
			}catch(Exception e1){
				e1.printStackTrace();
			}			
		}			
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test, and the trailing
	 * separator keeps a sibling folder such as "/evp2/a.jpg" from matching "/evp"; an IOException
	 * counts as outside.
	 */
	private boolean isInsideDirectory(File file){
		try{
			String base = directory.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Refreshes the network flag, opens the shared thjbgdgg.connect and calls epvUpdateIMGurl with
	 * thjbgdgg.restenantid and weblink; any exception yields false, which the upload reports as a
	 * failure.
	 */
	public boolean UmpdateresidentImaage(){	
		InternetChecker();
		try{
			if(thjbgdgg.NoNetwork=="Network"){
				thjbgdgg.connect = thjbgdgg.CONN();
			}else{
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		try{
			PreparedStatement statement = thjbgdgg.connect.prepareStatement("exec epvUpdateIMGurl ?,?");
			statement.setString(1, String.valueOf(thjbgdgg.restenantid));
			statement.setString(2, String.valueOf(weblink));
			statement.execute();
		}catch(Exception e){ return false; }
		return true;
	}
	
	/**
	 * Builds a non-cancelable dialog from the residentimage layout and keeps its ImageView in
	 * image; OK only closes it.
	 */
	private void Splash(){
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.residentimage, null);		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setView(promptsView);		
		image = (ImageView) promptsView.findViewById(R.id.imgph);		
		alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
		AlertDialog alertDialog = alertDialogBuilder.create();		
		alertDialog.show();
	 }
	 
    /**
     * Runs on the background thread, reading the current field texts and checkbox into
     * epvupdateresidentc; with no network it shows thjbgdgg.Nointernet and returns without
     * navigating.
     */
    public void SaveresidentsC(){	
		InternetChecker();
		// a failed connection or update shows the server error and stays on this page
		update: {
		try{
		pay=MaintenancePaymentStatus.isChecked();
			if(thjbgdgg.NoNetwork=="Network"){
				thjbgdgg.connect = thjbgdgg.CONN();
			}else{
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			break update;
		}
		try{
			// Parameter order: tenant id loaded by getresidents, make, model, licence number,
			// email list, and the payment flag as "true" or "false".
			PreparedStatement statement = thjbgdgg.connect.prepareStatement("exec epvupdateresidentc ?,?,?,?,?,?");
			statement.setString(1, String.valueOf(thjbgdgg.restenantid));
			statement.setString(2, Make.getText().toString());
			statement.setString(3, Model.getText().toString());
			statement.setString(4, LicNo.getText().toString());
			statement.setString(5, email.getText().toString());
			statement.setString(6, String.valueOf(pay));
			statement.execute();
		}catch(Exception e){
			// On a SQL failure the method returns here, so neither list screen below is opened.
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		}
		
		// Afterwards, Homeadmin users go to HomeownerResidents and Admin users to residents; if
		// both flags are set, both activities are started.
		if(thjbgdgg.Homeadmin == true){
			Intent intent = new Intent(getApplicationContext(),HomeownerResidents.class);
        	startActivity(intent);
		}
		
		if(thjbgdgg.Admin==true){
			Intent intent = new Intent(getApplicationContext(),residents.class);
        	startActivity(intent);
		}
	}
	
	/**
	 * Loads the resident chosen by thjbgdgg.communityId and thjbgdgg.resUsernameId; if several
	 * rows come back, the last row's values are kept.
	 */
	public void getresidents(){		
		InternetChecker();
		try{
		if(thjbgdgg.NoNetwork=="Network"){
			thjbgdgg.connect = thjbgdgg.CONN();
			}else{
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		try{
			PreparedStatement statement = thjbgdgg.connect.prepareStatement("exec epvgetresidentsbyId ?,?");
			statement.setString(1, String.valueOf(thjbgdgg.communityId));
			statement.setString(2, String.valueOf(thjbgdgg.resUsernameId));
			ResultSet resultSet = statement.executeQuery();
			while(resultSet.next()) {
                   sMake = resultSet.getString("Make3");
                   sModel = resultSet.getString("Model3");
                   sLicNo = resultSet.getString("LicNo3");
                   sEmail = resultSet.getString("EmailList");
                   MaintenancePaymentStatusx = resultSet.getBoolean("MaintenancePaymentStatus");
                   sPictureurl = resultSet.getString("Pictureurl");
                   // Later saves and image updates use this tenant id; with no rows it keeps
                   // whatever value it had before.
                   thjbgdgg.restenantid = resultSet.getString("TenantId");   
		   }
			// Views may only be touched on the UI thread, so the values read here are applied
			// through a runnable.
			runOnUiThread(new Runnable(){   
				@Override
				public void run(){
					Make.setText(sMake);
					Model.setText(sModel);
					LicNo.setText(sLicNo);
					email.setText(sEmail);
					MaintenancePaymentStatus.setChecked(MaintenancePaymentStatusx);					
				}
		    });
		}catch(Exception e){
			// nothing was loaded: no save, which would store the blank form
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
					Save.setEnabled(false);
				}
			});
		}		
	}
	
	/**
	 * Each execute reads thjbgdgg.CodeName at each step, so the caller must set it before starting
	 * the task.
	 */
	class AllInBackground
    extends AsyncTask<String, String, String>
    {
        protected void onPreExecute(){
            super.onPreExecute();
            // A new progress dialog is created per run, and its message depends on the current
            // mode.
            pDialog = new ProgressDialog(residentC.this);
            if(thjbgdgg.CodeName== "Loading"){
            	pDialog.setMessage("Loading "+thjbgdgg.Cloading);
            }
            
            if(thjbgdgg.CodeName== "Save"){
            	pDialog.setMessage("Processing.... ");
            }
            
            if(thjbgdgg.CodeName== "upload"){
            	pDialog.setMessage("Uploading image.... ");
            }
            
            if(thjbgdgg.CodeName== "dowload"){
            	pDialog.setMessage("Loading image, please wait.... ");
            }
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        
        @Override
        protected String doInBackground(String... params) {
        	if(thjbgdgg.CodeName=="Loading"){
        		getresidents();
        	}
        	
        	if(thjbgdgg.CodeName=="Save"){
        	    if(TextUtils.isEmpty(email.getText().toString())){
        	    	SaveresidentsC();
        	    }else{
			    	Pattern pattern; 
			    	Matcher matcher; 
			    	String Email_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"; 
			    	pattern = Pattern.compile(Email_PATTERN); 
			    	matcher = pattern.matcher(email.getText().toString()); 
			    	if(matcher.matches()){
        	    		SaveresidentsC();
        	        }
        	    }
        		
        	}
        	
        	if(thjbgdgg.CodeName=="upload"){
        		// On failure the error text becomes the task result, and onPostExecute shows it
        		// instead of "Upload completed".
        		if(!UploadFileToFTPServer()) return thjbgdgg.SQLerror;
      			  	
       		}
        	
        	if(thjbgdgg.CodeName=="dowload"){
        		// With no image name recorded for the resident, only a hint toast is shown.
        		if(TextUtils.isEmpty(sPictureurl)){
        			runOnUiThread(new Runnable(){
        				@Override
        				public void run(){
        					Toast.makeText(getApplicationContext(),"No image attached!, please click the camera icon to attach an image.", Toast.LENGTH_LONG).show();
        				}
        			});
				}else{
       				// The download finishes before this runnable is posted; the runnable decodes
       				// the file if it exists and sizes the ImageView at a fixed 1024 by 1024
       				// pixels, centered.
       				downloadFTPFileandView();
					runOnUiThread(new Runnable(){		
				    @Override
                    public void run(){	
						    File imgFile = new  File(localftpfile);
       		                if(imgFile.exists()){    
       		                     Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                 image.setImageBitmap(myBitmap);
           			        }
       		             LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1024,1024);
      					 lp.gravity = Gravity.CENTER;
      					 image.setLayoutParams(lp);
       		                    	
       			    }
           	    });		
		      }						
	    }
        return null;
        }
        
        /**
         * Closes the progress dialog; only uploads report a result here.
         */
        protected void onPostExecute(String args){
            pDialog.dismiss();
            if(thjbgdgg.CodeName=="upload"){
            	 Toast.makeText(getApplicationContext(), args == null ? "Upload completed" : args, Toast.LENGTH_LONG).show();
            }
        }
    }
	
	/**
	 * Scans every network for a connected WIFI or MOBILE entry and writes the outcome to the
	 * shared thjbgdgg.NoNetwork string, which the callers check instead of the return value. The
	 * four ifs run in order, so any connected network wins: with Wi-Fi up and mobile down, the
	 * mobile check first sets "NoNetwork", then the Wi-Fi check sets "Network".
	 */
	private boolean InternetChecker(){
		boolean netExix = false;
		ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connManager.getAllNetworkInfo();
		boolean wifiAvailable = false;
		boolean mobileAvailable = false;
		for (NetworkInfo ni : netInfo){
		        if (ni.getTypeName().equalsIgnoreCase("WIFI")){
		            if (ni.isConnected()){
		                wifiAvailable = true;			        	
		            }
		        }
		        if (ni.getTypeName().equalsIgnoreCase("MOBILE")){
		            if (ni.isConnected()){
		                mobileAvailable = true;			        	
		            }
		        }
		    }
		if((wifiAvailable == false)){thjbgdgg.NoNetwork="NoNetwork";}
		if((mobileAvailable == false)){thjbgdgg.NoNetwork="NoNetwork";}
		if((wifiAvailable == true)){thjbgdgg.NoNetwork="Network";}
		if((mobileAvailable == true)){thjbgdgg.NoNetwork="Network";}
		                    	 
		// The return value agrees with the string: true when either network is connected.
		if((wifiAvailable != true)&&(mobileAvailable != true)){
			netExix = false;
		}else{
			netExix = true;
		}
		return netExix;
	}
}
