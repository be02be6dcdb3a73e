/*
 * Keeps an on-device SQLite copy of a community's resident and visitor records so they can be
 * searched without a connection. The update button checks connectivity, empties the local
 * HomeOwners and epvVisitors tables, then starts AllInBackground, whose worker thread runs stored
 * procedures over the JDBC connection kept in thjbgdgg.connect and inserts each returned row. The
 * search button filters HomeOwners by the name and lot fields and fills the list. Tapping a row
 * stores its name and lot in thjbgdgg and opens a dialog listing that lot's visitors. State is
 * shared through static fields of thjbgdgg (NoNetwork, CodeName, connect, communityId, name, Lotx)
 * and the static mOpenHelper.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OffLine extends Activity{

	Button ldResearch,ldupdate;
	EditText Lot,Fname;
	ListView lv,lvv;
	private ProgressDialog pDialog;
	TextView lbl,tkSelectvalue;
	/**
	 * Keys and view ids pair by position, so "UserId" binds to R.id.userid, "Name" to R.id.name,
	 * and so on; both arrays must keep the same length and order.
	 */
	String[] ldfrom =new String[]{ "UserId","Name", "MaintenancePaymentStatus","Pictureurl" };
	int[]    ldto   =new int[]   { R.id.userid, R.id.name, R.id.pay,R.id.url};
	final Context context = this;
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "fucgfhkyoumotherfucker.db";
	public static DatabaseHelper mOpenHelper;
	private static final String TABLE_NAME = "HomeOwners";
	private static final String TABLE_VISITOR = "epvVisitors";
	/**
	 * Column names used both by the DatabaseHelper schema and by the inserts. The Lotx column
	 * appears in both tables, and Statusx's column name "Statusg" is also the map key getAllPlace
	 * uses.
	 */
	private static final String Namex = "Name";
	private static final String Lotx = "Lot";
	private static final String Statusx = "Statusg";
	private static final String Carone = "Carone";
	private static final String Cartwo = "Cartwo";
	private static final String Cartree = "Cartree";
	private static final String Address = "Address";
	private static final String Visitor  = "Visitor";
	/**
	 * Only indexes 0 and 1 exist. Any other stored status makes getAllPlace throw.
	 */
	int [] published = { 
		    R.drawable.x, 
		    R.drawable.y         
		};

	 static String oTABLE_USERS="epvusers";
	 static String oUsername = "Username";
	 static String oPassword = "Password";
	
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.secresidentsoffline);
	    getWindow().setSoftInputMode(
	    	      
	    	      WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    
	    // The helper is static and replaced on every onCreate. All the download and query methods
	    // open their databases through it.
	    OffLine.mOpenHelper= new DatabaseHelper(this);
	    
	    Lot=(EditText) findViewById(R.id.edlot);
	    Fname=(EditText) findViewById(R.id.edfname);
	    ldResearch=(Button) findViewById(R.id.ldresearch);
	    ldupdate=(Button) findViewById(R.id.ldupdate);
	    lv=(ListView) findViewById(R.id.tklist);	    
	   
	    
	    ldupdate.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				InternetChecker();
				// The result is read back from thjbgdgg.NoNetwork, which InternetChecker sets as a
				// side effect; its boolean return is not used.
				if(thjbgdgg.NoNetwork=="Network"){
					SQLiteDatabase db = mOpenHelper.getWritableDatabase();
					  // The fetch methods only insert, so both tables are emptied first to make a
					  // download replace the old copy instead of appending to it.
					  db.delete(TABLE_NAME, null,null);
					  db.delete(TABLE_VISITOR, null,null);
					  db.close();
					 // "Loading" selects both the progress message and the resident-plus-visitor
					 // download in AllInBackground. Any other value would show an unlabelled
					 // dialog and download nothing.
					 thjbgdgg.CodeName="Loading";
					 AllInBackground allInBackground=new AllInBackground();allInBackground.execute();
				}else{
					Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
				}
				
			}
		});
	    
	    ldResearch.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				try{
					// The query runs on the UI thread. Any exception, such as a non-numeric or
					// out-of-range stored status, is caught below and shown as a toast.
					final List<HashMap<String, String>> List = getAllPlace();
					if(List.size()!=0){
			      
					 SimpleAdapter adapter = new SimpleAdapter(
					 OffLine.this, List,R.layout.localrows,
					 new String[]{"Name", "Lot","Statusg","Carone","Cartwo","Address"}, 
					 new int[]   {R.id.namecccc, R.id.lotcccc,R.id.pay,R.id.carone,R.id.cartwo,R.id.address});

					 lv.setAdapter(adapter);					
					}
					else
						{
						// An empty result still gets an adapter so earlier results are cleared
						// from the list before the message appears.
						SimpleAdapter adapter = new SimpleAdapter(
								OffLine.this, List,R.layout.localrows,
								 new String[]{"Name", "Lot","Statusg","Carone","Cartwo","Address"}, 
								 new int[]   {R.id.namecccc, R.id.lotcccc,R.id.pay,R.id.carone,R.id.cartwo,R.id.address});
						 lv.setAdapter(adapter);
						 Toast.makeText(getApplicationContext(), "No records found in database", Toast.LENGTH_LONG).show();
						}
				}catch(Exception e){
					Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
				}
				
			}
		});
	   
	    lv.setOnItemClickListener(new OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {      
	        // Values are read from the row's views, so the name keeps the trailing space added at
	        // download and the lot keeps its "Lot #: " prefix, which getAllVisitors strips off.
	        final TextView taskTextView = (TextView) view.findViewById(R.id.namecccc);
			thjbgdgg.name = taskTextView.getText().toString();
			final TextView statusTextView = (TextView) view.findViewById(R.id.lotcccc);
			thjbgdgg.Lotx = statusTextView.getText().toString();
			Splash();
			Toast.makeText(getApplicationContext(), thjbgdgg.name +" Selected", Toast.LENGTH_LONG).show();
	        }
	    });
	    
	 }
	 /**
	  * Shows a dialog listing visitors whose lot equals thjbgdgg.Lotx. The caller must set that
	  * field first, as onItemClick does.
	  */
	 private void Splash(){
			LayoutInflater li = LayoutInflater.from(context);
			View promptsView = li.inflate(R.layout.offlinevisitors, null); 
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			
			alertDialogBuilder.setView(promptsView);
			
			lvv=(ListView) promptsView.findViewById(R.id.tklist);
			try{
				final List<HashMap<String, String>> List = getAllVisitors();
				if(List.size()!=0){
			      
					 SimpleAdapter adapter = new SimpleAdapter(
							 OffLine.this, List,R.layout.localvistor,
							 new String[]{"Visitor"}, 
							 new int[]   {R.id.visitordc});

					 lvv.setAdapter(adapter);					
					}
					else
						{
						SimpleAdapter adapter = new SimpleAdapter(
								OffLine.this, List,R.layout.localvistor,
								 new String[]{"Visitor"}, 
								 new int[]   {R.id.visitordc});
						 lvv.setAdapter(adapter);
						 Toast.makeText(getApplicationContext(), "No records found in database", Toast.LENGTH_LONG).show();
						}
			  }catch(Exception e){
				Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
			 }

			// With setCancelable(false), back and outside taps do not close the dialog. The OK
			// button still dismisses it, because AlertDialog buttons dismiss by default even with
			// an empty listener.
			alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
				  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						
					}
				  });
				

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();	 
		 
	 }
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // Only the first event of a held back key is handled here; repeats fall through to the
		    // default handling.
		    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
	 * Opens volar with an empty extras bundle and finishes this activity so it is removed from the
	 * back stack.
	 */
	private void back(){
		Intent intent = new Intent(getApplicationContext(), volar.class);
    	Bundle extras = new Bundle();  
    	intent.putExtras(extras);
    	startActivity(intent);    	
    	finish();
	}	
	/**
	 * Runs on the AsyncTask worker thread, which is why toasts are posted through runOnUiThread.
	 * It first reconnects, then copies every resident row for thjbgdgg.communityId into
	 * HomeOwners.
	 */
	public void getOfflineresidents(){   
	     InternetChecker();
	    	 try{
		 		if(thjbgdgg.NoNetwork=="Network"){			
		 			thjbgdgg.connect=thjbgdgg.CONN();
		 		}else{
		 			OffLine.this.runOnUiThread(new Runnable() {
		 			     public void run() {
		 			     Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
		 			     }
		 			 });
		 			// If the network dropped after the click handler cleared the tables, they stay
		 			// empty until the next successful update.
		 			return ;
		 		}
		 	  }catch(Exception ex){	 
		 	    ex.printStackTrace();
		 	    return ;
		 	  }
     // Any failure in the query or the loop ends the copy silently with no completion toast. Rows
     // inserted before the failure remain.
     try{
		 PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpSecurityviewOfflineResidentInfo ?");
		 stmt.setString(1, String.valueOf(thjbgdgg.communityId));
		 ResultSet rs = stmt.executeQuery();
		 while (rs.next()) {
		     ContentValues values = new ContentValues(2);
		     // Stored forms differ from the server: a name gains a trailing space, and lot number
		     // 12 is stored as "Lot #: 12".
		     values.put(OffLine.Namex,rs.getString("Name")+" ");
		     values.put(OffLine.Lotx,"Lot #: "+rs.getString("Lotnumber")); 
		     values.put(OffLine.Statusx,rs.getString("Status")); 
		     values.put(OffLine.Carone,rs.getString("Carone"));
		     values.put(OffLine.Cartwo,rs.getString("Cartwo"));
		     values.put(OffLine.Cartree,rs.getString("Cartree"));
		     values.put(OffLine.Address,rs.getString("Address"));
		     // Every column is not null, so a null value from the server makes insert return -1
		     // and skip that row rather than throw.
		     SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			  db.insert(OffLine.TABLE_NAME, null, values);  
		 }			   
		   OffLine.this.runOnUiThread(new Runnable() {
		        public void run() {
		        Toast.makeText(getApplicationContext(), "Offline database download completed", Toast.LENGTH_LONG).show();
		        }
		    });
		 
         }catch(Exception ex){ 
         }

    	   
    }
    /**
     * Same connect-and-copy steps as getOfflineresidents, for visitors. Lot is stored without a
     * prefix, which is why getAllVisitors strips "Lot #: " before matching.
     */
    public void getOfflineVisitors(){   
	     InternetChecker();
	    	 try{
		 		if(thjbgdgg.NoNetwork=="Network"){			
		 			thjbgdgg.connect=thjbgdgg.CONN();
		 		}else{
		 			OffLine.this.runOnUiThread(new Runnable() {
		 			     public void run() {
		 			     Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
		 			     }
		 			 });
		 			return ;
		 		}
		 	  }catch(Exception ex){	 
		 	    ex.printStackTrace();
		 	    return ;
		 	  }
     try{
		 PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpSecurityviewOfflineVisitorInfo ?");
		 stmt.setString(1, String.valueOf(thjbgdgg.communityId));
		 ResultSet rs = stmt.executeQuery();
		 while (rs.next()) {
		     ContentValues values = new ContentValues(2);
		     values.put(OffLine.Visitor,rs.getString("Visitor"));
		     values.put(OffLine.Lotx,rs.getString("Lot"));
		     SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			  db.insert(OffLine.TABLE_VISITOR, null, values);  
		 }			   
		   OffLine.this.runOnUiThread(new Runnable() {
		        public void run() {
		        Toast.makeText(getApplicationContext(), "Offline database download completed", Toast.LENGTH_LONG).show();
		        }
		    });
		 
         }catch(Exception ex){ 
         }

    	   
    }
    
    
    /**
     * Same connect-and-copy steps, copying the Username and Password columns into the table named
     * by oTABLE_USERS.
     */
    public void getOfflineUsers(){   
	     InternetChecker();
	    	 try{
		 		if(thjbgdgg.NoNetwork=="Network"){			
		 			thjbgdgg.connect=thjbgdgg.CONN();
		 		}else{
		 			OffLine.this.runOnUiThread(new Runnable() {
		 			     public void run() {
		 			     Toast.makeText(getApplicationContext(),thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
		 			     }
		 			 });
		 			return ;
		 		}
		 	  }catch(Exception ex){	 
		 	    ex.printStackTrace();
		 	    return ;
		 	  }
     try{
		 PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec evpSecurityviewOfflineUserInfo ?");
		 stmt.setString(1, String.valueOf(thjbgdgg.communityId));
		 ResultSet rs = stmt.executeQuery();
		 while (rs.next()) {
		     ContentValues values = new ContentValues(2);
		     values.put(oUsername,rs.getString("Username"));
		     values.put(oPassword,rs.getString("Password"));
		     SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			 db.insert(oTABLE_USERS, null, values);  
		 }			   
		   OffLine.this.runOnUiThread(new Runnable() {
		        public void run() {
		        Toast.makeText(getApplicationContext(), "Offline database download completed", Toast.LENGTH_LONG).show();
		        }
		    });
		 
         }catch(Exception ex){ 
         }

    	
    	   
    }

	    public ArrayList<HashMap<String, String>> getAllPlace() 
	    {
       	   ArrayList<HashMap<String, String>> wordList;
       	   wordList = new ArrayList<HashMap<String, String>>();
       	   
       	   // Both fields are wrapped in % wildcards. For example, an empty name and lot "12" give
       	   // "%%" and "%12%", which match any name and lots such as "Lot #: 12" or "Lot #: 112".
       	   // At most 15 rows come back, and distinct merges identical rows.
       	   String selectQuery = "SELECT  distinct * FROM HomeOwners where Name like ? and Lot like ? limit 15";	
       	   SQLiteDatabase database = mOpenHelper.getWritableDatabase();
           Cursor cursor = database.rawQuery(selectQuery, new String[]{"%"+Fname.getText().toString()+"%", "%"+Lot.getText().toString()+"%"});
	  
	  if (cursor.moveToFirst()) {
	   
	   do {
	   HashMap<String, String> map = new HashMap<String, String>();
	    // Indexes follow the column order in the schema. Index 5 (Cartree) is skipped, so Address
	    // is read from 6.
	    map.put("Name", cursor.getString(0));
	    map.put("Lot", cursor.getString(1));
	    // the stored status is an index into the published icons
	    map.put("Statusg", Integer.toString(published[Integer.parseInt(cursor.getString(2))]));
	    map.put("Carone", cursor.getString(3));
	    map.put("Cartwo", cursor.getString(4));
	    map.put("Address", cursor.getString(6));
	    wordList.add(map);
	   } while (cursor.moveToNext());
	  }
	  return wordList;
 }
	    
	    public ArrayList<HashMap<String, String>> getAllVisitors() 
	    {
       	   ArrayList<HashMap<String, String>> wordList;
       	   wordList = new ArrayList<HashMap<String, String>>();
       	   
       	   String selectQuery = "SELECT  distinct * FROM epvVisitors where Lot=?";	
       	   SQLiteDatabase database = mOpenHelper.getWritableDatabase();
           // For example, a tapped lot "Lot #: 12" becomes "12", matching the unprefixed Lot
           // values stored by getOfflineVisitors; the comparison is exact, not a LIKE.
           Cursor cursor = database.rawQuery(selectQuery, new String[]{thjbgdgg.Lotx.replace("Lot #: ","")});
	  
	  if (cursor.moveToFirst()) {
	   
	   do {
	   HashMap<String, String> map = new HashMap<String, String>();
	    map.put("Visitor", cursor.getString(0));
	    wordList.add(map);
	   } while (cursor.moveToNext());
	  }
	  return wordList;
 }
	    
	 /**
	  * onCreate runs only when the database file does not exist yet. It drops and then recreates
	  * both tables with all columns not null.
	  */
	 private static class DatabaseHelper extends SQLiteOpenHelper {
		 
		  DatabaseHelper(Context context) {
		    super(context, DATABASE_NAME, null, DATABASE_VERSION);        
		  }
		  
		  
		    @Override
		    public void onCreate(SQLiteDatabase db) {
		      db.execSQL("DROP TABLE IF EXISTS " + OffLine.TABLE_NAME);
		      db.execSQL("CREATE TABLE "
		              + OffLine.TABLE_NAME + " (" 
		              + OffLine.Namex+ " text not null, "+ OffLine.Lotx+ " text not null, "+ OffLine.Statusx+ " text not null, "+ OffLine.Carone+ " text not null, "+ OffLine.Cartwo+ " text not null, "+ OffLine.Cartree+ " text not null, "
		              + OffLine.Address+" text not null );");
		      
		      db.execSQL("DROP TABLE IF EXISTS " + OffLine.TABLE_VISITOR);
		      db.execSQL("CREATE TABLE "
		              + OffLine.TABLE_VISITOR + " (" 
		              + OffLine.Visitor+ " text not null, "+ OffLine.Lotx+ " text not null );");
		    }

		    /**
		     * Nothing happens on upgrade, so raising DATABASE_VERSION leaves existing tables and
		     * rows as they are.
		     */
		    @Override
		    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		        
		    }
		  }
	 
	 /**
	  * Declared as an inner class so it can call the outer download methods and assign the outer
	  * pDialog.
	  */
	 class AllInBackground extends AsyncTask<String, String, String> {
			/**
			 * Before starting background thread Show Progress Dialog
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog = new ProgressDialog(OffLine.this);
				if(thjbgdgg.CodeName=="Loading"){
					
					pDialog.setMessage("Loading "+thjbgdgg.Cloading);
				}
				
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();				
				
				
				
				
			}
			
			@Override	
			protected String doInBackground(String... args) {
				
				// Residents are downloaded before visitors, one after the other on the same worker
				// thread. Each method reconnects and posts its own completion toast.
				if(thjbgdgg.CodeName=="Loading"){
					getOfflineresidents();
					getOfflineVisitors();
				}
				
				
					return null;
			}
						
			@Override
			protected void onPostExecute(String file_url) {					
				// The dialog is dismissed whether or not the downloads succeeded, since failures
				// are swallowed inside them.
				pDialog.dismiss();
			}
		}
	 
	 /**
	  * Scans every network for connected WIFI or MOBILE types. It returns true if either is
	  * connected and writes "Network" or "NoNetwork" into thjbgdgg.NoNetwork.
	  */
	 private boolean InternetChecker(){
	   	 boolean data=false;
	        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE); 
	        NetworkInfo[] mNetworkInfo = connectivity.getAllNetworkInfo();
	        boolean wifiConnected = false;
	        boolean mobileConnected = false;
	        for (NetworkInfo netInfo : mNetworkInfo) {
	        	 
	            if (netInfo.getTypeName().equalsIgnoreCase("WIFI")){
	                if (netInfo.isConnected()){  
	                	wifiConnected = true;    
	                }            
	            }
	            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")){
	                if (netInfo.isConnected()){  
	                	mobileConnected = true;    
	                }            
	            }
	        }
				
				if(!wifiConnected){					
					thjbgdgg.NoNetwork="NoNetwork";
				}
				if(!mobileConnected){					
					thjbgdgg.NoNetwork="NoNetwork";
				}
				if(wifiConnected){					
					thjbgdgg.NoNetwork="Network";
				}
				if(mobileConnected){					
					thjbgdgg.NoNetwork="Network";
				}
				if(wifiConnected || mobileConnected){
				 data=true;				
				}
			return data;
					 
		}
}
