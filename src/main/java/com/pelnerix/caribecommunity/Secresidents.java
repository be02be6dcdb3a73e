/*
 * Lets a security user search a community's residents, pick one from a list, view that resident's
 * picture, or go on to the visitors screen for them. Search and picture download both run in
 * AllInBackground, and the value in thjbgdgg.CodeName picks which one runs. The search calls a
 * stored procedure and fills the list. A tap on a row copies the resident's id, name and picture
 * name into thjbgdgg fields, and the add and picture actions read them from there. The picture is
 * fetched over FTP into a local folder and shown in the dialog that Splash opens before the task
 * starts.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

public class Secresidents extends Activity {

	/**
	 * Kept so that the dialog code in Splash can build views from this activity.
	 */
	final Context context = this;
	EditText Lot, Fname, Lname;
	ListView lv;
	Button Viewpic;
	TextView lbl;
	/**
	 * Indexed by the numeric payment status of each result row, so only statuses 0 and 1 map to a
	 * drawable.
	 */
	int published[] = {R.drawable.x, R.drawable.y};
	Button ldResearch, ldAdd;
	File directory;
	private ProgressDialog pDialog;
	ImageView image;
	public static int save = -1;
	TextView tkSelectvalue;
	/**
	 * Pairs by position with ldto, so each result map key is bound to the row view of the same
	 * index in secresidentcol.
	 */
	String ldfrom[] = new String[] { "UserId", "Name", "MaintenancePaymentStatus", "Pictureurl", "Carone", "Cartwo"};
    int ldto[] = new int[] { R.id.userid, R.id.name, R.id.pay, R.id.url, R.id.carone, R.id.cartwo};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secresidents);
		thjbgdgg.restenantid = "";
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (thjbgdgg.UserId == "") {
			Intent myIntent = new Intent(getApplicationContext(), volar.class);
			startActivity(myIntent);
			finish();
		}
		// Downloaded pictures are saved here; isInsideDirectory checks every target path against
		// this folder.
		directory = new File(Environment.getExternalStorageDirectory() + "/evp");
		directory.mkdirs();
		Lot = (EditText) findViewById(R.id.edlot);
		Fname = (EditText) findViewById(R.id.edfname);
		Lname = (EditText) findViewById(R.id.edlname);
		ldResearch = (Button) findViewById(R.id.ldresearch);
		ldAdd = (Button) findViewById(R.id.ldadvisit);
		lv = (ListView) findViewById(R.id.tklist);
		// Clearing the selection makes the add button refuse until a row has been tapped.
		thjbgdgg.userid = "";
		thjbgdgg.name = "";
		thjbgdgg.url = "";
		ldAdd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// A resident counts as unselected when the id is empty or equal to "0".
				if (TextUtils.isEmpty(thjbgdgg.userid.toString()))
					Toast.makeText(getApplicationContext(), "Please select a resident", Toast.LENGTH_LONG).show();
				else if (thjbgdgg.userid.toString().equals("0"))
					Toast.makeText(getApplicationContext(), "Please select a resident", Toast.LENGTH_LONG).show();
				else {
					Intent myIntent = new Intent(getApplicationContext(), secMyvisitors.class);
					startActivity(myIntent);
					finish();
				}
			}
	     });
		Viewpic = (Button) findViewById(R.id.viewpic);
		Viewpic.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The dialog is opened first so that the image field holds its ImageView before
				// the background task sets the bitmap.
				Splash();
				thjbgdgg.CodeName = "dowload";
				new AllInBackground().execute();
			}
	     });
		ldResearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// "Loading" makes AllInBackground run the resident search instead of the picture
				// download.
				thjbgdgg.CodeName = "Loading";
				new AllInBackground().execute();
			}
	     });
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setBackgroundResource(R.drawable.shade);
		lv.setSelector(R.drawable.darkshade); 
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
					// These values come from the row's bound TextViews, so they hold whatever the
					// adapter mapped through ldfrom and ldto.
					thjbgdgg.userid = ((TextView) v.findViewById(R.id.userid)).getText().toString();
					thjbgdgg.name = ((TextView) v.findViewById(R.id.name)).getText().toString();
					thjbgdgg.url = ((TextView) v.findViewById(R.id.url)).getText().toString();
					Toast.makeText(getApplicationContext(), thjbgdgg.name +  " Selected",  Toast.LENGTH_LONG).show();
			 }
	    });
	}
	
	/**
	 * Builds and shows a non-cancelable dialog around the residentimage layout and stores its
	 * ImageView in image; the OK button only closes the dialog.
	 */
	private void Splash() {
		LayoutInflater factory = LayoutInflater.from(context);
		final View alertDialogView = factory.inflate(
				R.layout.residentimage, null);
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setView(alertDialogView);
		image = ((ImageView) alertDialogView.findViewById(R.id.imgph));
		adb.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id) {
	    		
	        }
	    });	    
	    AlertDialog alertDialog = adb.create();
	    alertDialog.show();
	}
	
	/**
	 * Set by the download on the worker thread, then read by the UI runnable in AllInBackground to
	 * find the saved picture.
	 */
	String localftpfile = "";
    /**
     * Connects to the FTP host on port 21, logs in and saves the selected picture under directory.
     * Failures are printed and end in a forced disconnect; they are not passed to the caller.
     */
    private void downloadFTPFileandView() {
       FTPClient client = new FTPClient();
       localftpfile = directory + "/" + thjbgdgg.url; 
       try {
    	   // Above Gingerbread this sets a permit-all thread policy on the calling thread, so
    	   // StrictMode does not flag the network calls that follow.
    	   if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
               StrictMode.ThreadPolicy policy =
                       new StrictMode.ThreadPolicy.Builder().permitAll().build();
               StrictMode.setThreadPolicy(policy);
           }
           File downloadFile = new File(localftpfile);
           // A picture name such as "../a.jpg" resolves outside directory and is rejected before
           // any connection is made.
           if (!isInsideDirectory(downloadFile)) {
               throw new IOException("Invalid picture file name: " + thjbgdgg.url);
           }
    	   client.connect(thjbgdgg.urlx, 21);
           client.login(thjbgdgg.ftpuser, thjbgdgg.ftppass);
	 	   // Creates an empty local file before the transfer writes into it.
	 	   downloadFile.createNewFile();
           // The remote path is the configured location plus "/images/" and the picture name. The
           // listener callbacks post their toasts through runOnUiThread because they do not run on
           // the UI thread.
           client.download(thjbgdgg.ftploc + "/images/" + thjbgdgg.url, downloadFile, new FTPDataTransferListener() {
				@Override
			    public void started() {}
				@Override
			    public void transferred(int arg0) {}
				@Override
			    public void failed() {
					runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(), "  failed ...", Toast.LENGTH_SHORT).show(); } });
					System.out.println(" failed ...");
			    }
			@Override
			    public void completed() {
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(), " completed ...", Toast.LENGTH_SHORT).show(); } });
			    }
			@Override
			    public void aborted() {
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(), " Loading aborted,please try again...", Toast.LENGTH_SHORT).show(); } });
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
     * Compares canonical paths, so ".." parts and links are resolved first. The added separator
     * stops a sibling folder such as "/evpx" from passing as a prefix match of "/evp".
     */
    private boolean isInsideDirectory(File file) throws IOException {
        String base = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so a held key does not start navigation again on
		// each repeat.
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
	
	/**
	 * Opens SecFimi with an empty bundle and closes this screen.
	 */
	private void back() {
	   Intent myIntent = new Intent(getApplicationContext(), SecFimi.class);
	   Bundle b = new Bundle();
	   myIntent.putExtras(b);
	   startActivity(myIntent);
	   finish();
	}
	
	/**
	 * Runs on the AsyncTask worker thread, so every UI change here goes through runOnUiThread.
	 */
	public void getresidents() {
		// Its return value is ignored; the result is read through thjbgdgg.NoNetwork, which it
		// sets.
		InternetChecker();
		
		ResultSet rs = null;
		String query;
		try {
			if (thjbgdgg.NoNetwork == "Network")
				{
			      thjbgdgg.connect = thjbgdgg.CONN();
				}
			   else
			   {
				   runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet,  Toast.LENGTH_LONG).show(); } });
				   return ;
			   }
		} catch(Exception e) {e.printStackTrace();return ;}				
		
		// The four parameters are, in order, lot, community id, first name and last name, all
		// taken from the text fields and bound as strings.
		query = "exec evpSecurityviewResidentInfo ?,?,?,?";
		try {
			PreparedStatement stmt = thjbgdgg.connect.prepareStatement(query);
			stmt.setString(1, Lot.getText().toString());
			stmt.setString(2, String.valueOf(thjbgdgg.communityId));
			stmt.setString(3, Fname.getText().toString());
			stmt.setString(4, Lname.getText().toString());
	        rs = stmt.executeQuery();
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			while(rs.next()){
				Map<String, String> datum = new HashMap<String, String>(2);
				datum.put("UserId", rs.getString("UserId"));
		    	datum.put("Name", rs.getString("Name") + " "); 
		    	// The status must parse to 0 or 1. Any other value, or a null, throws and ends the
		    	// whole search in the SQLerror toast, so no rows are shown.
		    	datum.put("MaintenancePaymentStatus", Integer.toString(published[Integer.parseInt(rs.getString("MaintenancePaymentStatus"))]));
		    	datum.put("Pictureurl", rs.getString("Pictureurl"));
		    	datum.put("Carone", rs.getString("Carone"));
		    	datum.put("Cartwo", rs.getString("Cartwo"));
		    	data.add(datum);
			}
			// The adapter is built and set on the UI thread once every row has been read.
			runOnUiThread(new Runnable() {
				@Override
	    		public void run() {
					SimpleAdapter adapter = new SimpleAdapter(Secresidents.this, data,
							R.layout.secresidentcol, ldfrom, ldto);
					lv.setAdapter(adapter);
					Toast.makeText(getApplicationContext(), "Process complete",  Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception se) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * Marks the network available when a WIFI or MOBILE network reports connected. The two
	 * "Network" checks run last and override the earlier ones. For example, with WIFI connected
	 * and MOBILE not, the MOBILE check first sets "NoNetwork" and then the WIFI check sets
	 * "Network".
	 */
	private boolean InternetChecker() {
		ConnectivityManager connManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connManager.getAllNetworkInfo();

		boolean hasWifi = false;
		boolean hasCellData = false;
		for(NetworkInfo i: info){
			if(i.getTypeName().equalsIgnoreCase("WIFI")){
				if(i.isConnected()){
					hasWifi = true;
				}
			}

			if(i.getTypeName().equalsIgnoreCase("MOBILE")){
				if(i.isConnected())
				{
					hasCellData = true;
				}
			}
		}
		if (!hasWifi){thjbgdgg.NoNetwork = "NoNetwork";}
		if (!hasCellData){thjbgdgg.NoNetwork = "NoNetwork";}
		if (hasWifi){thjbgdgg.NoNetwork ="Network";}
		if (hasCellData){thjbgdgg.NoNetwork ="Network";}
		return (hasWifi||hasCellData)? true : false;}
	
	/**
	 * Background Async Task to Load the Data from internet
	 * */
	class AllInBackground extends AsyncTask<String, String, String> {

	    /**
	     * Before starting background thread Show Progress Dialog
	     * */
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // A new dialog is stored in the shared field on each run, and onPostExecute dismisses
	        // whichever one was stored last.
	        pDialog= new ProgressDialog(Secresidents.this);
	        if (thjbgdgg.CodeName == "Loading"){pDialog.setMessage("Loading " + thjbgdgg.Cloading);}
	        if (thjbgdgg.CodeName == "dowload"){pDialog.setMessage("Loading image, please wait.... ");}
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(true);
	        pDialog.show();
	    }

	    /**
	     * Loads the residents or downloads the selected resident's picture
	     * */
	    protected String doInBackground(String... arg) {
	    	// Both branches run here on the worker thread, and the progress dialog stays up until
	    	// they return.
	    	if (thjbgdgg.CodeName == "Loading"){getresidents();}
	    	if (thjbgdgg.CodeName == "dowload")
	    	{
	    		// An empty picture name gives a toast only, with no download.
	    		if (TextUtils.isEmpty(thjbgdgg.url)){
	    			runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "No image attached!, please click the camera icon to attach an image.",  Toast.LENGTH_LONG).show(); } });
	    		}else
	    		{
	    			downloadFTPFileandView();
	    			// Posted after the download call returns. The bitmap is decoded only if the
	    			// local file exists, and the view is then set to a centred 1024 by 1024 size.
	    			runOnUiThread(new Runnable() {
						@Override
			    		public void run() {
							File imgFile = new  File(localftpfile);
							if(imgFile.exists()){
					            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					            image.setImageBitmap(myBitmap);
							}
							LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(1024, 1024);
							vparams.gravity = Gravity.CENTER;
							image.setLayoutParams(vparams);
						}
					});
	    		}
	    	}
	    	
			return null;
	    }
	    /**
	     * Closes the progress dialog once either branch has finished.
	     */
	    protected void onPostExecute(String result) {
	        pDialog.dismiss();
	    }

	}
}
