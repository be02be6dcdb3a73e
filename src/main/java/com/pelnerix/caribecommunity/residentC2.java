/*
 * Shows one resident's two vehicle records (make, model, licence number) and a maintenance-payment
 * checkbox, loads and saves them through SQL exec calls, and lets the user pick a gallery image
 * and view the stored resident picture. onCreate sets thjbgdgg.CodeName to "Loading" and starts
 * AllInBackground. The Save button, once confirmed, sets CodeName to "Save" and starts the task
 * again, and doInBackground reads CodeName to choose between getresidents and SaveresidentsC.
 * Network state and the database connection pass through the static fields thjbgdgg.NoNetwork and
 * thjbgdgg.connect. Every database method calls InternetChecker first and then reads NoNetwork.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Fields ending in x hold the first vehicle and plain names hold the second, matching the
 * Make2/Model2/LicNo2 and Make3/Model3/LicNo3 columns read in getresidents.
 */
public class residentC2 extends Activity {
	 private ProgressDialog pDialog;
	 final Context context = this;
	 EditText Makex,Modelx,LicNox;
	 EditText Make,Model,LicNo;
	 String sMakex,sModelx,sLicNox;
	 String sMake,sModel,sLicNo;
	 CheckBox MaintenancePaymentStatus;
	 /**
	  * Set by getresidents on the worker thread and then copied onto the checkbox on the UI
	  * thread.
	  */
	 boolean MaintenancePaymentStatusx;
	 /**
	  * Picture address loaded from the database; Splash refuses to open the viewer while it is
	  * empty.
	  */
	 String sPictureurl;
	 Button  Save,Prev,camera,Viewpic;
	 ImageView image;
	 /**
	  * Request code that onActivityResult matches, so only the gallery pick started by the camera
	  * button is handled there.
	  */
	 private static int RESULT_LOAD_IMAGE = 1;
	 /**
	  * fileUri keeps the full path of the picked image and weblink keeps only its file name.
	  */
	 String fileUri;
	 String weblink;
	 long totalSize = 0;
	 /**
	  * Snapshot of the checkbox taken by SaveresidentsC and sent as the eighth statement
	  * parameter.
	  */
	 boolean pay=false;
	 TextView percentagex;
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.residentdetailsc);

	        Makex=(EditText)findViewById(R.id.edmakez);
	        Modelx=(EditText)findViewById(R.id.edmodelx);
	        LicNox=(EditText)findViewById(R.id.edlicnox);
	        Make=(EditText)findViewById(R.id.edmake);
	        Model=(EditText)findViewById(R.id.edmodel);
	        LicNo=(EditText)findViewById(R.id.edlicno);
	        
	        Save=(Button)findViewById(R.id.btnsavefinish);
	        camera=(Button)findViewById(R.id.btnpic);
	        Prev=(Button)findViewById(R.id.btnprevious);
	        Viewpic=(Button)findViewById(R.id.btnview);
	       
	        MaintenancePaymentStatus=(CheckBox) findViewById(R.id.cbpaymentstatus);
	        // Non-admins may edit the vehicles but not the payment status.
	        if(thjbgdgg.Admin==false){
	        	  MaintenancePaymentStatus.setEnabled(false);
	        	  MaintenancePaymentStatus.setBackgroundColor(Color.parseColor("#cfd0ce"));
		        }
	        
	        // Checked separately from the Admin test, so a security admin gets a read-only screen
	        // whatever Admin holds: all six text fields and the checkbox are greyed, and picture
	        // pick and save are disabled, leaving only Previous and View.
	        if(thjbgdgg.Securityadmin==true){
	        	  MaintenancePaymentStatus.setEnabled(false);
	        	  MaintenancePaymentStatus.setBackgroundColor(Color.parseColor("#cfd0ce"));
	        	
	        	  Makex.setEnabled(false);
	        	  Makex.setBackgroundColor(Color.parseColor("#cfd0ce"));
	        	  Modelx.setEnabled(false);
	        	  Modelx.setBackgroundColor(Color.parseColor("#cfd0ce"));
	        	  LicNox.setEnabled(false);
	        	  LicNox.setBackgroundColor(Color.parseColor("#cfd0ce"));
	        	  Make.setEnabled(false);
	        	  Make.setBackgroundColor(Color.parseColor("#cfd0ce"));
	        	  Model.setEnabled(false);
	        	  Model.setBackgroundColor(Color.parseColor("#cfd0ce"));
	        	  LicNo.setEnabled(false);
	        	  LicNo.setBackgroundColor(Color.parseColor("#cfd0ce"));
	        	  
	        	  camera.setEnabled(false);
	        	  Save.setEnabled(false);
		        }
	        
	        // Saving goes through a confirmation dialog rather than starting the background task
	        // directly.
	        Save.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					AddUpdateDeletemesg("Save");
					
				}
			});
	        
	        Prev.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Opens residentB without finishing this activity.
					Intent i = new Intent(getApplicationContext(), residentB.class);
					startActivity(i);
				}
			});
	        
	       camera.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the image picker on external media, and the result comes back to
					// onActivityResult.
					Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	                startActivityForResult(i, RESULT_LOAD_IMAGE);						
				}
			});
			
	       Viewpic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Splash();					
				}
			});
	       
	       
	        
	        // CodeName must be set before execute(), because doInBackground and onPreExecute read
	        // this shared static to decide what to do.
	        thjbgdgg.CodeName="Loading";
			new AllInBackground().execute();
			
	 }
	 
	 /**
	  * Builds a Yes/No dialog for an action name; only "Save" is handled, and any other value
	  * shows nothing. Yes stores the name in CodeName and runs AllInBackground, and No shows a
	  * cancel toast.
	  */
	 public void AddUpdateDeletemesg(String dowhat){
			
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        case DialogInterface.BUTTON_POSITIVE:
			        	if(dowhat=="Save"){
				        	thjbgdgg.CodeName=dowhat;
				        	 //Save
							new AllInBackground().execute();
				        }
			        	
			            break;

			        case DialogInterface.BUTTON_NEGATIVE:
			        	 Toast.makeText(residentC2.this, "Process canceled...", Toast.LENGTH_LONG).show();
			            break;
			        }
			    }
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if(dowhat=="Save"){
				
				builder.setMessage(thjbgdgg.Ssave).setPositiveButton("Yes", dialogClickListener)
			    .setNegativeButton("No", dialogClickListener).show();
					
			}
			 			
			
			
		}
	 
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and any other request code.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
	            Uri selectedImage = data.getData();
	            // Looks up the file-system path of the chosen content URI through the DATA column.
	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	            Cursor cursor = getContentResolver().query(selectedImage,
	                    filePathColumn, null, null, null);
	            cursor.moveToFirst();
	            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	            String picturePath = cursor.getString(columnIndex);
	            cursor.close();
	            fileUri=picturePath;
	            // Keeps the part after the last slash, e.g. "/storage/DCIM/a.jpg" gives "a.jpg".
	            // With no slash, lastIndexOf returns -1, so the start is 0 and the whole path is
	            // kept.
	            weblink=picturePath.substring(  picturePath.lastIndexOf("/") + 1, picturePath.length());
        
	        }
	 }
	
	/**
	 * Sends the tenant id and the picked file name (weblink) in a two-parameter exec. It returns
	 * early when there is no network or the connection throws, and a failed statement is
	 * swallowed.
	 */
	public void UmpdateresidentImaage(){
		InternetChecker();
		   try{
			   if(thjbgdgg.NoNetwork == "Network"){
		        thjbgdgg.connect=thjbgdgg.CONN();		      
				
			   }
			   else{
				   return;
			   }
			   }
		   catch(Exception ex){
			   ex.printStackTrace();
			   return;
		   }

		   try{
			   String sql = "exec epvUpdateIMGurl ?,?";
			   //create statement object
		 	   PreparedStatement stmt = thjbgdgg.connect.prepareStatement(sql);
		 	   stmt.setString(1, String.valueOf(thjbgdgg.restenantid));
		 	   stmt.setString(2, String.valueOf(weblink));
			   stmt.executeQuery();
		   }
		   catch(Exception ex){
		    
		   }
			
	}
	
	/**
	 * Inflates the image layout into a dialog and shows the stored picture with a single OK
	 * button. It checks first for an empty sPictureurl and then for a network, and shows a toast
	 * in either case instead of the dialog.
	 */
	private void Splash() {
		 LayoutInflater li = LayoutInflater.from(context);
			View promptsView = li.inflate(R.layout.residentimage, null);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			// set residentimage layout to alertdialog builder
			alertDialogBuilder.setView(promptsView);
			image=(ImageView)promptsView.findViewById(R.id.imgph);
			
			if(TextUtils.isEmpty(sPictureurl)){
				 Toast.makeText(getApplicationContext(),"No image attached!, please click the camera icon to attach an image.", Toast.LENGTH_LONG).show();
			 return;
			}
		 InternetChecker();
		  if(thjbgdgg.NoNetwork=="Network"){
		   

		   // Empties the loader's file and memory caches before displayPicture creates its own
		   // loader and requests the image.
		   clearImageCache();
		   displayPicture();
		   // Display the resident picture
		   
		   alertDialogBuilder.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
                        
					}
				  });
		 	 
		 	// create alert dialog
		 	 AlertDialog alertDialog = alertDialogBuilder.create();
		 	// show it
		 	 alertDialog.show();
		 	   
		   
		  }
		  else{
		    Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();  
		  } 
		
	}

	private void clearImageCache() {
		  adsImageLoader imgLoader = new adsImageLoader(getApplicationContext());     

		  imgLoader.fileCache.clear();
		  imgLoader.memoryCache.clear();
		
	}

	/**
	 * Loads sPictureurl into the dialog's ImageView through adsImageLoader with the noimage
	 * drawable passed alongside. It then forces a centred 1024×1024 pixel layout on the view.
	 */
	private void displayPicture() 
	{
			 
	    adsImageLoader  imgLoader = new adsImageLoader(getApplicationContext());

	    imgLoader.DisplayImage(sPictureurl, R.drawable.noimage, image);
	
		int width = 1024;
		int height = 1024;
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
		parms.gravity = Gravity.CENTER;
		image.setLayoutParams(parms);
		
	}
	
	/**
	 * Runs on the AsyncTask worker thread, so each toast is posted through runOnUiThread. With no
	 * network or a failed statement it returns before navigating. If connecting throws, the
	 * exception is only printed and the navigation below still runs.
	 */
	public void SaveresidentsC(){
		InternetChecker();
		   try{
			   // Reads the checkbox before the network test so pay reflects the screen at save
			   // time.
			   pay=MaintenancePaymentStatus.isChecked();
			   if(thjbgdgg.NoNetwork == "Network"){
		        thjbgdgg.connect=thjbgdgg.CONN();
		    	   
				
			   }
			   else{
				   runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
					}
				   });
				   return;
			   }

			   try{
				    
				   // Eight parameters in order: tenant id, the three first-vehicle fields, the
				   // three second-vehicle fields, then pay as the text "true" or "false".
				   String sql = "exec epvupdateresidentc ?,?,?,?,?,?,?,?";
				   //create statement object
			 	   PreparedStatement stmt = thjbgdgg.connect.prepareStatement(sql);
			 	   stmt.setString(1, String.valueOf(thjbgdgg.restenantid));
			 	   stmt.setString(2, Makex.getText().toString());
			 	   stmt.setString(3, Modelx.getText().toString());
			 	   stmt.setString(4, LicNox.getText().toString());
			 	   stmt.setString(5, Make.getText().toString());
			 	   stmt.setString(6, Model.getText().toString());
			 	   stmt.setString(7, LicNo.getText().toString());
			 	   stmt.setString(8, String.valueOf(pay));
				   stmt.execute();
			   }			 
			   
			   catch(Exception ex){
				   runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
					}
				   });
				   return;
			   }
			   }
		   catch(Exception ex){
			   ex.printStackTrace();
		   }
		   
		   // After a save, non-admins go to FimiTickets and admins return to the residents list.
		   if(thjbgdgg.Admin==false){
			Intent i = new Intent(getApplicationContext(), FimiTickets.class);
					startActivity(i);

		   }
		   else{
			    Intent i = new Intent(getApplicationContext(), residents.class);
				startActivity(i);
				
			}
		
	}
	
	
	/**
	 * Fetches the record by community id and resident username id and copies it into the form.
	 * Each row overwrites the string fields, so the last row wins. With no rows, the fields keep
	 * whatever they held before.
	 */
	public void getresidents(){
		InternetChecker();
		   try{
			   if(thjbgdgg.NoNetwork == "Network"){
		        thjbgdgg.connect=thjbgdgg.CONN();		      
				
			   }
			   else{
				 // toasts must be shown from the UI thread
				 runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
					}
				 });
				 return;
			   }
			   }
		   catch(Exception ex){
			   ex.printStackTrace();
			   return;
		   }

		   try{
			   String sql = "exec epvgetresidentsbyId ?,?";
			   //create statement object
		 	   PreparedStatement stmt = thjbgdgg.connect.prepareStatement(sql);
		 	   stmt.setString(1, String.valueOf(thjbgdgg.communityId));
		 	   stmt.setString(2, String.valueOf(thjbgdgg.resUsernameId));
		 	  //  results recieved
			   ResultSet rs = stmt.executeQuery();
			   while(rs.next()){
				   sMakex=rs.getString("Make2");
				   sModelx=rs.getString("Model2");
				   sLicNox=rs.getString("LicNo2");
				    
				   sMake=rs.getString("Make3");
				   sModel=rs.getString("Model3");
				   sLicNo=rs.getString("LicNo3");
				  
				   // Read here with the text columns so that the UI block below only copies
				   // finished values.
				   MaintenancePaymentStatusx=rs.getBoolean("MaintenancePaymentStatus");
				   
				   // Stored but not shown on the form; Splash reads it later.
				   sPictureurl=rs.getString("Pictureurl");

				}
			   
				// The widgets may only be touched on the UI thread, so the values gathered on the
				// worker thread are applied here.
				runOnUiThread(new Runnable() {
					public void run() {
				Makex.setText(sMakex);
				Modelx.setText(sModelx);	
				LicNox.setText(sLicNox);
				Make.setText(sMake);
				Model.setText(sModel);
				LicNo.setText(sLicNo);
				 
				MaintenancePaymentStatus.setChecked(MaintenancePaymentStatusx);
				
					}
				});
			   
		   }
		   catch(Exception ex){
			   // nothing was loaded: no save, which would store the blank form
			   runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
					Save.setEnabled(false);
				}
			   });
		   }
	}
	
		  
	 
	
	 /**
	  * Scans every network the ConnectivityManager reports and records whether a Wi-Fi or a mobile
	  * one is connected. Callers here read thjbgdgg.NoNetwork rather than the return value.
	  */
	 private boolean InternetChecker() {

	        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	    	boolean wifiConnected = false;
		    boolean mobileConnected = false;
		    for (NetworkInfo netInfo : conMgr.getAllNetworkInfo()) { // Loop for all available network connection in this device 
		        if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) { //Check the availability of Wi-Fi connection
		            if (netInfo.isConnected()){
		                wifiConnected = true;
		               }
		        }
		        if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) { //Check the availability of mobile internet connection
		            if (netInfo.isConnected()){
		                mobileConnected = true;
		               }
		        }
		    }

		    // Checking for internet connection
		    if(wifiConnected == false)
		    {
		        thjbgdgg.NoNetwork="NoNetwork";
		    }

		    if(mobileConnected == false)
		    {
		        thjbgdgg.NoNetwork="NoNetwork";
		    }

		    // The "Network" assignments come after the "NoNetwork" ones, so one connected type is
		    // enough. With Wi-Fi off and mobile on, NoNetwork is first set to "NoNetwork" and then
		    // to "Network".
		    if(wifiConnected == true)
		     {
		        thjbgdgg.NoNetwork="Network";
		     }

		    if(mobileConnected == true)
		    {
		        thjbgdgg.NoNetwork="Network";
		    }

		    if(wifiConnected == false && mobileConnected == false)
		    {
		        return false;
		    }
		    else
		    {
		        return true;
		    }

		  }
		 
		
		

		/**
		 * Runs the load or the save off the UI thread behind a progress dialog. The pDialog field
		 * is shared between onPreExecute and onPostExecute.
		 */
		class AllInBackground extends AsyncTask<String, String, String> {
		        	/**
		             * Before starting background thread Show Progress Dialog
		             * */
		            @Override
		            protected void onPreExecute() {
		                super.onPreExecute();
		               
		                 pDialog = new ProgressDialog(residentC2.this);
		                 //for Loading
		                 if(thjbgdgg.CodeName=="Loading"){
		        	     pDialog.setMessage("Loading "+thjbgdgg.Cloading);
		                 }
		                 //for Save
		                 if(thjbgdgg.CodeName=="Save"){
		        		 pDialog.setMessage("Processing.... ");
		                 }
			             pDialog.setIndeterminate(false);
	                     pDialog.setCancelable(true);
	                     pDialog.show();
		                
			        }

		  @Override
		    protected String doInBackground(String... args) {
		        // loading or saving the resident details in the background
			
		               if(thjbgdgg.CodeName=="Loading"){
		                	getresidents();
			           }
		               
		               if(thjbgdgg.CodeName=="Save"){
		                	SaveresidentsC();
			           }
		                    
		            
		        		
		            return null;
		        }


		        /**
		         * After completing background task Dismiss the progress dialog
		         * **/
		        protected void onPostExecute(String file_url) {
		        	// Runs on the UI thread once the load or save method returns, whether it
		        	// succeeded or not.
		        	pDialog.dismiss();
		        }

		    
		    }
		 
		     

}
