/*
 * Shows a community's visitor lists to a security user, loaded from SQL stored procedures over the
 * connection returned by thjbgdgg.CONN(), and lets the user record a selected visitor's entry or
 * exit or fetch that visitor's attached image over FTP. Button handlers put an action word in
 * thjbgdgg.CodeName and start AllInBackground, whose onPreExecute picks a progress message from
 * that word and whose doInBackground runs the matching method. Tapping a list row copies that
 * row's hidden column values into static fields of thjbgdgg, and the entry, exit, details and
 * image actions read them from there. List loads and updates first call InternetChecker, which
 * writes thjbgdgg.NoNetwork, and go on only when it equals "Network".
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
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mysecurity extends Activity {
	
	 /**
	  * Folder "evp" under external storage where downloaded images are written; onCreate creates
	  * it, and isInsideDirectory uses it as the root that every download path must stay within.
	  */
	 File directory;
	 /**
	  * Name filter, sent as the last parameter to both visitor-list procedures; an empty field is
	  * sent as an empty string.
	  */
	 EditText VFname; 
	 /**
	  * Lot filter, sent to both list procedures just before the name filter.
	  */
	 EditText edLot; 
	 EditText c; 
	 TextView lbl;
	 TextView tkSelectvalue;
	 Button requesterdetails;
	 Button ldArrive;
	 Button ldDepart;
	 Button viewvisitor; 
     Button lbEntry; 
     Button lbExit; 
     Button ldback;
	 ListView  lv ;
	 /**
	  * Shared by every AllInBackground run: each onPreExecute replaces it with a new dialog and
	  * onPostExecute dismisses whichever dialog the field holds at that point.
	  */
	 private ProgressDialog pDialog;
	 /**
	  * Full local path of the latest image download, set by downloadFTPFileandView and read
	  * afterwards by doInBackground to open the image in a viewer.
	  */
	 String localftpfile="";

	 /**
	  * Indexed by the Maintenacepay column: "0" picks walkingred and "1" picks walking, and the
	  * drawable id is stored as text so the row layout can show it as an image.
	  */
	 int[] error = { R.drawable.walkingred, R.drawable.walking};
	 /**
	  * Indexed by the Attachment column in the same way: "0" gives noattachments and "1" gives
	  * attachments.
	  */
	 int[] attachment = { R.drawable.noattachments, R.drawable.attachments};
	 
	 public static int save=-1;
	 
	 CheckBox Cbcancel; 
     CheckBox Cbpermanent; 
     
     EditText Tbname; 
     EditText Tbphone;
     EditText Tbidtype;
     EditText Tbidnumber;  
     /**
      * Parses the Entrydate and Exitdate text returned by the database, which must be in 24-hour
      * yyyy-MM-dd HH:mm:ss form; text in any other shape throws ParseException and ends the whole
      * list load in its catch.
      */
     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     /**
      * Reformats the parsed dates for display in 12-hour form with an AM/PM marker, so a time of
      * 18:30:00 is shown as 06:30:00 PM.
      */
     SimpleDateFormat sdfAM = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
     Spinner Dpidtype;  
     TextView Lbidtype;
     
/**
 * Clears the selected visitor and tenant, sends the user to volar when thjbgdgg.UserId is empty,
 * then wires the buttons and the list; no list is loaded until Arrive or Depart is pressed.
 */
@Override public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	  
	setContentView(R.layout.mysecurity);
	
	
	//*****   Image attachments Storage *******************
	directory = new File(Environment.getExternalStorageDirectory() + "/evp");
    // mkdirs returns false when the folder already exists; the result is ignored, so an existing
    // folder is simply reused.
    directory.mkdirs();
    
	// Keeps the keyboard closed when the screen opens, even though the lot and name filter fields
	// are editable.
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	
	edLot = (EditText)findViewById(R.id.edlot);  
	VFname = (EditText)findViewById(R.id.edvfname);  
	
	// Clears any selection left from an earlier visit, so the Entry and Exit buttons report that
	// no visitor is chosen until a row is tapped.
	thjbgdgg.restenantid="";	
	thjbgdgg.vid="";
    // With no UserId set, the screen opens volar and finishes itself instead of staying open.
    if(thjbgdgg.UserId ==""){	
    	Intent intent = new Intent(getApplicationContext(), volar.class);
		startActivity(intent);
        finish();
           }
	
    requesterdetails=(Button) findViewById(R.id.btnrequesterdetails);
	viewvisitor =(Button) findViewById(R.id.btnviewvisitor);
	ldArrive=(Button) findViewById(R.id.ldarival);
	ldDepart =(Button) findViewById(R.id.lddepart);
	lbEntry=(Button) findViewById(R.id.ldentryx);
	lbExit =(Button) findViewById(R.id.lbexitx);
	ldback =(Button) findViewById(R.id.ldback);
	lv = (ListView)findViewById(R.id.tklist); 
	
	
	ldback.setOnClickListener(new OnClickListener() {			
		public void onClick(View v) {
			back();	
		}

	});
	
	// The image action needs a selected row that has an image name; the image check comes before
	// the network check, so with no image the network message is never shown.
	viewvisitor.setOnClickListener(new OnClickListener() {			
		public void onClick(View v) {
									
			//Check the network state	
			InternetChecker();
		    if(TextUtils.isEmpty(thjbgdgg.sPictureurl)){ //if no attachment just skip it
			    Toast.makeText(getApplicationContext(), "No image attached!",Toast.LENGTH_LONG).show();
			}
			else{
	    	if(thjbgdgg.NoNetwork != "Network"){//Check internet and skip network connection if none is found
		    		Toast.makeText(Mysecurity.this,"No internet available!", Toast.LENGTH_LONG).show();
	    	
			}else{
				//launch loading progress
				thjbgdgg.CodeName ="dowload";					
		    	new AllInBackground().execute();	
						
			}} 	
		}   
	});
	
	
	// restenantid is filled from the tapped row's TenantId column; when it is empty, only a toast
	// naming the person is shown and residentA is not opened.
	requesterdetails.setOnClickListener(new OnClickListener() {			
		public void onClick(View v) {
			if(TextUtils.isEmpty(thjbgdgg.restenantid)) {
	            Toast.makeText(getApplicationContext(), thjbgdgg.fname +" "+thjbgdgg.lname+" is a Home Owner that does not live in the community!",Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent(getApplicationContext(), residentA.class);
		          startActivity(intent);
			}   
		}   
	});
	
	
	
	// Loads the visitors expected today, filtered by the lot and name fields.
	ldArrive.setOnClickListener(new OnClickListener() {			
		public void onClick(View v) {
								
				
				thjbgdgg.CodeName ="arrive";				
		    	new AllInBackground().execute();	
		    						
			
		}   
	});

	// Loads the departing list with the same lot and name filters but without a date.
	ldDepart.setOnClickListener(new OnClickListener() {			
		public void onClick(View v) {
								
				thjbgdgg.CodeName ="depart";				
		    	new AllInBackground().execute();	
			
		}   
	});
	
	// Entry needs both a selected visitor and a UserId; each missing value has its own message
	// from thjbgdgg, and only when both are present does the confirmation dialog open.
	lbEntry.setOnClickListener(new OnClickListener() {			
		public void onClick(View v) {
    		if(TextUtils.isEmpty(thjbgdgg.vid.toString())) {
                Toast.makeText(getApplicationContext(), thjbgdgg.hrgrant,Toast.LENGTH_LONG).show();
    		}else{   
    		if(TextUtils.isEmpty(thjbgdgg.UserId.toString())) {
	            Toast.makeText(getApplicationContext(), thjbgdgg.hrRelog,Toast.LENGTH_LONG).show();
			}else{ 
		    AddUpdateDeletemesg("entry");
			}
		 }					
		}   
	});
	
	// Same two checks as Entry, but with the hrremove message when no visitor is selected.
	lbExit.setOnClickListener(new OnClickListener() {			
		public void onClick(View v) {
    		if(TextUtils.isEmpty(thjbgdgg.vid.toString())) {
                Toast.makeText(getApplicationContext(), thjbgdgg.hrremove,Toast.LENGTH_LONG).show();
    		}else{ 
    		if(TextUtils.isEmpty(thjbgdgg.UserId.toString())) {
	            Toast.makeText(getApplicationContext(), thjbgdgg.hrRelog,Toast.LENGTH_LONG).show();
			}else{ 
		    AddUpdateDeletemesg("exit");
			} 
    		}					
		}   
	});
	
	// Single-choice mode together with the selector drawable keeps the tapped row highlighted as
	// the current selection.
	lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	lv.setBackgroundResource(R.drawable.shade);
	lv.setSelector(R.drawable.darkshade);
	lv.setOnItemClickListener( new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The row layout binds hidden columns into the vid, vuid, vpid and purl views, so
			// reading them back from the tapped view is how the row's ids reach the other actions.
			thjbgdgg.vid = ((TextView) view.findViewById(R.id.vid)).getText().toString();
			thjbgdgg.vuid = ((TextView) view.findViewById(R.id.vuid)).getText().toString();
			thjbgdgg.vpid = ((TextView) view.findViewById(R.id.vpid)).getText().toString();
			thjbgdgg.Tbname = ((TextView) view.findViewById(R.id.vname)).getText().toString();
			thjbgdgg.fname = ((TextView) view.findViewById(R.id.fn)).getText().toString();
			thjbgdgg.lname = ((TextView) view.findViewById(R.id.ln)).getText().toString();
			thjbgdgg.sPictureurl = ((TextView) view.findViewById(R.id.purl)).getText().toString();
			
			// The Name column was stored with a "Name: " prefix when the list was loaded, so the
			// prefix is removed for this toast.
			Toast.makeText(getApplicationContext(),thjbgdgg.Tbname.replace("Name: ", "") +" Selected",  Toast.LENGTH_LONG).show();
			thjbgdgg.resUsernameId = thjbgdgg.vuid.toString();
			thjbgdgg.restenantid="";
			thjbgdgg.restenantid = thjbgdgg.vpid.toString();
 
		}
    	
    });
	 
    
}	
//***********End On create *******************************


//**************Download FTP Image  ***********************
private void downloadFTPFileandView(){

    FTPClient client = new FTPClient();
    // The image name from the selected row is appended to the evp folder; a name such as
    // "../x.jpg" would resolve outside it, and isInsideDirectory stops the method before any file
    // is created.
    String localfile =  directory +"/"+ thjbgdgg.sPictureurl;
    // Stored before any network work so that doInBackground can open this same path after this
    // method returns.
    localftpfile = localfile; 

         try {
             if (!isInsideDirectory(new File(localfile))) {
                 return;
             }
             if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD){ //allow network access on the calling thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
                     }
             // Connects to host thjbgdgg.urlx on the standard FTP control port 21, then logs in
             // with thjbgdgg.ftpuser and thjbgdgg.ftppass.
             client.connect( thjbgdgg.urlx, 21);
             client.login(thjbgdgg.ftpuser, thjbgdgg.ftppass);
             File imageFile =  new File(localfile);
             // createNewFile makes an empty file when none exists and leaves an existing file in
             // place.
             imageFile.createNewFile();//creates the image file in the sd card 
             // Remote path is ftploc + "/images/" + image name; for example ftploc "/data" and
             // name "a.jpg" give "/data/images/a.jpg". The listener callbacks post their toasts
             // through runOnUiThread, because a toast must be shown on the UI thread.
             client.download(thjbgdgg.ftploc+"/images/"+ thjbgdgg.sPictureurl, imageFile,new FTPDataTransferListener() {
            	  
            	    public void aborted() {
            	      runOnUiThread(new Runnable() { public void run() { Toast.makeText(Mysecurity.this.getBaseContext(),
            	          " Loading aborted,please try again...", Toast.LENGTH_SHORT).show(); } });
            	    }

            	    public void completed() {
            	        runOnUiThread(new Runnable() { public void run() { Toast.makeText(Mysecurity.this.getBaseContext(),
            	           " completed ...", Toast.LENGTH_SHORT).show(); } });
            	    }

            	    public void failed() {
            	        // Transfer failed
            	        runOnUiThread(new Runnable() { public void run() { Toast.makeText(Mysecurity.this.getBaseContext(), "  failed ...",Toast.LENGTH_SHORT).show(); } });
            	        System.out.println(" failed ...");
            	    }

            	    public void started() {
            	    }

            	    public void transferred(int length) {
            	    }

                  });
                  } catch (Exception e) {
                 // On any failure the client is closed with disconnect(true), which first sends
                 // QUIT to the server; an error raised while disconnecting is only printed.
                 e.printStackTrace();
               
                 try {
                           client.disconnect(true);
                                   } catch (Exception e2) {
                        e2.printStackTrace();
                                  }
                           }

                  }

/**
 * Resolves both paths canonically, so ".." and symbolic links are followed, and requires the file
 * path to start with the folder path plus a separator; this way "/sdcard/evp2/x" does not count as
 * inside "/sdcard/evp".
 */
private boolean isInsideDirectory(File file) throws IOException {
    String base = directory.getCanonicalPath() + File.separator;
    return file.getCanonicalPath().startsWith(base);
}
//**************End Download FTP Image  *********************
 
public void AddUpdateDeletemesg(final String dowhat){
    // Alertbox confirmation        
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        // Yes sets CodeName to the chosen action and starts the background task; No only shows a
        // toast, and nothing is written.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                
                //Yes button clicked 
             if(dowhat =="entry"){
                thjbgdgg.CodeName ="entry";	
                new AllInBackground().execute();	
            }if(dowhat =="exit"){
                thjbgdgg.CodeName ="exit";	
                new AllInBackground().execute();	
            	}
                
                
                break;

            case DialogInterface.BUTTON_NEGATIVE:


                Toast.makeText(Mysecurity.this, "Process canceled...", Toast.LENGTH_LONG).show();
                break;
            }
        }
    };

    AlertDialog.Builder builder = new AlertDialog.Builder(Mysecurity.this);
    // dowhat picks the prompt, Sgrant for entry and Sregrant for exit; any other value shows no
    // dialog at all.
    if(dowhat =="entry"){   
    builder.setMessage(thjbgdgg.Sgrant).setPositiveButton("Yes", dialogClickListener)
        .setNegativeButton("No", dialogClickListener).show();
    }if(dowhat =="exit"){
    builder.setMessage(thjbgdgg.Sregrant).setPositiveButton("Yes", dialogClickListener)
    .setNegativeButton("No", dialogClickListener).show();
    }
    //*************End of Alert box popup confirmation********
}
  
/**
 * The first press of the back key (repeat count 0) goes through onBackPressed, so the key and the
 * system back action both end in back(); repeats from a held key fall through to the default
 * handling.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK)
        && (event.getRepeatCount() == 0)) {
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
 * Security admins are sent to SecFimi and this screen stays in the back stack; other users go to
 * volar with an empty extras bundle and this activity finishes.
 */
private void back(){	
	
	if(thjbgdgg.Securityadmin){ 
		Intent intent = new Intent(getApplicationContext(), SecFimi.class);
		startActivity(intent);
		}else{		
	    Intent intent = new Intent(getApplicationContext(), volar.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
			
		startActivity(intent);
		finish();

		}
}

/**
 * Called from doInBackground; runs evpSecurityViewEntryVisitors with the community id, today's
 * date, the lot and the name, turns each row into a map of labelled strings, and shows the result
 * in the list.
 */
public void getmyarrivingVisitotrs(){
	
	//Check the network state	
	InternetChecker();
	
	//Get the current date
	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	Date now = new Date();
	// Today's date as yyyy-MM-dd in the device time zone, with the time of day dropped.
	String strDate = sdfDate.format(now);
	
	
	// Without a network only the Nointernet toast is shown and the list that is already on screen
	// stays as it is.
	try {
	//Check internet and skip network connection if none is found
	if(thjbgdgg.NoNetwork != "Network"){		
	    runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show(); } });
	}else{
        //Establish a connection
		thjbgdgg.connect = thjbgdgg.CONN();
	    //Execute the command
     try {
    	 
        // Every parameter is bound as a string, in this order: community id, date, lot, name.
        PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpSecurityViewEntryVisitors ?,?,?,?");
        stmt.setString(1, String.valueOf(thjbgdgg.communityId));
        stmt.setString(2, strDate);
        stmt.setString(3, edLot.getText().toString());
        stmt.setString(4, VFname.getText().toString());
              
      ResultSet rs = stmt.executeQuery();
       
      // ldfrom and ldto are parallel arrays: the key at index i is shown in the view at index i,
      // so for example "Maintenacepay" at index 12 goes to R.id.pay.
      String[] ldfrom = { "VisitorId", "Name", "Phone", "IdType", "IDnumber", "Note" ,"expecteddate", "Lot","Entrydate","Exitdate","UserId","TenantId","Maintenacepay","FirstName","LastName","Attachment","VisitorImageurl" };
      int[] ldto = { R.id.vid, R.id.vname, R.id.vphone, R.id.vidtype, R.id.vidnumber, R.id.vnote ,R.id.vdate, R.id.vlot, R.id.vendate, R.id.vexdate, R.id.vuid, R.id.vpid, R.id.pay, R.id.fn, R.id.ln,R.id.attachment, R.id.purl};
      List<Map<String, String>> data = new ArrayList<Map<String, String>>(); //Get all the visitors from the SQL server database and store them in a Map 
      //Iterate Through the rs and store in the Hashmap
      while (rs.next()) {
    	  //From the field retrieve the date 
    	  String str = rs.getString("Entrydate");
          // A null column stays null and is shown as an empty value after its label.
          java.util.Date dtEntry = str == null ? null : sdf.parse(str);
          
          String strexit = rs.getString("Exitdate");
          java.util.Date dtExit = strexit == null ? null : sdf.parse(strexit);
          
      
      Map<String, String> datum = new HashMap<String, String>(2);
      datum.put("VisitorId",  rs.getString("VisitorId"));
      datum.put("Name", "Name: "+ rs.getString("Name"));
      datum.put("Phone", "Phone: "+rs.getString("Phone"));
      datum.put("IdType", "Id Type: "+rs.getString("IdType"));
      datum.put("IDnumber", " ID#: "+rs.getString("IDnumber"));      
      datum.put("Note", "Note: "+rs.getString("Note"));
      // getDate returns a java.sql.Date, whose text form is yyyy-mm-dd; a null value is shown as
      // the word null after the label.
      datum.put("expecteddate", "Expected Date: "+ rs.getDate("expecteddate"));
      datum.put("Lot", " Lot #: "+rs.getString("Lot"));
      datum.put("Entrydate", "Entry Date: "+(dtEntry == null ? "" : sdfAM.format(dtEntry)));
      datum.put("Exitdate", "Exit Date: "+(dtExit == null ? "" : sdfAM.format(dtExit)) );
      datum.put("UserId", rs.getString("UserId"));
      datum.put("TenantId", rs.getString("TenantId") );
      datum.put("VisitorImageurl", rs.getString("VisitorImageurl") );
      // Column text "1" gives attachment[1], the attachments drawable id as text; text that is not
      // a number, or is outside 0 and 1, throws and drops to the catch below, so no list is shown.
      datum.put("Attachment", Integer.toString(attachment[Integer.parseInt(rs.getString("Attachment"))]) );
      datum.put("Maintenacepay", Integer.toString(error[Integer.parseInt(rs.getString("Maintenacepay"))]) );
      datum.put("FirstName",rs.getString("FirstName") );
      datum.put("LastName", rs.getString("LastName") );
      data.add(datum);
      }   
      
      
    //Populate the ListView in the security activity  
      runOnUiThread(new Runnable() {
   	   // The adapter and the toast are created on the UI thread; the new adapter replaces whatever
   	   // the list showed before.
   	   public void run() {   
       
      SimpleAdapter adapter = new SimpleAdapter(Mysecurity.this, data,R.layout.mysecuritycol,
       ldfrom, ldto);
   
      lv.setAdapter(adapter);                          
           
      Toast.makeText(getApplicationContext(), "Process complete", Toast.LENGTH_LONG).show();
		

	 }
    });
    
    }catch (Exception e) {
    	 // Any failure in the query or in converting rows ends here with thjbgdgg.SQLerror, and
    	 // rows already read are discarded.
    	 runOnUiThread(new Runnable() {
    		 public void run() {
    			 Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
    		 }
    	 });
     }

	}
	} catch (Exception ex) {
	       // Catches failures outside the inner try, such as an exception thrown by CONN().
	       ex.printStackTrace();
	    }
}

/**
 * Same flow as the arriving list, but evpSecurityViewExitVisitors takes only the community id, the
 * lot and the name, with no date; row mapping and binding are identical.
 */
public void getmydepartingVisitotrs(){ 
	
	//Check the network state	
	InternetChecker();
	
	try {
	//Check internet and skip network connection if none is found
	if(thjbgdgg.NoNetwork != "Network"){		
	    runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show(); } });
	}else{
        //Establish a connection
		thjbgdgg.connect = thjbgdgg.CONN();
	    //Execute the command
     try {
    	 
        PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpSecurityViewExitVisitors ?,?,?");
        stmt.setString(1, String.valueOf(thjbgdgg.communityId));
        stmt.setString(2, edLot.getText().toString());
        stmt.setString(3, VFname.getText().toString());
              
      ResultSet rs = stmt.executeQuery();
       
      String[] ldfrom = { "VisitorId", "Name", "Phone", "IdType", "IDnumber", "Note" ,"expecteddate", "Lot","Entrydate","Exitdate","UserId","TenantId","Maintenacepay","FirstName","LastName","Attachment","VisitorImageurl" };
      int[] ldto = { R.id.vid, R.id.vname, R.id.vphone, R.id.vidtype, R.id.vidnumber, R.id.vnote ,R.id.vdate, R.id.vlot, R.id.vendate, R.id.vexdate, R.id.vuid, R.id.vpid, R.id.pay, R.id.fn, R.id.ln,R.id.attachment, R.id.purl};
      List<Map<String, String>> data = new ArrayList<Map<String, String>>(); //Get all the visitors from the SQL server database and store them in a Map 
      //Iterate Through the rs and store in the Hashmap
      while (rs.next()) {
    	  //From the field retrieve the date 
    	  String str = rs.getString("Entrydate");
          java.util.Date dtEntry = str == null ? null : sdf.parse(str);
          
          String strexit = rs.getString("Exitdate");
          java.util.Date dtExit = strexit == null ? null : sdf.parse(strexit);
          
      
      Map<String, String> datum = new HashMap<String, String>(2);
      datum.put("VisitorId",  rs.getString("VisitorId"));
      datum.put("Name", "Name: "+ rs.getString("Name"));
      datum.put("Phone", "Phone: "+rs.getString("Phone"));
      datum.put("IdType", "Id Type: "+rs.getString("IdType"));
      datum.put("IDnumber", " ID#: "+rs.getString("IDnumber"));      
      datum.put("Note", "Note: "+rs.getString("Note"));
      datum.put("expecteddate", "Expected Date: "+ rs.getDate("expecteddate"));
      datum.put("Lot", " Lot #: "+rs.getString("Lot"));
      datum.put("Entrydate", "Entry Date: "+(dtEntry == null ? "" : sdfAM.format(dtEntry)));
      datum.put("Exitdate", "Exit Date: "+(dtExit == null ? "" : sdfAM.format(dtExit)) );
      datum.put("UserId", rs.getString("UserId"));
      datum.put("TenantId", rs.getString("TenantId") );
      datum.put("VisitorImageurl", rs.getString("VisitorImageurl") );
      datum.put("Attachment", Integer.toString(attachment[Integer.parseInt(rs.getString("Attachment"))]) );
      datum.put("Maintenacepay", Integer.toString(error[Integer.parseInt(rs.getString("Maintenacepay"))]) );
      datum.put("FirstName",rs.getString("FirstName") );
      datum.put("LastName", rs.getString("LastName") );
      data.add(datum);
      }   
      
      
    //Populate the ListView in the security activity  
      runOnUiThread(new Runnable() {
   	   public void run() {   
       
      SimpleAdapter adapter = new SimpleAdapter(Mysecurity.this, data,R.layout.mysecuritycol,
       ldfrom, ldto);
   
      lv.setAdapter(adapter);                          
           
      Toast.makeText(getApplicationContext(), "Process complete", Toast.LENGTH_LONG).show();
		

	 }
    });	
    }catch (Exception e) {
    	 runOnUiThread(new Runnable() {
    		 public void run() {
    			 Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
    		 }
    	 });
     }
		}
	} catch (Exception ex) {
	       ex.printStackTrace();
	    }
}

/**
 * Records the selected visitor's entry through evpSecurityUpdateEntry with vid and UserId, then
 * reloads the arriving list so the new entry time shows; without a network it returns with no
 * message.
 */
public void Entry(){
	
	//Check the network state	
	InternetChecker();
	
   try{
		
	//Check internet and skip network connection if none is found
	if(thjbgdgg.NoNetwork != "Network"){
    	
	}else{
        //Establish a connection
		thjbgdgg.connect = thjbgdgg.CONN();
	    //Execute the command
    	
     try {
    	 
        PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpSecurityUpdateEntry ?,?");
        stmt.setString(1, String.valueOf(thjbgdgg.vid));
        stmt.setString(2, String.valueOf(thjbgdgg.UserId));
        stmt.execute();
     }catch (Exception e){
    	 runOnUiThread(new Runnable() {
    		 public void run() {
    			 Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
    		 }
    	 });
    	 // Returning here skips the reload, so the SQL error toast is not followed by the list's
    	 // own messages.
    	 return;
     }
     
	  getmyarrivingVisitotrs();
      }
	}catch(Exception ex) {
	        ex.printStackTrace();
	    }
}

/**
 * Records the selected visitor's exit through evpSecurityUpdateExit with vid and UserId, then
 * reloads the list through getmyarrivingVisitotrs; without a network it does nothing.
 */
public void Exit(){

	//Check the network state	
	InternetChecker();
	
   try{
		
	//Check internet and skip network connection if none is found
	if(thjbgdgg.NoNetwork != "Network"){
	}else{
        //Establish a connection
		thjbgdgg.connect = thjbgdgg.CONN();
	    //Execute the command
    	
     try {
    	 
        PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpSecurityUpdateExit ?,?");
        stmt.setString(1, String.valueOf(thjbgdgg.vid));
        stmt.setString(2, String.valueOf(thjbgdgg.UserId));
        stmt.execute();
     }catch (Exception e){
    	 runOnUiThread(new Runnable() {
    		 public void run() {
    			 Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
    		 }
    	 });
    	 return;
     }
     
	  getmyarrivingVisitotrs();
      }
	}catch(Exception ex) {
	        ex.printStackTrace();
	    }
}

//------------------------     AllInBackground  ----  --------------------------//

    class AllInBackground extends AsyncTask<String, String, String> {
	        /**
	         * Before starting background thread Show Progress Dialog
	         * */
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // The message comes from CodeName; a CodeName that matches none of the five words
	            // leaves the dialog without a message. Because the dialog can be cancelled, back
	            // closes it while the task keeps running.
	            pDialog = new ProgressDialog(Mysecurity.this);
	        
	          		
                if(thjbgdgg.CodeName =="arrive"){
        		    pDialog.setMessage("Loading "+thjbgdgg.Cloading);	
        	    		}
			        
                if(thjbgdgg.CodeName =="depart"){
        		    pDialog.setMessage("Loading "+thjbgdgg.Cloading);	
        	    		}

			        
                if(thjbgdgg.CodeName =="entry"){
        		    pDialog.setMessage("Granting "+thjbgdgg.Csarinfo);	
        	    		}

                if(thjbgdgg.CodeName =="exit"){
        		    pDialog.setMessage("Removing "+thjbgdgg.Csarinfo);	
        	    		}
                
                if(thjbgdgg.CodeName =="dowload"){
        		    pDialog.setMessage("Loading image, please wait.... ");	
        		}

	            
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(true);
	            pDialog.show();
	        }

	        /**
	         * Runs the action selected by thjbgdgg.CodeName
	         * */
	        @Override
	        protected String doInBackground(String... args) {
	        	
	            // The branches are separate ifs on the same CodeName, so one run performs one
	            // action. After downloadFTPFileandView returns, whether it finished, failed or
	            // stopped early, a viewer intent for the stored path is posted to the UI thread.
	            if(thjbgdgg.CodeName =="dowload"){
	            	
	            	if(TextUtils.isEmpty(thjbgdgg.sPictureurl)){ 	
	        		    Toast.makeText(getApplicationContext(), "No image attached!",Toast.LENGTH_LONG).show();
	        		    	}else{
	              
	            downloadFTPFileandView();
	            runOnUiThread(new Runnable() {
		   	          public void run() {	        	
			        	 
	               File file = new File(localftpfile); /*This will refer to the image */
	               Intent intent = new Intent();
	               intent.setAction(android.content.Intent.ACTION_VIEW);
	               intent.setDataAndType(Uri.parse("file://" + file), "image/*");
	               startActivity(intent);  
		        
			      }
			    });}
	               
	            }

                if(thjbgdgg.CodeName =="arrive"){ 	         	
                	getmyarrivingVisitotrs();
                
                }
                
                if(thjbgdgg.CodeName =="depart"){ 	         	
                	getmydepartingVisitotrs();
                
                }
                

                if(thjbgdgg.CodeName =="entry"){ 	         	
                	Entry();
                
                }
                
                if(thjbgdgg.CodeName =="exit"){ 	         	
                	Exit();
                
                } 						
	          //End if
	            return null;
	        }

	        /**
	         * After completing background task Dismiss the progress dialog
	         * **/
	        @Override
	        protected void onPostExecute(String result) {
	            // Runs after every doInBackground run, including those whose work failed inside
	            // its own catches, because those catches do not rethrow.
	            pDialog.dismiss();
	        }
	    }
	    //------------------------   End AllInBackground ----  --------------------------//
	 

  //**************Internet checker***************************
    private boolean InternetChecker(){  
    	// Scans every network the system reports: a connected WIFI network sets online, and a
    	// connected MOBILE network sets Otheronline.
    	final ConnectivityManager myconmgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	     	NetworkInfo []  networkinfo = myconmgr.getAllNetworkInfo();
	        int online =0;
	        int Otheronline =0;
	     	for(NetworkInfo myinf:networkinfo){
	     	if(myinf.getTypeName().equalsIgnoreCase("WIFI"))
	        if (myinf.isConnected()==true)	   
	            online = 1;
	        if(myinf.getTypeName().equalsIgnoreCase("MOBILE"))  
	        if(myinf.isConnected()==true)    
	            Otheronline = 1;
	         }
                 if(online==0)
     	    	   thjbgdgg.NoNetwork = "NoNetwork";
     	    	    	   
                 if(Otheronline ==0)  
     	           thjbgdgg.NoNetwork = "NoNetwork";

                  
                 // The later assignments win, so Wi-Fi down with mobile up still gives "Network";
                 // "NoNetwork" stays only when both flags are 0.
                 if(online==1)
                 thjbgdgg.NoNetwork = "Network";
     	    	    	   
                 // The boolean result matches the NoNetwork text, but the callers here ignore it
                 // and read thjbgdgg.NoNetwork instead.
                 if(Otheronline ==1)  
                 thjbgdgg.NoNetwork = "Network";
     	         
     	         //Internet Check
         return (online ==1) || (Otheronline ==1);
             
     }
  //**************End Internet checker************************

}
