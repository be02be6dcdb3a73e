/*
 * Activity for a community notice board: it lists posts fetched through stored procedures over the
 * JDBC connection held in thjbgdgg, lets the user add, save, remove and search posts, attaches an
 * image to a post by FTP upload, and downloads and opens a post's image. Button handlers set the
 * shared thjbgdgg.CodeName and start an AllInBackground task. That task's onPreExecute picks the
 * progress text, its doInBackground dispatches to the worker method for that code, and list
 * results reach the UI thread through runOnUiThread. Clicking a row copies the selected post's
 * hidden fields into thjbgdgg, so later save, delete, attach and view actions know which post they
 * act on. thjbgdgg.Admin decides which controls are shown and which procedures run.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import org.apache.commons.net.ftp.FTP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Community extends Activity {
	
	
	
	/**
	 * Local path of the last downloaded image; set by downloadFTPFileandView and read by the
	 * viewer intent that doInBackground posts afterwards.
	 */
	String localftpfile="";
	
	  ListView lv;
	  EditText fname;
	  
	  TextView tkSelectvalue;
	  Button lbsave,lduserAdd,lbResremove,ldResearch,ldback,ldpost;
	  EditText Ednote,blocks;
	  EditText Olot;
	  CheckBox Postactive;
	  
	  TextView Post;
	  
	  /**
	   * Drawables indexed by a row's Active value: "0" maps to the first entry and "1" to the
	   * second, as done in the list-loading methods.
	   */
	  int[] published={
				 
		 		R.drawable.x,R.drawable.y
		 		};
	  /**
	   * Drawables indexed by a row's Attachment value the same way: 0 for no attachment, 1 for
	   * attached.
	   */
	  int[] attachment={
				 
		 		R.drawable.noattachments,R.drawable.attachments
		 		};
	  
	  Button Viewflier,Announcement;
		private ProgressDialog pDialog;
		
		
		/**
		 * Folder evp under external storage; created in onCreate and required as the parent of
		 * every downloaded image.
		 */
		File directory;
		
		final Context context = this;
		
		 Button Viewpic;
		 Button camera;
		 
		 
		 /**
		  * File system path of the picked image, set in onActivityResult and read by
		  * UploadFileToFTPServer.
		  */
		 String fileUri;
		 
		 /**
		  * Request code that ties the gallery pick, started from a row's button, to
		  * onActivityResult.
		  */
		 private static int RESULT_LOAD_IMAGE = 1;
		 
		 public static int save = -1;
		 TextView lbl;
		 
		 /**
		  * File name part of fileUri; used both as the remote file name on upload and as the image
		  * value stored for the post.
		  */
		 String weblink;


	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communityboard);
        // Clears the selection, so the remove button reports that nothing is chosen until a row is
        // clicked.
        thjbgdgg.communitynoticeboardid = "";
		
        directory = new File(Environment.getExternalStorageDirectory()+"/evp");
	      
	      // mkdirs leaves an existing folder untouched, so repeated launches are fine.
	      directory.mkdirs();
        
        
       
        
        // With no logged in user, control passes to the volar activity and this one is closed.
        if (thjbgdgg.UserId == ""){
			
			Intent i = new Intent(getApplicationContext(), volar.class);
			startActivity(i);

			// close this activity
			finish();	
			
		}
        
        
        
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
       
        
         fname=(EditText)findViewById(R.id.edfname);
         
         blocks=(EditText)findViewById(R.id.tbblocks);
        
        Ednote=(EditText)findViewById(R.id.ednote);

      Postactive=(CheckBox)findViewById(R.id.postactivex);
       
       
        Viewpic = (Button) findViewById(R.id.viewpic);
      
        
        lduserAdd=(Button)findViewById(R.id.lduseradd);
        ldback=(Button)findViewById(R.id.ldback);
        lbsave=(Button)findViewById(R.id.lbsave);
        lbResremove=(Button)findViewById(R.id.lbresremove);
        ldResearch=(Button)findViewById(R.id.ldresearch);
        ldpost=(Button)findViewById(R.id.ldmy);
       
        lv=(ListView)findViewById(R.id.tklist);
        
        // Non-admins neither set the published flag nor type a block; their posts use thjbgdgg.lot
        // instead.
        if(!thjbgdgg.Admin){
        	Postactive.setVisibility(View.GONE);
        	blocks.setVisibility(View.GONE);
        }
        
        
        // Initial load: admins go through adminAllposts, others through Allposts with their own
        // lot.
        if(thjbgdgg.Admin){
			 thjbgdgg.CodeName="AdminLoading";
			 new AllInBackground().execute();
		 }
		 else{
			 thjbgdgg.CodeName="Loading";
			 new AllInBackground().execute();
		 }
        
        // Lists posts through Myposts or Adminposts, filtered by the text in the subject field.
        ldpost.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		thjbgdgg.CodeName="Post";
	                new AllInBackground().execute();
        	}
        }); 
        
         // Search runs Allposts with the subject text as the search term; admins filter by the
         // typed block, others by their lot.
         ldResearch.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		thjbgdgg.CodeName="Users";
	                new AllInBackground().execute();
        	}
        }); 
        
        
        // Both fields must be filled before the confirmation dialog for a new post is shown.
        lduserAdd.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(TextUtils.isEmpty(fname.getText().toString())){
        			Toast.makeText(getApplicationContext(),"Please type subject", Toast.LENGTH_LONG).show();
        		}
        		else if(TextUtils.isEmpty(Ednote.getText().toString())){
        			Toast.makeText(getApplicationContext(),"Please type notice", Toast.LENGTH_LONG).show();	
        		}
        		else{
        			AddUpdateDeletemesg("Adding");
        		}
        	}
        });
        
        
        
        Viewpic.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		Splash();
        	}
        });
        
        ldback.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		back();
        	}
        }); 
        
        
        lbsave.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(TextUtils.isEmpty(fname.getText().toString())){
        			Toast.makeText(getApplicationContext(),"Please type subject", Toast.LENGTH_LONG).show();
        		}
        		else if(TextUtils.isEmpty(Ednote.getText().toString())){
        			Toast.makeText(getApplicationContext(),"Please type notice", Toast.LENGTH_LONG).show();	
        		}
        		else{
        			AddUpdateDeletemesg("Save");
        		}
        	}
        });
       
        
        
        // Removing needs a selected row, because deletResident sends
        // thjbgdgg.communitynoticeboardid.
        lbResremove.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(TextUtils.isEmpty(thjbgdgg.communitynoticeboardid.toString())){
        			Toast.makeText(getApplicationContext(),thjbgdgg.hremove, Toast.LENGTH_LONG).show();
        		}
        		else{
        			AddUpdateDeletemesg("Deleting");
        		}
        	}
        });
       
        
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		
        lv.setBackgroundResource(R.drawable.shade);
        lv.setSelector(R.drawable.darkshade);

		// Rows carry hidden text views with the post's id, text, image name and block; clicking a
		// row copies them into thjbgdgg so that later actions apply to this post.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
				 thjbgdgg.communitynoticeboardid = ((TextView) view.findViewById(R.id.communitynoticeboardid)).getText().toString();
			     thjbgdgg.subject=((TextView) view.findViewById(R.id.subject)).getText().toString();
			     thjbgdgg.postactive=((TextView) view.findViewById(R.id.postactive)).getText().toString();
			     thjbgdgg.noticetext=((TextView) view.findViewById(R.id.noticetext)).getText().toString();
			     
			     thjbgdgg.sPictureurl =((TextView) view.findViewById(R.id.purl)).getText().toString();
			     thjbgdgg.blk=((TextView)view.findViewById(R.id.blk)).getText().toString();
			     
			     // The attach-image button lives inside the row, so its listener is set only after
			     // the row has been clicked; it will not open the gallery while no post id is
			     // stored.
			     camera=(Button)view.findViewById(R.id.updatepix);
	        	 camera.setOnClickListener(new View.OnClickListener() {
	        		
	        		@Override
	        		public void onClick(View clicked) {
	        			if(thjbgdgg.communitynoticeboardid.equals("")){
	        				Toast.makeText(getApplicationContext(),"Please select a post to attach an image!", Toast.LENGTH_LONG).show();
	        			}
	        			else{

	        			Intent i = new Intent(
	        					Intent.ACTION_PICK,
	        					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	           
	        			startActivityForResult(i, RESULT_LOAD_IMAGE);
	        		}
	        			}
	        	});
			     
			     
			     // Strips the display prefixes the loaders add, e.g. "Notice: Water off" becomes
			     // "Water off", so saving does not store the prefix a second time.
			     Ednote.setText(thjbgdgg.noticetext.replace("Notice: ", ""));
			     fname.setText(thjbgdgg.subject.replace("Subject: ", ""));
			     blocks.setText(thjbgdgg.blk);
			     
			     
			     
			     
			     // Turns the displayed "Published: 1" into a checkbox state: removing spaces gives
			     // "Published:1", removing the label leaves "1", which means true; any other
			     // leftover means false.
			     Boolean keyvalue = thjbgdgg.postactive.replace(" ","").replace("Published:","").equals("1") == true ? true
				             : false;
				             
				             Postactive.setChecked(keyvalue);
				              
			     
			     
     
				Toast.makeText(getApplicationContext(),thjbgdgg.subject.replace("Subject: ", "")+" Selected", Toast.LENGTH_LONG).show();
		   }

		});
	}
	
	
	
	 @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	       
	        // Only a successful pick for RESULT_LOAD_IMAGE that returned data goes on.
	        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
	            Uri selectedImage = data.getData();
	            // Asks the media provider for the DATA column, which holds the file's path on the
	            // device.
	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	 
	            Cursor cursor = getContentResolver().query(selectedImage,
	                    filePathColumn, null, null, null);
	            cursor.moveToFirst();
	 
	            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	            fileUri = cursor.getString(columnIndex);
	            cursor.close();
	            if (fileUri == null) { Toast.makeText(getApplicationContext(),"No image picked!", Toast.LENGTH_LONG).show(); return; }

	        // Keeps the name after the last slash: "/sdcard/DCIM/a.jpg" gives "a.jpg", which
	        // becomes the remote name and the stored image value.
	        weblink=fileUri.substring( fileUri.lastIndexOf('/')+1);
	  // The upload runs in the background; the database update follows inside
	  // UploadFileToFTPServer.
	  thjbgdgg.CodeName="upload";
		new AllInBackground().execute();
	         
	       
	        }
	      
	    }
	
	
	
	
	/**
	 * Opens an email chooser addressed to each address returned by the EmailListings procedure. It
	 * runs on the calling UI thread and first reconnects through thjbgdgg.CONN when
	 * InternetChecker finds a network.
	 */
	protected void sendBulkEmail() {
		
		 ResultSet items = null;
		 
		InternetChecker();
		 
			try {
			  if(thjbgdgg.NoNetwork =="Network"){
			     thjbgdgg.connect=thjbgdgg.CONN();
			     }
			 else{
			  Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
			   return;
			 }
			}
			catch(Exception ex){
			 ex.printStackTrace();
			 return;
			}
		 
		 try{
		  Statement stmt = thjbgdgg.connect.createStatement();
		  items = stmt.executeQuery("exec EmailListings");
		 
		 List<String> recipients = new ArrayList<String>();
		    
		    try {
				while (items.next())
				{
				  recipients.add(items.getString("EmailList"));  // adds the customer emails to the list
				}
		    
		    // The list becomes the recipient array for EXTRA_EMAIL; with no rows it is empty and
		    // the chooser still opens.
		    String[] recipientsArray = (String[]) recipients.toArray(new String[recipients.size()]);
		    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    emailIntent.setData(Uri.parse("mailto:"));
		    emailIntent.setType("text/plain");
		    emailIntent.putExtra(Intent.EXTRA_EMAIL, recipientsArray);
		    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Community Announcement");
		    emailIntent.putExtra(Intent.EXTRA_TEXT, "There is a new post in the Community App");
		    try{
		    startActivity(Intent.createChooser(emailIntent, "Sending Bulk mail..."));
		    Toast.makeText(this, "Opening email clients...", Toast.LENGTH_SHORT).show();
		    }
		    catch(ActivityNotFoundException ex){
		      Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
		    }
		    
			} catch (SQLException e) {
				e.printStackTrace();
			}
		 }
		 catch(Exception ex){
			
		 }
	
		}
	
	
	/**
	 * Shows the selected post's text in a dialog with a button that fetches its image and, for
	 * admins only, a button that opens the bulk email.
	 */
	private void Splash()
	{
		
		View dialoglayout = LayoutInflater.from(context).inflate(
				R.layout.post, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set post.xml as the view

		alertDialogBuilder.setView(dialoglayout);

		
		Post=(TextView)dialoglayout.findViewById(R.id.lbpost);
		
		Viewflier=(Button) dialoglayout.findViewById(R.id.viewpic);
		
		Announcement=(Button) dialoglayout.findViewById(R.id.announcement);
		
		Post.setText(thjbgdgg.noticetext);
		
		if(!thjbgdgg.Admin)Announcement.setVisibility(View.GONE);
		
		Viewflier.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		
        		 InternetChecker();
     	   		 
    		   	 if(thjbgdgg.NoNetwork =="Network"){
    		   		
    		   			// Runs the download task; doInBackground reports it when the post has no
    		   			// image name.
    		   			thjbgdgg.CodeName="dowload";
    		   			new AllInBackground().execute();

    		   	 	}
    		   	 else{
    		   		Toast.makeText(Community.this, "No internet", Toast.LENGTH_LONG).show();
    		   	 }	
        		
        	}
        });
		
		Announcement.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
           		 InternetChecker();
        	   		 
       		   	 if(thjbgdgg.NoNetwork =="Network"){
       		   		
       		   			sendBulkEmail();	

       		   	 	}
       		   	 else{
       		   		Toast.makeText(Community.this, "No internet", Toast.LENGTH_LONG).show();
       		   	 }	
        		
        	}
        });
		
		
		// The dialog is not cancelable, so only OK closes it; the OK handler does nothing beyond
		// that default close.
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
							}
						});

		AlertDialog alertdialog = alertDialogBuilder.create();

		alertdialog.show();
	}
	
	
	 /**
	  * Fetches the selected post's image from the FTP folder ftploc/images into the evp folder
	  * with ftp4j and reports the outcome through toasts on the UI thread. Called from the
	  * background task.
	  */
	 private void downloadFTPFileandView() {
         

		    FTPClient client = new FTPClient();
		    
		    localftpfile=directory+"/"+thjbgdgg.sPictureurl;
		    try {
		        // Allows network calls on the current thread on API levels above Gingerbread.
		        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		        StrictMode.setThreadPolicy(policy);
		        }


		        // The name comes from the server row. Resolving canonical paths and requiring the
		        // folder prefix rejects a name like "../x.jpg" that would land outside evp, with
		        // an IOException that the catch below handles.
		        File destination = new File(localftpfile);
		        String basePath = directory.getCanonicalPath() + File.separator;
		        if (!destination.getCanonicalPath().startsWith(basePath)) {
		            throw new IOException("Invalid image name: " + thjbgdgg.sPictureurl);
		        }

		        client.connect(thjbgdgg.urlx, 21);
		        client.login(thjbgdgg.ftpuser, thjbgdgg.ftppass);
				 
				// Creates an empty destination file before the transfer writes into it.
				destination.createNewFile();
		     
		        
		        // The listener callbacks come from the transfer, so each toast is posted to the UI
		        // thread.
		        client.download(thjbgdgg.ftploc+"/images/"+thjbgdgg.sPictureurl, destination, 
		                new FTPDataTransferListener() {
		            
		            public void started() {
		            }
		            
		            public void transferred(int length) {
		            }
		            
		            public void completed() {
		               
		                runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext()," completed ...", Toast.LENGTH_SHORT).show(); } });
		            }
		            
		            public void aborted() {
		                
		                runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext() ," Loading"+" aborted,please try again...", Toast.LENGTH_SHORT).show(); } });
		            }
		            
		            public void failed() {
		                runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext() ,"  failed ...", Toast.LENGTH_SHORT).show(); } });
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
	  * Sends the picked file to ftploc/images under the name weblink using Apache Commons Net,
	  * then records that name for the selected post. Nothing past login happens when login returns
	  * false.
	  */
	 public void UploadFileToFTPServer() {
			try
	        {
	            org.apache.commons.net.ftp.FTPClient con = new org.apache.commons.net.ftp.FTPClient();
	            con.connect(thjbgdgg.urlx);
	           

	            if (con.login(thjbgdgg.ftpuser, thjbgdgg.ftppass))
	            {
	                // Passive mode has the client open the data connection; binary type keeps the
	                // image bytes unchanged.
	                con.enterLocalPassiveMode();
	                con.setFileType(FTP.BINARY_FILE_TYPE);
	                String data = fileUri;
	               
	                FileInputStream in = new FileInputStream(new File(data));
	                
	                con.storeFile(thjbgdgg.ftploc+"/images/"+weblink, in);
	                in.close();
	                
	                con.logout();
                    con.disconnect();
                    // Runs only after the file is stored and the session logged out, so the post
                    // is linked to a name that was just sent.
                    UmpdateresidentImaage();
	               
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }
	 
	 
	 /**
	  * Stores weblink as the image of post thjbgdgg.communitynoticeboardid through
	  * epvUpdateIMGurlCommunities, with the user id as third argument; it returns silently when
	  * there is no network.
	  */
	 public void UmpdateresidentImaage(){
 		
 		InternetChecker();
 		 
 			try {
 			  if(thjbgdgg.NoNetwork =="Network"){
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
 		  PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvUpdateIMGurlCommunities ?,?,?");
 		  stmt.setString(1, thjbgdgg.communitynoticeboardid);
 		  stmt.setString(2, weblink);
 		  stmt.setString(3, thjbgdgg.UserId);
 		  stmt.executeQuery(); 
 		 }
 		 catch(Exception ex){
 			
 		 }
 		
 	}
	 
	 
	 
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the first event of a back key press is handled here; repeats go to the default
	        // handling.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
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
	  * Leaves this screen for FimiTickets with an empty bundle of extras, and finishes this
	  * activity so back does not return here.
	  */
	 private void back(){
	 	   
	 	   Intent intent=new Intent(getApplicationContext(), FimiTickets.class);
	 	   
	 	   	intent.putExtras(new Bundle());
	 	   	   
	                startActivity(intent);

	                //finish current activity
	                finish();

		 }
	
	 /**
	  * Asks for confirmation of an add, delete or save. On Yes it stores dowhat in
	  * thjbgdgg.CodeName and starts the background task; on No it only shows a toast. The handled
	  * values are "Adding", "Deleting" and "Save"; any other value shows no dialog.
	  */
	 public void AddUpdateDeletemesg(final String dowhat){
	      
	      android.content.DialogInterface.OnClickListener dialogClickListener=new android.content.DialogInterface.OnClickListener() {
	 
	                  public void onClick(final DialogInterface dialog, final int which) {
	                             switch (which) {
	                             case DialogInterface.BUTTON_POSITIVE:
	                                      // These are reference comparisons; the callers pass
	                                      // these same literals, so they match.
	                                      if(dowhat=="Adding"){
	                                    	  thjbgdgg.CodeName= dowhat;
	       		                				new AllInBackground().execute();	       		                				
	                                      }
	                                      if(dowhat=="Deleting"){
	                                    	  thjbgdgg.CodeName= dowhat;
	       		                				new AllInBackground().execute();	       		                				
	                                      }
	                                      if(dowhat=="Save"){
	                                    		thjbgdgg.CodeName= dowhat;
	          		                				new AllInBackground().execute();	       
	                                      }
	 
	                                      break;
	 
	                             case DialogInterface.BUTTON_NEGATIVE:
	                             Toast.makeText(Community.this, "Process canceled...", Toast.LENGTH_LONG).show();
	                            
	                             break;
	                             }
	                  }
	      };
	 	 
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      // The message text for each action comes from the thjbgdgg fields Sadd, Sremove and
	      // Ssave.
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
	  * Loads the current user's posts through epvCmomunityboardViewmy with the search text,
	  * community id and user id, builds list rows and hands them to the UI thread. Called from
	  * doInBackground, off the UI thread.
	  */
	 public void Myposts(final String search){
		 
		 ResultSet items = null;
		 
		InternetChecker();
		 
			try {
			  if(thjbgdgg.NoNetwork =="Network"){
			     thjbgdgg.connect=thjbgdgg.CONN();
			     }
			 else{
			  // Toasts must be posted to the UI thread because this runs inside the background
			  // task.
			  runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet, Toast.LENGTH_LONG).show(); } });
			   return;
			 }
			}
			catch(Exception ex){
			 ex.printStackTrace();
			 return;
			}
		 
		 try{
		  PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvCmomunityboardViewmy ?,?,?");
		  stmt.setString(1, search);
		  stmt.setString(2, String.valueOf(thjbgdgg.communityId));
		  stmt.setString(3, thjbgdgg.UserId);
		  items = stmt.executeQuery();
		        
		 // from and to are paired by position: key i fills view to[i], e.g. "block" fills
		 // R.id.blk, which the row click reads back.
		 final String[] from = { "CommunityNoticeBoardId","Noticetext", "Firstname", "Lastname", "subject","Published","createddate","Active","NoticeImageurl","Attachment","block" };
		 
		final int[] to = { R.id.communitynoticeboardid,R.id.noticetext, R.id.firstname, R.id.lastname, R.id.subject ,R.id.postactive,R.id.createddate,R.id.pub,R.id.purl,R.id.attachment,R.id.blk};
		 
		// prepare the list of all records
		final  List<Map<String, Object>> headerinformation = new ArrayList<Map<String, Object>>();
		
		  while (items.next()) {
				Map<String, Object> namex = new HashMap<String, Object>();
				 
				namex.put("CommunityNoticeBoardId",items.getString("CommunityNoticeBoardId"));
				// The "Notice: " and "Subject: " prefixes are stripped again when a row is
				// selected.
				namex.put("Noticetext","Notice: "+items.getString("Noticetext"));
				    namex.put("NoticeImageurl",items.getString("NoticeImageurl"));
					namex.put("Firstname", "Post by: "+items.getString("Firstname")+" ");
					namex.put("Lastname", " "+items.getString("Lastname"));
					namex.put("subject", "Subject: "+items.getString("subject"));
					namex.put("Published", "Published: "+items.getString("Active"));
					// This method labels the date "date:"; the other loaders use "Created: ".
					namex.put("createddate",  "date:"+items.getDate("createddate"));
					// The drawable id is stored as text; SimpleAdapter parses a numeric string
					// into a resource id for an ImageView. Active "1" gives published[1]. A value
					// other than 0 or 1, or a non-numeric one, throws, and the outer catch drops
					// the whole refresh.
					namex.put("Active", Integer.toString(published[Integer.parseInt(items.getString("Active"))]));
					namex.put("Attachment", Integer.toString(attachment[Integer.parseInt(items.getString("Attachment"))]));
					namex.put("block", items.getString("block"));
					headerinformation.add(namex);
					
			}
		 
		 // Views may only be touched on the UI thread; the input fields are cleared after each
		 // load and the adapter is replaced whole.
		 runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Ednote.setText("");
					fname.setText("");
					// create new adapter with our list and custom layout
					
					final SimpleAdapter adapter = new SimpleAdapter(Community.this, headerinformation,R.layout.communityboardcol, from, to);
					lv.setAdapter(adapter);
				
					 Toast.makeText(getApplicationContext(), "Process complete", Toast.LENGTH_LONG).show();
				}
			});
		 }
		 catch(Exception ex){
			
		 }
		 
		}
	 /**
	  * Admin version of Myposts: calls epvCmomunityboardViewadmin with the search text and
	  * community id, passes no user id, and builds rows the same way.
	  */
	 public void Adminposts(final String search){
		 
		 ResultSet items = null;
		 
		InternetChecker();
		 
			try {
			  if(thjbgdgg.NoNetwork =="Network"){
			     thjbgdgg.connect=thjbgdgg.CONN();
			     }
			 else{
			  runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet, Toast.LENGTH_LONG).show(); } });
			   return;
			 }
			}
			catch(Exception ex){
			 ex.printStackTrace();
			 return;
			}
		 
		 try{
		  PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvCmomunityboardViewadmin ?,?");
		  stmt.setString(1, search);
		  stmt.setString(2, String.valueOf(thjbgdgg.communityId));
		  items = stmt.executeQuery();
		        
		 final String[] from = { "CommunityNoticeBoardId","Noticetext", "Firstname", "Lastname", "subject","Published","createddate","Active","NoticeImageurl","Attachment","block" };
		 
		final int[] to = { R.id.communitynoticeboardid,R.id.noticetext, R.id.firstname, R.id.lastname, R.id.subject ,R.id.postactive,R.id.createddate,R.id.pub,R.id.purl,R.id.attachment,R.id.blk};
		 
		// prepare the list of all records
		final  List<Map<String, Object>> headerinformation = new ArrayList<Map<String, Object>>();
		
		  while (items.next()) {
				Map<String, Object> namex = new HashMap<String, Object>();
				 
				namex.put("CommunityNoticeBoardId",items.getString("CommunityNoticeBoardId"));
				namex.put("Noticetext","Notice: "+items.getString("Noticetext"));
				    namex.put("NoticeImageurl",items.getString("NoticeImageurl"));
					namex.put("Firstname", "Post by: "+items.getString("Firstname")+" ");
					namex.put("Lastname", " "+items.getString("Lastname"));
					namex.put("subject", "Subject: "+items.getString("subject"));
					namex.put("Published", "Published: "+items.getString("Active"));
					namex.put("createddate",  "Created: "+items.getDate("createddate"));
					namex.put("Active", Integer.toString(published[Integer.parseInt(items.getString("Active"))]));
					namex.put("Attachment", Integer.toString(attachment[Integer.parseInt(items.getString("Attachment"))]));
					namex.put("block", items.getString("block"));
					headerinformation.add(namex);
					
			}
		 
		 runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Ednote.setText("");
					fname.setText("");
					// create new adapter with our list and custom layout
					
					final SimpleAdapter adapter = new SimpleAdapter(Community.this, headerinformation,R.layout.communityboardcol, from, to);
					lv.setAdapter(adapter);
				
					 Toast.makeText(getApplicationContext(), "Process complete", Toast.LENGTH_LONG).show();
				}
			});
		 }
		 catch(Exception ex){
			
		 }
		 
		}
	 
	 
	 /**
	  * Loads posts through epvCmomunityboardViewAll, filtered by search text, community id and
	  * block. Used for the normal load, for search and for the refresh after add, save and delete.
	  */
	 public void Allposts(final String search,String block){
		 
		 ResultSet items = null;
		 
		InternetChecker();
		 
			try {
			  if(thjbgdgg.NoNetwork =="Network"){
			     thjbgdgg.connect=thjbgdgg.CONN();
			     }
			 else{
			  runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet, Toast.LENGTH_LONG).show(); } });
			   return;
			 }
			}
			catch(Exception ex){
			 ex.printStackTrace();
			 return;
			}
		 
		 try{
		  PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvCmomunityboardViewAll ?,?,?");
		  stmt.setString(1, search);
		  stmt.setString(2, String.valueOf(thjbgdgg.communityId));
		  stmt.setString(3, block);
		  items = stmt.executeQuery();
		        
		 final String[] from = { "CommunityNoticeBoardId","Noticetext", "Firstname", "Lastname", "subject","Published","createddate","Active","NoticeImageurl","Attachment","block" };
		 
		final int[] to = { R.id.communitynoticeboardid,R.id.noticetext, R.id.firstname, R.id.lastname, R.id.subject ,R.id.postactive,R.id.createddate,R.id.pub,R.id.purl,R.id.attachment,R.id.blk};
		 
		// prepare the list of all records
		final  List<Map<String, Object>> headerinformation = new ArrayList<Map<String, Object>>();
		
		  while (items.next()) {
				Map<String, Object> namex = new HashMap<String, Object>();
				 
				namex.put("CommunityNoticeBoardId",items.getString("CommunityNoticeBoardId"));
				namex.put("Noticetext","Notice: "+items.getString("Noticetext"));
				    namex.put("NoticeImageurl",items.getString("NoticeImageurl"));
					namex.put("Firstname", "Post by: "+items.getString("Firstname")+" ");
					namex.put("Lastname", " "+items.getString("Lastname"));
					namex.put("subject", "Subject: "+items.getString("subject"));
					namex.put("Published", "Published: "+items.getString("Active"));
					namex.put("createddate",  "Created: "+items.getDate("createddate"));
					namex.put("Active", Integer.toString(published[Integer.parseInt(items.getString("Active"))]));
					namex.put("Attachment", Integer.toString(attachment[Integer.parseInt(items.getString("Attachment"))]));
					namex.put("block", items.getString("block"));
					headerinformation.add(namex);
					
			}
		 
		 runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Ednote.setText("");
					fname.setText("");
					// create new adapter with our list and custom layout
					
					final SimpleAdapter adapter = new SimpleAdapter(Community.this, headerinformation,R.layout.communityboardcol, from, to);
					lv.setAdapter(adapter);
				
					 Toast.makeText(getApplicationContext(), "Process complete", Toast.LENGTH_LONG).show();
				}
			});
		 }
		 catch(Exception ex){
			
		 }
		 
		}
	 /**
	  * Admin initial load through epvCmomunityboardViewAllAdmin with the search text and community
	  * id; no block filter is passed.
	  */
	 public void adminAllposts(final String search){
		 
		 ResultSet items = null;
		 
		InternetChecker();
		 
			try {
			  if(thjbgdgg.NoNetwork =="Network"){
			     thjbgdgg.connect=thjbgdgg.CONN();
			     }
			 else{
			  runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet, Toast.LENGTH_LONG).show(); } });
			   return;
			 }
			}
			catch(Exception ex){
			 ex.printStackTrace();
			 return;
			}
		 
		 try{
		  PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvCmomunityboardViewAllAdmin ?,?");
		  stmt.setString(1, search);
		  stmt.setString(2, String.valueOf(thjbgdgg.communityId));
		  items = stmt.executeQuery();
		        
		 final String[] from = { "CommunityNoticeBoardId","Noticetext", "Firstname", "Lastname", "subject","Published","createddate","Active","NoticeImageurl","Attachment","block" };
		 
		final int[] to = { R.id.communitynoticeboardid,R.id.noticetext, R.id.firstname, R.id.lastname, R.id.subject ,R.id.postactive,R.id.createddate,R.id.pub,R.id.purl,R.id.attachment,R.id.blk};
		 
		// prepare the list of all records
		final  List<Map<String, Object>> headerinformation = new ArrayList<Map<String, Object>>();
		
		  while (items.next()) {
				Map<String, Object> namex = new HashMap<String, Object>();
				 
				namex.put("CommunityNoticeBoardId",items.getString("CommunityNoticeBoardId"));
				namex.put("Noticetext","Notice: "+items.getString("Noticetext"));
				    namex.put("NoticeImageurl",items.getString("NoticeImageurl"));
					namex.put("Firstname", "Post by: "+items.getString("Firstname")+" ");
					namex.put("Lastname", " "+items.getString("Lastname"));
					namex.put("subject", "Subject: "+items.getString("subject"));
					namex.put("Published", "Published: "+items.getString("Active"));
					namex.put("createddate",  "Created: "+items.getDate("createddate"));
					namex.put("Active", Integer.toString(published[Integer.parseInt(items.getString("Active"))]));
					namex.put("Attachment", Integer.toString(attachment[Integer.parseInt(items.getString("Attachment"))]));
					namex.put("block", items.getString("block"));
					headerinformation.add(namex);
					
			}
		 
		 runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Ednote.setText("");
					fname.setText("");
					// create new adapter with our list and custom layout
					
					final SimpleAdapter adapter = new SimpleAdapter(Community.this, headerinformation,R.layout.communityboardcol, from, to);
					lv.setAdapter(adapter);
				
					 Toast.makeText(getApplicationContext(), "Process complete", Toast.LENGTH_LONG).show();
				}
			});
		 }
		 catch(Exception ex){
			
		 }
		 
		}
	 
	 /**
	  * Removes the selected post through epvRemoveCmomunityboardmy with its id and the user id,
	  * then reloads with Allposts("", thjbgdgg.lot). A SQL failure shows SQLerror and skips the
	  * reload.
	  */
	 public void deletResident(){
		 InternetChecker();
	  try{ 
	    if(thjbgdgg.NoNetwork =="Network"){
		 thjbgdgg.connect = thjbgdgg.CONN();
		 
		 try{
			  PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvRemoveCmomunityboardmy ?,?");
			  stmt.setString(1, thjbgdgg.communitynoticeboardid);
			  stmt.setString(2, thjbgdgg.UserId);
			  stmt.execute();
			 }
			 catch(Exception ex){
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.SQLerror, Toast.LENGTH_LONG).show(); } });
				return;
			 }	
		 Allposts("",thjbgdgg.lot);
		 
	      }
	     
	    }
	     catch(Exception ex){
		 ex.printStackTrace();
		 return;
	        }
	   }
	 
	 /**
	  * Creates a post through epvAddCmomunityboard. The published flag is the checkbox state for
	  * admins and false for everyone else, sent as "true" or "false".
	  */
	 public void addResident(){
		 Boolean x = false;
		 
		 if(thjbgdgg.Admin){
		  x = Postactive.isChecked() == true ? true
	             : false;
		 }
		 if(!thjbgdgg.Admin){
			  x =  false;
			 }
	           
			 InternetChecker();
	  try{ 
	    if(thjbgdgg.NoNetwork =="Network"){
		 thjbgdgg.connect = thjbgdgg.CONN();
		 
		 try{
			  PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvAddCmomunityboard ?,?,?,?,?,?");
			  stmt.setString(1, thjbgdgg.UserId);
			  stmt.setString(2, Ednote.getText().toString());
			  stmt.setString(3, String.valueOf(x));
			  stmt.setString(4, String.valueOf(thjbgdgg.communityId));
			  stmt.setString(5, fname.getText().toString());
			  // For admins, doInBackground copies the block field into thjbgdgg.lot just before
			  // this call, so both the new post and the reload use the typed block.
			  stmt.setString(6, thjbgdgg.lot);
			  stmt.execute();
			 }
			 catch(Exception ex){
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.SQLerror, Toast.LENGTH_LONG).show(); } });
				return;
			 }	
		 Allposts("",thjbgdgg.lot);
		
	      }
	     
	    }
	     catch(Exception ex){
		 ex.printStackTrace();
		 return;
	        }
	   }
	 
	 
	 /**
	  * Non-admin update through epvUpdateCmomunityboard with the new text, subject, selected post
	  * id and user id, followed by a reload by lot.
	  */
	 public void SaveX(){
		 Boolean x =  Postactive.isChecked();
	           
			 InternetChecker();
	  try{ 
	    if(thjbgdgg.NoNetwork =="Network"){
		 thjbgdgg.connect = thjbgdgg.CONN();
		 
		 try{
			  PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvUpdateCmomunityboard ?,?,?,?");
			  stmt.setString(1, Ednote.getText().toString());
			  stmt.setString(2, fname.getText().toString());
			  stmt.setString(3, thjbgdgg.communitynoticeboardid);
			  stmt.setString(4, thjbgdgg.UserId);
			  stmt.execute();
			 }
			 catch(Exception ex){
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.SQLerror, Toast.LENGTH_LONG).show(); } });
				return;
			 }	
		 Allposts("",thjbgdgg.lot);
		
	      }
	     
	    }
	     catch(Exception ex){
		 ex.printStackTrace();
		 return;
	        }
	   }
	 
	 /**
	  * Admin update: sends text, subject, the published flag, the block (which doInBackground
	  * copies into thjbgdgg.lot just before) and the post id.
	  */
	 public void SaveAdmin(){
		 Boolean x =  Postactive.isChecked();
	           
			 InternetChecker();
	  try{ 
	    if(thjbgdgg.NoNetwork =="Network"){
		 thjbgdgg.connect = thjbgdgg.CONN();
		 
		 try{
			  PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvUpdateCmomunityboardadmin ?,?,?,?,?");
			  stmt.setString(1, Ednote.getText().toString());
			  stmt.setString(2, fname.getText().toString());
			  stmt.setString(3, String.valueOf(x));
			  stmt.setString(4, thjbgdgg.lot);
			  stmt.setString(5, thjbgdgg.communitynoticeboardid);
			  stmt.execute();
			 }
			 catch(Exception ex){
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),thjbgdgg.SQLerror, Toast.LENGTH_LONG).show(); } });
				return;
			 }	
		 Allposts("",thjbgdgg.lot);
		
	      }
	     
	    }
	     catch(Exception ex){
		 ex.printStackTrace();
		 return;
	        }
	   }
	 
	 
	 /**
	  * Sets thjbgdgg.NoNetwork to "Network" when either a Wi-Fi or a mobile network reports
	  * connected, otherwise to "NoNetwork", and returns the same answer as a boolean. Callers test
	  * the string, not the return value.
	  */
	 private boolean InternetChecker() {

			ConnectivityManager conMgr = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo[] checkx = conMgr.getAllNetworkInfo();

			boolean wifi = false;
			boolean mobi = false;

			for (NetworkInfo ni : checkx) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						wifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						mobi = true;
			}

			// Example: with Wi-Fi off and mobile on, the Wi-Fi check writes "NoNetwork", then the
			// mobile check overwrites it with "Network"; the later checks win, so their order
			// matters.
			if (wifi == false) {
				thjbgdgg.NoNetwork = "NoNetwork";
			}
			if (mobi == false) {
				thjbgdgg.NoNetwork = "NoNetwork";
			}

			if (wifi == true) {
				thjbgdgg.NoNetwork = "Network";
			}
			if (mobi == true) {
				thjbgdgg.NoNetwork = "Network";
			}

			if (wifi == true || mobi == true)
				return true;

			return wifi || mobi;

		}
	 /**
	  * One task runs per action: the caller sets thjbgdgg.CodeName and then calls execute().
	  * onPreExecute picks the dialog text, doInBackground runs the matching work and onPostExecute
	  * closes the dialog. CodeName is read again on the worker thread, so it must be set before
	  * execute.
	  */
	 class AllInBackground extends AsyncTask<String, String, String> {
	   
	    
	   /**
	    * Before starting background thread Show Progress Bar Dialog
	    * */
	   @Override
	   protected void onPreExecute() {
	       super.onPreExecute();
	       // Each run replaces pDialog; onPostExecute dismisses whichever dialog this field holds
	       // at that point.
	       pDialog = new ProgressDialog(Community.this);
	       if(thjbgdgg.CodeName=="upload"){
	       pDialog.setMessage("Uploading image.... ");
	       }
	       if(thjbgdgg.CodeName=="dowload"){
	           pDialog.setMessage("Loading flier, please wait.... ");
	       }
	       if(thjbgdgg.CodeName=="Loading"){
	       pDialog.setMessage("Loading "+ thjbgdgg.Cloading);
	       }
	       if(thjbgdgg.CodeName=="AdminLoading"){
		       pDialog.setMessage("Loading "+ thjbgdgg.Cloading);
		       }
	       
	       if(thjbgdgg.CodeName=="Users"){
		       pDialog.setMessage("Loading "+ thjbgdgg.Cloading);
		       }
	       if(thjbgdgg.CodeName=="Post"){
		       pDialog.setMessage("Loading "+ thjbgdgg.Cloading);
		       }
	       if(thjbgdgg.CodeName=="Deleting"){
	    	   pDialog.setMessage("Removing "+ thjbgdgg.Csarinfo);  
	       }
	       if(thjbgdgg.CodeName=="Adding"){
	    	   pDialog.setMessage("Adding "+ thjbgdgg.Csarinfo);  
	       }
	       if(thjbgdgg.CodeName=="Save"){
		    	   pDialog.setMessage("Saving "+ thjbgdgg.Csarinfo);  
	       }
	       
	       pDialog.setIndeterminate(false);
	       pDialog.setCancelable(true);
	       pDialog.show();
	   }
	   /**
	    * Getting information
	    * */
	   protected String doInBackground(String... args) {
	      
	       // A post with an empty image name only gets a toast; otherwise the file is fetched,
	       // then a viewer for it is opened on the UI thread.
	       if(thjbgdgg.CodeName=="dowload"){
	    	   if(TextUtils.isEmpty(thjbgdgg.sPictureurl)){
	    	   	runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(),"No image attached!", Toast.LENGTH_LONG).show(); } });
	    	   }else{
				downloadFTPFileandView();
				
				  runOnUiThread(new Runnable() {

				  		public void run() {

				  	           File file = new File(localftpfile);
				  	        Intent intent = new Intent();
				  	        intent.setAction(android.content.Intent.ACTION_VIEW);
				  	        intent.setDataAndType(Uri.parse("file://" + file), "image/*");
				  	        startActivity(intent);
				  	        
				  		}
				  	  });
	    	   }
	    	  }
	       
	       if(thjbgdgg.CodeName=="upload"){
	    	  
	    		  UploadFileToFTPServer();	    		  
	    	   
	    	  }
	 	     if(thjbgdgg.CodeName=="Loading"){
	 	    	 Allposts("",thjbgdgg.lot);
	 	      }
	 	     if(thjbgdgg.CodeName=="AdminLoading"){
	 	    	adminAllposts("");
		       }
	 	     if(thjbgdgg.CodeName=="Deleting"){
	 	    	 deletResident();
		      }
	 	    if(thjbgdgg.CodeName=="Adding"){
	 	    	 // The typed block becomes the lot for an admin's new post; other users keep their
	 	    	 // own lot.
	 	    	 if (thjbgdgg.Admin)thjbgdgg.lot=blocks.getText().toString();
	 	    	addResident();
		      }
	 	     if(thjbgdgg.CodeName=="Users"){
	 	    	 if(thjbgdgg.Admin){
	 	    	     Allposts(fname.getText().toString(),blocks.getText().toString());
	 	    	 }
	 	    	else{
	 	    		Allposts(fname.getText().toString(),thjbgdgg.lot);
	 	    	}
	 	    	
	 		       }
	 	   // "Post" and "Save" branch on admin rights: admins get Adminposts and SaveAdmin, others
	 	   // get Myposts and SaveX.
	 	   if(thjbgdgg.Admin){
	 	    if(thjbgdgg.CodeName=="Post"){
	 	    	Adminposts(fname.getText().toString());
	 		       }
	 	   }
	 	  if(!thjbgdgg.Admin){
		 	    if(thjbgdgg.CodeName=="Post"){
		 	    	Myposts(fname.getText().toString());
		 	    	
		 		       }
	 	  }
	 	 if(thjbgdgg.Admin){
		 	    if(thjbgdgg.CodeName=="Save"){
		 	    	thjbgdgg.lot=blocks.getText().toString();
		 	    	SaveAdmin();
		 	    	
		 		       }
		 	   }
		 	  if(!thjbgdgg.Admin){
			 	    if(thjbgdgg.CodeName=="Save"){
			 	    	
			 	    	SaveX();
			 	    	
			 		       }
		 	  }
	       
	       return null;
	   }
	  
	   
	   /**
	    * After completing background task Dismiss the progress dialog
	    * **/
	   protected void onPostExecute(String file_url) {
	       // Runs on the UI thread after every branch, including the ones that only posted a
	       // toast.
	       pDialog.dismiss();
	       
	   }
	 
	}

}
