/*
 * Manages a signed-in user's visitors on one screen. It lists them in four views, adds, updates
 * and removes entries, and attaches a picked image to a visitor. Button handlers set
 * thjbgdgg.CodeName and start AllInBackground, and its doInBackground reads that same static field
 * to choose the database call, so the field must be set before each execute. Database work goes
 * through thjbgdgg.CONN() and stored procedures after InternetChecker writes thjbgdgg.NoNetwork,
 * and each list load rebuilds the ListView on the UI thread. Tapping a row copies its labelled
 * texts into thjbgdgg fields and the input widgets, and later saves and image uploads act on the
 * visitor id that tap stored.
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
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

import java.io.File;
import java.io.FileInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class Myvisitors extends Activity {
	/**
	 * Shared by both AsyncTask classes: each onPreExecute replaces it with a new dialog, and the
	 * matching onPostExecute dismisses whichever dialog the field holds at that moment.
	 */
	private ProgressDialog pDialog;
	TextView tkSelectvalue;
	EditText Tbname;
	EditText Tbnote;
	EditText Tbphone;
	EditText Tbidtype;
	EditText Tbidnumber;
	TextView	Lbidtype;
	Button lbResremove,lbsave;
	Button ldback;
	Button lduserAdd;
	Button dtpick,BTNhistory,BTNpending,BTNpendingout;
	ListView lv;
	Button ldResearch;
	TextView lbl;
	Button camera;
	CheckBox Cbcancel;
	CheckBox Cbperma;
	Spinner Dpidtype;
	/**
	 * Request id passed to showDialog by the date button and matched in onCreateDialog.
	 */
	static final int DATE_PICKER_ID = 1111;
	static final int TIME_DIALOG_ID = 999;
	public static int save = -1;
	
	 private int Hour;
	 private int minute;                             
 	/**
 	 * year, month and day seed the date picker and take the last picked date; month stays
 	 * zero-based, as Calendar and DatePicker use it.
 	 */
 	private int year;                          
 	private int month;
	private int day;
	
	/**
	 * Expected date sent to the database. The literal "Expected Date" set in onCreate means no
	 * date has been chosen, and both add and save refuse to go on while it is still there.
	 */
	String Xdate;
	
	/**
	 * Request code for the gallery pick, matched in onActivityResult.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * fileUri is the local path of the picked image; weblink is its last path segment, used as the
	 * remote file name and as the value stored for the visitor.
	 */
	String fileUri;
	String weblink;

	@SuppressWarnings("deprecation")
	@Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      setContentView(R.layout.myvisitors2);
      // Clears the selected visitor id, so the camera and remove buttons wait for a row tap on
      // this screen.
      thjbgdgg.vid = "";
      
      // With no UserId the volar screen is started and this one finished; finish() does not end
      // this method, so the setup below still runs.
      if(thjbgdgg.UserId==""){
			startActivity(new Intent(getApplicationContext(), volar.class));finish();	
			}
      
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      
      Tbname=(EditText)findViewById(R.id.tbname);
      Tbnote =(EditText)findViewById(R.id.tbnote);
      Tbphone=(EditText)findViewById(R.id.tbphone);
      Lbidtype=(TextView)findViewById(R.id.lbidtype);
      Tbidtype=(EditText)findViewById(R.id.tbidtype);
      Dpidtype=(Spinner)findViewById(R.id.dpidtype);
      Tbidnumber=(EditText)findViewById(R.id.tbidnumber);
      dtpick=(Button)findViewById(R.id.dtpick);
      Cbcancel=(CheckBox)findViewById(R.id.cbcancel);
      Cbperma=(CheckBox)findViewById(R.id.cbperma);
      
      camera=(Button)findViewById(R.id.btnpicvisit);
      
      camera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(thjbgdgg.vid.equals("")){
					Toast.makeText(Myvisitors.this.getApplicationContext(), "Please select a visitor to attach an image!", Toast.LENGTH_LONG).show();
				}else{
					Intent i = new Intent( Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i,RESULT_LOAD_IMAGE);
					
					
				}
			}

			
		});
      
     
      
      // Copies the spinner's choice into Tbidtype, which addVisit and SaveA send as the id type.
      Dpidtype.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Tbidtype.setText(Dpidtype.getSelectedItem().toString());
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
      
      lduserAdd=(Button)findViewById(R.id.lduseradd);
      ldback=(Button)findViewById(R.id.ldback);
      lbsave =(Button)findViewById(R.id.lbsave);
      lbResremove=(Button)findViewById(R.id.lbresremove);
      ldResearch=(Button)findViewById(R.id.ldresearch);
      BTNhistory=(Button)findViewById(R.id.btnhistory);
      BTNpending=(Button)findViewById(R.id.btnpending);
      BTNpendingout=(Button)findViewById(R.id.btnpendingout);
      
      lv =(ListView)findViewById(R.id.tklist);
  	
  	// The "Loading" branch loads the Search list and also fills the id-type spinner.
  	thjbgdgg.CodeName="Loading";
		new AllInBackground().execute();
      
    
      // Seeds the date picker with the current date.
      Startdateobjects();
      
      
      
	  dtpick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			showDialog(DATE_PICKER_ID);
				
			}

			
		});
     
   
      
      // Search filters by whatever is typed in Tbname, since getmyVisitotrs sends that text as the
      // third parameter.
      ldResearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				thjbgdgg.CodeName="Users";
				new AllInBackground().execute();
				lbResremove.setVisibility(View.VISIBLE);
			}
		});
      
      // History and Pendingout hide the remove button; Users and Pending show it.
      BTNhistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				thjbgdgg.CodeName="History";
				new AllInBackground().execute();
				lbResremove.setVisibility(View.GONE);
			}
  		});
      
      BTNpending.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				thjbgdgg.CodeName="Pending";
				new AllInBackground().execute();
				lbResremove.setVisibility(View.VISIBLE);
			}
      	});
      
      BTNpendingout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				thjbgdgg.CodeName="Pendingout";
				new AllInBackground().execute();
				lbResremove.setVisibility(View.GONE);
			}
      	});
      
      Xdate="Expected Date";
     
		
     
      
      // Add needs a name and a picked expected date before the confirmation dialog appears.
      lduserAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if(TextUtils.isEmpty(Tbname.getText().toString())== true){
					Toast.makeText(Myvisitors.this.getApplicationContext(), "Please type name", Toast.LENGTH_LONG).show();
				}else{
					if(Xdate.equals("Expected Date")){
						Toast.makeText(Myvisitors.this.getApplicationContext(), "Please select expected date", Toast.LENGTH_LONG).show();
					}else{
					AddUpdateDeletemesg("Adding");
					}
				}
				
				
				
			}
	});
      
      ldback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
     
      // Same checks as add; the chosen procedure in the Save branch then updates the visitor whose
      // id a row tap stored.
      lbsave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				
				if(TextUtils.isEmpty(Tbname.getText().toString())== true){
					Toast.makeText(Myvisitors.this.getApplicationContext(), "Please type name", Toast.LENGTH_LONG).show();
				}else{
					if(Xdate.equals("Expected Date")){
						Toast.makeText(Myvisitors.this.getApplicationContext(), "Please select expected date", Toast.LENGTH_LONG).show();
					}else{
						AddUpdateDeletemesg("Save");
					}
				}
				
			}
		});
      
    
      
      // Removing needs a selected visitor id; without one the message in thjbgdgg.hremove is shown
      // instead.
      lbResremove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				if(TextUtils.isEmpty(thjbgdgg.vid.toString())== true){
					Toast.makeText(Myvisitors.this.getApplicationContext(), thjbgdgg.hremove, Toast.LENGTH_LONG).show();
				}else{
					AddUpdateDeletemesg("Deleting");
				}
			}
		});
      
      lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE );
      lv.setBackgroundResource(R.drawable.shade);
      lv.setSelector(R.drawable.darkshade);
      
      // Each row's texts carry the label prefixes added in getmyVisitotrs; the replace calls below
      // strip those exact prefixes, so both places must change together.
      lv.setOnItemClickListener(new OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		       
		    	
		    	// The visitor id column has no prefix and is stored raw for later update, delete
		    	// and image calls.
		    	thjbgdgg.vid=((TextView) view.findViewById(R.id.vid)).getText().toString();
		    	thjbgdgg.Lbidtype=((TextView) view.findViewById(R.id.vidtype)).getText().toString();
		    	
		    	thjbgdgg.Tbname=((TextView) view.findViewById(R.id.vname)).getText().toString();
		    	thjbgdgg.Tbphone=((TextView) view.findViewById(R.id.vphone)).getText().toString();
		    	thjbgdgg.Tbidtype=((TextView) view.findViewById(R.id.vidtype)).getText().toString();
		    	thjbgdgg.Tbidnumber=((TextView) view.findViewById(R.id.vidnumber)).getText().toString();
		    	thjbgdgg.Dtpick=((TextView) view.findViewById(R.id.vdate)).getText().toString();
		    	thjbgdgg.Cancel=((TextView) view.findViewById(R.id.vcancel)).getText().toString();
		    	thjbgdgg.vperma=((TextView) view.findViewById(R.id.vperma)).getText().toString();
		    	thjbgdgg.vnote=((TextView) view.findViewById(R.id.vnote)).getText().toString();
		    	
		    	
		    	// Example: "Cancel: true " loses its spaces to become "Cancel:true", then "true"
		    	// after the label is removed, so the box is checked; any other leftover text
		    	// parses to false.
		    	Boolean cancel=Boolean.valueOf(thjbgdgg.Cancel.toString().replace(" ", "").replace("Cancel:", ""));
		    	Cbcancel.setChecked(cancel);
		    	
		    	Boolean perm=Boolean.valueOf(thjbgdgg.vperma.toString().replace(" ", "").replace("Permanent:", ""));
		    	Cbperma.setChecked(perm);
		    	
		    	Lbidtype.setText(thjbgdgg.Lbidtype.replace("Id Type: ", ""));
		    	Tbname.setText(thjbgdgg.Tbname.replace("Name: ", ""));
		    	Tbphone.setText(thjbgdgg.Tbphone.replace("Phone: ", ""));
		    	Tbidtype.setText(thjbgdgg.Tbidtype.replace("Id Type: ", ""));
		    	// The leading space in " ID#: " matches how getmyVisitotrs builds that text.
		    	Tbidnumber.setText(thjbgdgg.Tbidnumber.replace(" ID#: ", ""));
		    	
		    	
		    	// Replacing the sentinel with the row's date lets save pass its expected-date
		    	// check without opening the picker.
		    	Xdate=thjbgdgg.Dtpick.replace("Expected Date: ", "");
		    	
		    	Tbnote.setText(thjbgdgg.vnote.replace("Note: ", ""));
		    	
		    	
		    	Toast.makeText(Myvisitors.this.getApplicationContext(), thjbgdgg.Tbname + " Selected", Toast.LENGTH_LONG).show();
		    	
		    }
		});
  }
  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	       super.onActivityResult(requestCode, resultCode, data);

	       // Acts only on this screen's gallery request when the pick succeeded and returned data.
	       if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
	           Uri selectedImage = data.getData();
	           String[] filePathColumn = { MediaStore.Images.Media.DATA };

	           // Resolves the picked content URI to a file path through the MediaStore DATA
	           // column.
	           Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
	           cursor.moveToFirst();

	           int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	           String picturePath = cursor.getString(columnIndex);
	           cursor.close();

	        

	           fileUri=picturePath;

	           // Example: a path "/sdcard/pics/a.jpg" gives weblink "a.jpg".
	           weblink=fileUri.substring(fileUri.lastIndexOf("/")+1);

	           // CamAllInBackground only uploads when CodeName is "upload", so it is set first.
	           thjbgdgg.CodeName="upload";
	           new CamAllInBackground().execute();
	       
	       }


	   }
	
	/**
	 * Runs on CamAllInBackground's worker thread. It uploads fileUri over FTP with the Apache
	 * Commons Net client, then records weblink for the selected visitor; any exception is printed
	 * and the method ends.
	 */
	public void  UploadFileToFTPServer(){
		
		try {
			
			
			FTPClient con = new FTPClient();
		

				con.connect(thjbgdgg.urlx);

			if (con.login(thjbgdgg.ftpuser, thjbgdgg.ftppass))
			{
				// Passive mode makes the client open the data connection to the server.
				con.enterLocalPassiveMode();
				   
				// Binary type sends the image bytes unchanged, without line-ending translation.
				con.setFileType(FTP.BINARY_FILE_TYPE);
			    String data = fileUri;
			      
				FileInputStream in = new FileInputStream(new File(data));

				// Stores under thjbgdgg.ftploc plus "/images/", using the image's own file name.
				con.storeFile(thjbgdgg.ftploc+"/images/"+weblink, in);
			    in.close();
			    
				con.logout();
				con.disconnect();
				// Reached only after login succeeded and no exception was thrown by the transfer.
				UmpdateresidentImaage();
			
				       
			}
			
			
		} catch (Exception e) { e.printStackTrace();}
		
	}
	
	/**
	 * Saves weblink as the image name of the selected visitor through a stored procedure with the
	 * visitor id, file name and user id; without a network it returns with no message.
	 */
	public void UmpdateresidentImaage()
	{
		InternetChecker();
		
		try
		{
			if(thjbgdgg.NoNetwork=="Network"){
				thjbgdgg.connect=thjbgdgg.CONN();
				
			}else{return;}
		}
		catch (Exception e) { e.printStackTrace();return;}
		   
		   try{
				
				
				PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvUpdateIMGurlvisitor ?,?,?");
				stmt.setString(1, String.valueOf(thjbgdgg.vid));
				stmt.setString(2, String.valueOf(weblink));
				stmt.setString(3, String.valueOf(thjbgdgg.UserId));
				
				// Any failure here is ignored and no message is shown.
				stmt.executeQuery();
				
				
			}catch(Exception ex){
				 
			}
		   
			
		
		
	}
	
	
	 /**
	  * Fills the picker start fields from the current time.
	  */
	 private void Startdateobjects() 
	 {
		final Calendar c = Calendar
				.getInstance();
		Hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		
		
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}
	 
	 
	 

	@Override
	protected Dialog onCreateDialog(int id) {

		// Only the date picker id yields a dialog; any other id returns null.
		switch (id) {
		case DATE_PICKER_ID:

		    return new DatePickerDialog(this, DatepickerListener, year, month ,day);
		
	  }

	  return null;

	 }
	 
	 /**
	  * Stores the picked date in Xdate in the form year-month-day with a trailing space and
	  * one-based month.
	  */
	 private DatePickerDialog.OnDateSetListener DatepickerListener
						= new DatePickerDialog.OnDateSetListener() {

	@Override
		public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {
		  year  = selectedYear;
		  month = selectedMonth;
		  day   = selectedDay; 
	  
		  // Example: selectedMonth 4 and selectedDay 9 give "...-5-9 ", since month is stored
		  // zero-based.
		  dtpick.setText(year + "-" + (month+1) + "-"+ day + " ");
		  Xdate=dtpick.getText().toString();
		  // The button text is only a carrier for building the string and is emptied again at
		  // once.
		  dtpick.setText("");

	 }
	 };
	 
	 /**
	  * The first back key press, with repeat count 0, goes to onBackPressed; held-key repeats fall
	  * through to the default handling.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	                 if (event.getRepeatCount() == 0) {
	                          onBackPressed();
	                          return true;
	                 }
	                 break;
	        default:
	                 break;
	        }
	        return super.onKeyDown(keyCode, event);
	}
	 
	 @Override
	    public void onBackPressed() {
	          	// Back always leaves through back(), which opens FimiTickets.
	          	back();
	        }
	  
	  /**
	   * Runs the action named by thjbgdgg.CodeName: onPreExecute shows a matching progress
	   * message, doInBackground makes the database calls, and onPostExecute dismisses the dialog.
	   */
	  class AllInBackground extends AsyncTask<String, String, String> {
	        /**
	         * Before starting background thread Show Progress Dialog
	         * */
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            pDialog = new ProgressDialog(Myvisitors.this);
	            // Every list action shows "Loading" with thjbgdgg.Cloading; the three changes use
	            // thjbgdgg.Csarinfo.
	            if(thjbgdgg.CodeName=="Loading"){
	            	pDialog.setMessage("Loading " + thjbgdgg.Cloading);
	            	}
	            	if(thjbgdgg.CodeName=="Users"){
	            	pDialog.setMessage("Loading " + thjbgdgg.Cloading);
	            	}
	            	if(thjbgdgg.CodeName=="Pending"){
		            	pDialog.setMessage("Loading " + thjbgdgg.Cloading);
		            	}
	            	if(thjbgdgg.CodeName=="Pendingout"){
		            	pDialog.setMessage("Loading " + thjbgdgg.Cloading);
		            	}
	            	if(thjbgdgg.CodeName=="History"){
		            	pDialog.setMessage("Loading " + thjbgdgg.Cloading);
		            	}
	            	if(thjbgdgg.CodeName=="Deleting"){
	            	pDialog.setMessage("Removing "  + thjbgdgg.Csarinfo);
	            	}
	            	if(thjbgdgg.CodeName=="Adding"){
	            	pDialog.setMessage("Adding "  + thjbgdgg.Csarinfo);
	            	}
	            	if(thjbgdgg.CodeName=="Save"){
		            	pDialog.setMessage("Saving "  + thjbgdgg.Csarinfo);
		            	}
	            	
	            pDialog.setIndeterminate(false);
	            // The dialog can be cancelled by the user; the background work keeps running.
	            pDialog.setCancelable(true);
	            pDialog.show();
	        }
	 
	        /**
	         * Runs the current action in background thread
	         * */
	        @Override
	        protected String doInBackground(String... f_url) {
	        
	        	
	        	if(thjbgdgg.CodeName=="Loading"){
	            	
	        		
	        		getmyVisitotrs("Search");
	        		
	        		
	        		// The spinner adapter must be set on the UI thread; its first entry "<- Select
	        		// ->" means no id type was chosen.
	        		runOnUiThread(new Runnable() {
						@Override
					  public void run() {
	        		
	        		  List<String> list = new ArrayList<String>();
		                list.add("<- Select ->");
		                list.add("Passport");
		                list.add("National ID");
		                list.add("Driver License");
		                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Myvisitors.this,
		                        android.R.layout.simple_spinner_item, list);
		                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		                Dpidtype.setAdapter(dataAdapter);
	        	
						}});
	            	}
	        	
	        	// After a successful delete, deletvisit reloads the Pending list itself.
	        	if(thjbgdgg.CodeName=="Deleting"){
	            	
	        		deletvisit();
	        			
	            	}
	        	if(thjbgdgg.CodeName=="Adding"){
	            	
	        		addVisit();
	        		
	        		
	        		
	        			
	            	}
	            	
	        	if(thjbgdgg.CodeName=="Users"){
	            	
	        		getmyVisitotrs("Search");
	        	
	        	}
	        	
	        	if(thjbgdgg.CodeName=="Pending"){
	            	
	        		getmyVisitotrs("Pending");
	        	
	        	}
	        	
	        	if(thjbgdgg.CodeName=="Pendingout"){
	            	
	        		getmyVisitotrs("Pendingout");
	        	
	        	}
	        	
	        	if(thjbgdgg.CodeName=="History"){
	            	
	        		getmyVisitotrs("History");
	        	
	        	}
	        	
	     
	        	
	        	
	        	// With the spinner still on "<- Select ->", SaveB sends the id type shown in
	        	// Lbidtype from the selected row; otherwise SaveA sends Tbidtype from the spinner.
	        	if(thjbgdgg.CodeName=="Save")
	            {
	            	if(thjbgdgg.CodeName=="Save"){
	            		
	            		 if(Dpidtype.getSelectedItem().toString().equals("<- Select ->")){
	            			 SaveB();
	            		  }else{
	            			  SaveA();
	            		  }
	            		
	            		}
	            }
	        	
	       	return null;
	        }
	 
	        /**
	         * After completing background task Dismiss the progress dialog
	         * **/
	        @Override
			protected void onPostExecute(String file_url) {
	            // dismiss the dialog once done
	            
	        	pDialog.dismiss();
	               
	           
	            
	            
	        }
	 
	    } // End Async
	  
	  /**
	   * Upload-only task that shares pDialog with AllInBackground; it runs UploadFileToFTPServer
	   * when CodeName is "upload".
	   */
	  class CamAllInBackground extends AsyncTask<String, String, String> {
	        /**
	         * Before starting background thread Show Progress Dialog
	         * */
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            pDialog = new ProgressDialog(Myvisitors.this);
	            if(thjbgdgg.CodeName=="upload"){
	            	pDialog.setMessage("Uploading image.... ");
	            	}  	
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(true);
	            pDialog.show();
	        }
	 
	        /**
	         * Uploads the picked image in background thread
	         * */
	        @Override
	        protected String doInBackground(String... f_url) {
	        
	        	
	        	if(thjbgdgg.CodeName=="upload"){
	            	
	        		UploadFileToFTPServer();
	                
	            	}
	        	          	
	       return null;
	        }
	 
	        /**
	         * After completing background task Dismiss the progress dialog
	         * **/
	        @Override
	protected void onPostExecute(String file_url) {
	            // dismiss the dialog once done
	            
	        	pDialog.dismiss();
	            
	            
	            
	        }
	 
	    } // End Async
	 
	 /**
	  * Opens FimiTickets with an empty extras bundle and closes this screen.
	  */
	 private void back(){
			Intent shareIntent =
					new Intent(getApplicationContext(),FimiTickets.class);
					Bundle extras = new Bundle();
					shareIntent.putExtras(extras);
					startActivity(shareIntent);finish();
		}
	 
	    /**
	     * Asks for confirmation before an add, delete or save. On Yes it sets CodeName to dowhat
	     * and starts AllInBackground; on No it shows a toast. A dowhat other than the three names
	     * shows no dialog.
	     */
	    public void AddUpdateDeletemesg(final String dowhat){
		    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				            
				        	//Yes button clicked
				        	if(dowhat=="Adding"){
				        		thjbgdgg.CodeName=dowhat;
								new AllInBackground().execute();
								}
				        	if(dowhat=="Deleting"){
				        		thjbgdgg.CodeName=dowhat;
				        		new AllInBackground().execute();	
								}
				        	if(dowhat=="Save"){
				        		thjbgdgg.CodeName=dowhat;
				        		new AllInBackground().execute();
								}
				        	
				            break;
	
				        case DialogInterface.BUTTON_NEGATIVE:
				            //No button clicked
				        	Toast.makeText(Myvisitors.this, "Process canceled...", Toast.LENGTH_LONG).show();
				            break;
				        }
				    }
				};
	
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	// Each action shows its own confirmation text from thjbgdgg.
		    	if(dowhat=="Adding"){
		    builder.setMessage(thjbgdgg.Sadd).setPositiveButton("Yes", dialogClickListener)
		        .setNegativeButton("No", dialogClickListener).show();
		    	}
		    	if(dowhat=="Deleting"){
		    builder.setMessage(thjbgdgg.Sremove).setPositiveButton("Yes", dialogClickListener)
		        .setNegativeButton("No", dialogClickListener).show();
		    	}
		    	if(dowhat=="Save"){
	        	builder.setMessage(thjbgdgg.Ssave).setPositiveButton("Yes", dialogClickListener)
	        		    .setNegativeButton("No", dialogClickListener).show();
	            	}
		    }
	    
	    /**
	     * Loads one visitor list into the ListView. type "Pending", "Pendingout", "History" or
	     * "Search" picks the stored procedure; all four pass the user and community ids, and
	     * Search also passes the name filter. Runs on a worker thread and posts UI changes through
	     * runOnUiThread.
	     */
	    public void getmyVisitotrs(final String type){
	    	 InternetChecker();
	    	 
	    	 try
	    	 {
				// Without a network it shows thjbgdgg.Nointernet and leaves the current list as it
				// is.
				if(thjbgdgg.NoNetwork=="Network"){
					thjbgdgg.connect=thjbgdgg.CONN();
					
				}else{
					// called from a background thread, so the toast must be shown on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
						}
					});
					return;}
	    	 }
			catch (Exception e) { e.printStackTrace();return;}
	    	 
	    	 try{
	    	 
	    		
	    		// ldfrom keys and ldto view ids pair up by position: the i-th map value goes into
	    		// the i-th view of each myvisitorscol row.
	    		final String[] ldfrom = {"VisitorId", "Name","Phone", "IdType","IDnumber","expecteddate","cancel","Entrydate","Exitdate","Note","permanent"};
	    		
	    		final int[] ldto = {R.id.vid,R.id.vname,R.id.vphone,R.id.vidtype,R.id.vidnumber,R.id.vdate,R.id.vcancel,R.id.vendate,R.id.vexdate,R.id.vnote,R.id.vperma};
	    		
	    		final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	    		PreparedStatement stmt = null;
	      
	    	if(type=="Pending"){
	    		stmt = thjbgdgg.connect.prepareStatement("exec evpmyVisitorsPending ?,?");
	    		stmt.setString(1, String.valueOf(thjbgdgg.UserId));
	    		stmt.setString(2, String.valueOf(thjbgdgg.communityId));
	    	}
	    	if(type=="Pendingout"){
	    		stmt = thjbgdgg.connect.prepareStatement("exec evpmyVisitorsPendingout ?,?");
	    		stmt.setString(1, String.valueOf(thjbgdgg.UserId));
	    		stmt.setString(2, String.valueOf(thjbgdgg.communityId));
	    	}
	    	if(type=="History"){
	    		stmt = thjbgdgg.connect.prepareStatement("exec evpmyVisitorsHistory ?,?");
	    		stmt.setString(1, String.valueOf(thjbgdgg.UserId));
	    		stmt.setString(2, String.valueOf(thjbgdgg.communityId));
	    	}
	    	
	    	if(type=="Search"){
	    		stmt = thjbgdgg.connect.prepareStatement("exec evpmyVisitors ?,?,?");
	    		stmt.setString(1, String.valueOf(thjbgdgg.UserId));
	    		stmt.setString(2, String.valueOf(thjbgdgg.communityId));
	    		// Tbname is read here before the UI-thread block clears it, so a Search right
	    		// after an add filters by the name just entered.
	    		stmt.setString(3, Tbname.getText().toString());
	    	}
	    	
	    	ResultSet rs  = stmt.executeQuery();
	    		              
	          while(rs.next()){
	        	  
	        	  // Entry and exit times are parsed from text; a null column stays null and shows
	        	  // as "Entry Date: null" or "Exit Date: null".
	        	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	              			    
	              String DateToStr1 = rs.getString("Entrydate");
	             
	        	  Date assignDate = DateToStr1 == null ? null : sdf.parse(DateToStr1);
	        	  
	        	  
	        	  SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	              			    
	              String DateToStr2 = rs.getString("Exitdate");
	             
	        	  Date assignDate1 = DateToStr2 == null ? null : sdf1.parse(DateToStr2);
	        	  
	        	 
	              
	        	  // Each value gets a label prefix that the item click listener strips when a row
	        	  // is selected.
	        	  Map<String, Object> datanum1 = new HashMap<String, Object>();
	        	  datanum1.put("VisitorId", rs.getString("VisitorId"));
	        	  datanum1.put("Name", "Name: " + rs.getString("Name"));
	        	  datanum1.put("Phone", "Phone: " + rs.getString("Phone"));
	        	  datanum1.put("IdType", "Id Type: "+rs.getString("IdType"));
	        	  datanum1.put("IDnumber", " ID#: " + rs.getString("IDnumber"));
	        	  datanum1.put("expecteddate", "Expected Date: " + rs.getDate("expecteddate"));
	        	  // Example: a true cancel column gives "Cancel: true ", which the item click
	        	  // listener turns back into true.
	        	  datanum1.put("cancel", "Cancel: " + rs.getBoolean("cancel")+" ");
	        	  datanum1.put("Entrydate", "Entry Date: " + assignDate);
	        	  datanum1.put("Exitdate", "Exit Date: " + assignDate1);
	        	  datanum1.put("Note", "Note: " + rs.getString("Note"));
	        	  datanum1.put("permanent", "Permanent: " + rs.getBoolean("permanent"));
	        	   
	        	  data.add(datanum1);
	               
	               
	               
	           }
	      	
	           // Clears the input fields and installs a fresh adapter over the new rows, all on
	           // the UI thread.
	           runOnUiThread(new Runnable() {
					@Override
				  public void run() {
	                
	                Myvisitors.this.Tbname.setText("");
	                Myvisitors.this.Tbphone.setText("");
	                Myvisitors.this.Tbidtype.setText("");
	                Myvisitors.this.Tbidnumber.setText("");
	                Myvisitors.this.Tbnote.setText("");
	                
	        		SimpleAdapter ldadapter = new SimpleAdapter(Myvisitors.this, data, R.layout.myvisitorscol, ldfrom, ldto);	    		
	        		
	        		Myvisitors.this.lv.setAdapter(ldadapter);
	        	
				  	Toast.makeText(Myvisitors.this.getApplicationContext(), DataloadMessage, Toast.LENGTH_LONG).show();
				  	
	    	   }
	    	  });
	    	 
	    	 }catch(Exception ex){
	    		 // Any failure while querying or building rows shows thjbgdgg.SQLerror and keeps
	    		 // the old list.
	    		 runOnUiThread(new Runnable() {
	    		 	@Override
	    		 	public void run() {
	    		 		Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
	    		 	}
	    		 });
	    	 }
	    }
	    
	    /**
	     * Removes the selected visitor by id within the user's community, then reloads the Pending
	     * list. A failure shows thjbgdgg.SQLerror and skips the reload.
	     */
	    public void deletvisit(){
	    	InternetChecker();
	    	try
	    	 {
				if(thjbgdgg.NoNetwork=="Network"){
					thjbgdgg.connect=thjbgdgg.CONN();
					
				}else{return;}
	    	 }
			catch (Exception e) { e.printStackTrace();return;}
	    	try{
	    		
	    		
	    		PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpmyRemoveVisitor ?,?");
	    		stmt.setString(1, String.valueOf(thjbgdgg.vid));
	    		stmt.setString(2, String.valueOf(thjbgdgg.communityId));
	    		
	    		stmt.execute();
	    		
	    	
	    	}catch(Exception ex){
	    		runOnUiThread(new Runnable() {
	    			@Override
	    			public void run() {
	    				Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
	    			}
	    		});
	    		return;
	    	}
	    	
	    	getmyVisitotrs("Pending");
	    	
	    	
	    }
	    
	    /**
	     * Inserts a visitor from the form, then reloads the Search list; a failure shows
	     * thjbgdgg.SQLerror and skips the reload.
	     */
	    public void addVisit(){
	    	// Checkbox states are sent as the strings "true" or "false".
	    	boolean cancel = Cbcancel.isChecked();
	    	boolean perma = Cbperma.isChecked();
	    	InternetChecker();
	    	
	    	try
	    	 {
				if(thjbgdgg.NoNetwork=="Network"){
					thjbgdgg.connect=thjbgdgg.CONN();
					
				}else{return;}
	    	 }
			catch (Exception e) { e.printStackTrace();return;}
	    	
	    	try{
	    		
	    		
	    		// Eleven parameters in procedure order: name, phone, id type, id number, expected
	    		// date, note, cancel, permanent, user id, community id and lot.
	    		PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpmyAddvisitors ?,?,?,?,?,?,?,?,?,?,?");
	    		stmt.setString(1, Tbname.getText().toString());
	    		stmt.setString(2, Tbphone.getText().toString());
	    		stmt.setString(3, Tbidtype.getText().toString());
	    		stmt.setString(4, Tbidnumber.getText().toString());
	    		stmt.setString(5, String.valueOf(Xdate));
	    		stmt.setString(6, Tbnote.getText().toString());
	    		stmt.setString(7, String.valueOf(cancel));
	    		stmt.setString(8, String.valueOf(perma));
	    		stmt.setString(9, String.valueOf(thjbgdgg.UserId));
	    		stmt.setString(10, String.valueOf(thjbgdgg.communityId));
	    		stmt.setString(11, String.valueOf(thjbgdgg.ResidentLot));
	    		
	    		stmt.execute();
	    		
	    	
	    	}catch(Exception ex){
	    		runOnUiThread(new Runnable() {
	    			@Override
	    			public void run() {
	    				Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
	    			}
	    		});
	    		return;
	    	}
	    	
	    	// The reload filters by Tbname, which still holds the name just added.
	    	getmyVisitotrs("Search");
	    	
	    	
	    }
	    
/**
 * Updates the selected visitor, sending the id type from Tbidtype as set by the spinner, then
 * reloads the Search list.
 */
public void SaveA(){
	boolean cancel = Cbcancel.isChecked();
	boolean perma = Cbperma.isChecked();
	InternetChecker();
	try
	{
	if(thjbgdgg.NoNetwork=="Network"){
		thjbgdgg.connect=thjbgdgg.CONN();
		
	}else{return;}
	}
	catch (Exception e) { e.printStackTrace();return;}
	
	
	try{
		
		// The tenth parameter, the stored visitor id, identifies the row to update.
		PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpmyUpdateVisitor ?,?,?,?,?,?,?,?,?,?");
		stmt.setString(1, Tbname.getText().toString());
		stmt.setString(2, Tbphone.getText().toString());
		stmt.setString(3, Tbidtype.getText().toString());
		stmt.setString(4, Tbidnumber.getText().toString());
		stmt.setString(5, String.valueOf(Xdate));
		stmt.setString(6, Tbnote.getText().toString());
		stmt.setString(7, String.valueOf(cancel));
		stmt.setString(8, String.valueOf(perma));
		stmt.setString(9, String.valueOf(thjbgdgg.UserId));
		stmt.setString(10, String.valueOf(thjbgdgg.vid));
		 
	    stmt.execute();
		
		
	
	}catch(Exception ex){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
			}
		});
		return;
	}
	
	getmyVisitotrs("Search");
	
	
}

/**
 * Same update as SaveA except that the id type comes from Lbidtype, the value taken from the
 * selected row.
 */
public void SaveB(){
boolean cancel = Cbcancel.isChecked();
boolean perma = Cbperma.isChecked();
InternetChecker();
try
{
if(thjbgdgg.NoNetwork=="Network"){
	thjbgdgg.connect=thjbgdgg.CONN();
	
}else{return;}
}
catch (Exception e) { e.printStackTrace();return;}


try{
	
	
	
	PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpmyUpdateVisitor ?,?,?,?,?,?,?,?,?,?");
	stmt.setString(1, Tbname.getText().toString());
	stmt.setString(2, Tbphone.getText().toString());
	stmt.setString(3, Lbidtype.getText().toString());
	stmt.setString(4, Tbidnumber.getText().toString());
	stmt.setString(5, String.valueOf(Xdate));
	stmt.setString(6, Tbnote.getText().toString());
	stmt.setString(7, String.valueOf(cancel));
	stmt.setString(8, String.valueOf(perma));
	stmt.setString(9, String.valueOf(thjbgdgg.UserId));
	stmt.setString(10, String.valueOf(thjbgdgg.vid));
	 
    stmt.execute();
	

}catch(Exception ex){
	runOnUiThread(new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
		}
	});
	return;
}

getmyVisitotrs("Search");


}
	    
/**
 * Shown as a toast after each successful list load.
 */
String DataloadMessage="Data load complete";
	    
	 	    
	    /**
	     * Writes thjbgdgg.NoNetwork as "Network" when a WIFI or MOBILE network is connected and as
	     * "NoNetwork" otherwise; callers read that field rather than the returned boolean.
	     */
	    private boolean InternetChecker(){
	    	
	    	boolean  Wifi=false;
	    	boolean  Mobile=false;
	    	
	    	 ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	            NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();

	             // Matches network types by name, ignoring case; other types are never counted.
	             for (NetworkInfo ni : netInfo) {

	                 if (ni.getTypeName().equalsIgnoreCase("WIFI"))

	                     if (ni.isConnected())

	                    	 Wifi = true;

	                 if (ni.getTypeName().equalsIgnoreCase("MOBILE"))

	                     if (ni.isConnected())

	                    	 Mobile = true;

	             }
	            
	             
	             // The true checks run last and win. Example: WIFI off and MOBILE on first write
	             // "NoNetwork" twice, then "Network".
	             if(Wifi==false){
	              thjbgdgg.NoNetwork="NoNetwork";
	              }
	             
	             if(Mobile==false){
	 	              thjbgdgg.NoNetwork="NoNetwork";
	 	              }
	             
	             if(Wifi==true){
	 	             thjbgdgg.NoNetwork="Network";
	 	              }
	             
	             if(Mobile==true){
	 	              thjbgdgg.NoNetwork="Network";
	 	              }
	             return Wifi==true|| Mobile==true;   
	    	
	    	
	    }

}
