/*
 * Lets a community admin list, select, add, update, delete and reset passwords for user accounts
 * held in a remote database reached through stored procedures. Button handlers check the form,
 * AddUpdateDeletemesg asks for confirmation, and each action then sets the shared
 * thjbgdgg.CodeName and starts AllInBackground. Its doInBackground picks one database method from
 * that value. Every write method ends by calling loadusers, which refreshes the list and clears
 * the form on the UI thread. The selection lives in static fields of thjbgdgg, chiefly muserId,
 * which a list click fills and which update, delete and reset need.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Users extends Activity{
    public static int save = -1;
    EditText User;
    EditText Pass;
    EditText Fname;
    EditText Lname;
    CheckBox Security;
    CheckBox Admin;
    CheckBox Active;
    CheckBox Home;
    EditText Lot;
    EditText barcodelimit;
    EditText tkPrice;
    Button search;
    Button newx;
    Button updatex;
    Button deletex;
    Button Back;
    Button reset;
    ListView lv;
    @Override
    public void onStart() {
        super.onStart();

        // Only the username field gets the focus highlight: its background swaps between the focus
        // and lost-focus drawables on each focus change. Because it is registered in onStart, it
        // is set again whenever the activity restarts.
        TextView myEditText = (TextView) findViewById(R.id.uusername);
        myEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.focus_border_style);
                } else {
                    v.setBackgroundResource(R.drawable.lost_focus_style);

                }
            }
        });

    }

    private ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.users);
        // Clears any earlier selection, so update, delete and reset refuse to run until a row is
        // clicked on this screen.
        thjbgdgg.muserId = "";
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Without a signed-in user id the screen opens the volar activity and finishes. finish()
        // does not return, so the rest of onCreate still runs.
        if(thjbgdgg.UserId =="") {
            Intent intent = new Intent(getApplicationContext(), volar.class);
            startActivity(intent);
            finish();
        }
        reset=(Button)findViewById(R.id.userreset);
        newx=(Button)findViewById(R.id.unew);
        updatex=(Button)findViewById(R.id.uupdate);
        deletex=(Button)findViewById(R.id.udelete);
        search=(Button)findViewById(R.id.userload);
        User=(EditText)findViewById(R.id.uusername);
        Pass = (EditText) findViewById(R.id.upassword);
        Fname=(EditText)findViewById(R.id.ufirstname);
        Lname=(EditText)findViewById(R.id.ulastname);
        Security=(CheckBox)findViewById(R.id.cbsecurity);
        Admin=(CheckBox)findViewById(R.id.cbadmin);
        Active=(CheckBox)findViewById(R.id.cbactive);
        Home=(CheckBox)findViewById(R.id.cbhome);
        Back=(Button)findViewById(R.id.backx);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        lv=(ListView)findViewById(R.id.tklist);

        // The first load runs at once with CodeName "Loading", and the search button later uses
        // "Users". Both reach loadusers, which passes the current first and last name fields as
        // arguments.
        thjbgdgg.CodeName = "Loading";
        new AllInBackground().execute();
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thjbgdgg.CodeName = "Users";
                new AllInBackground().execute();
            }
        });

        newx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order username, password, first name, last name. Only
                // the first empty one is reported, so each toast names a single field.
                if(TextUtils.isEmpty(User.getText().toString())){
                    Toast.makeText(getApplicationContext(),"Username cannot be blank....",Toast.LENGTH_LONG).show();
                }
                else {
                    if(TextUtils.isEmpty(Pass.getText().toString())){
                        Toast.makeText(getApplicationContext(),"Password cannot be blank....",Toast.LENGTH_LONG).show();
                    }
                    else {
                        if(TextUtils.isEmpty(Fname.getText().toString())){
                            Toast.makeText(getApplicationContext(),"First name cannot be blank....",Toast.LENGTH_LONG).show();
                        }
                        else{
                            if(TextUtils.isEmpty(Lname.getText().toString())){
                                Toast.makeText(getApplicationContext(),"Last name cannot be blank....",Toast.LENGTH_LONG).show();
                            }
                            else{
                                AddUpdateDeletemesg("Adding");
                            }
                        }
                    }
                }
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reset needs both a new password typed in the form and a row selected from the
                // list, meaning muserId is non-empty.
                if(TextUtils.isEmpty(Pass.getText().toString())){
                    Toast.makeText(getApplicationContext(),"Password cannot be blank....",Toast.LENGTH_LONG).show();
                }
                else {
                    if(TextUtils.isEmpty(thjbgdgg.muserId.toString())){
                        Toast.makeText(getApplicationContext(),"Please select a sales user to reset....",Toast.LENGTH_LONG).show();
                    }
                    else{
                        AddUpdateDeletemesg("Reseting");
                    }
                }
            }
        });
        updatex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update and delete act only on the selected row. With no selection, the shared
                // hSave or hremove text is shown instead.
                if(TextUtils.isEmpty(thjbgdgg.muserId.toString())){
                    Toast.makeText(getApplicationContext(),thjbgdgg.hSave,Toast.LENGTH_LONG).show();
                }
                else{
                    AddUpdateDeletemesg("Updating");
                }
            }
        });
        deletex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(thjbgdgg.muserId.toString())){
                    Toast.makeText(getApplicationContext(),thjbgdgg.hremove,Toast.LENGTH_LONG).show();
                }
                else{
                    AddUpdateDeletemesg("Deleting");
                }
            }
        });

        // Single choice keeps one highlighted row, matching the single muserId held in thjbgdgg.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setBackgroundResource(R.drawable.shade);
        lv.setSelector(R.drawable.darkshade);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Values are read back from the row's TextViews, so they still carry the labels
                // loadusers added and must be stripped before use.
                thjbgdgg.muserId = ((TextView) view.findViewById(R.id.useridx)).getText()
                        .toString();

                thjbgdgg.musernamex = ((TextView) view.findViewById(R.id.usernamex)).getText()
                        .toString();
                thjbgdgg.madmin = ((TextView) view.findViewById(R.id.adminx)).getText()
                        .toString(); thjbgdgg.msecurityadmin = ((TextView) view.findViewById(R.id.securityadmin)).getText()
                        .toString();
                thjbgdgg.mactivex = ((TextView) view.findViewById(R.id.activex)).getText()
                        .toString();
                thjbgdgg.mhomex = ((TextView) view.findViewById(R.id.homex)).getText()
                        .toString();
                thjbgdgg.mfirstnamex = ((TextView) view.findViewById(R.id.firstnamex)).getText()
                        .toString();
                thjbgdgg.mlastnamex = ((TextView) view.findViewById(R.id.lastnamex)).getText()
                        .toString();

                // Each flag is parsed by removing all spaces and then the label. For example,
                // "Admin: true " becomes "Admin:true" and then "true", and " Home Owner: false"
                // becomes "HomeOwner:false" and then "false". Boolean.valueOf gives false for
                // anything but "true", ignoring case.
                Boolean admin = Boolean.valueOf(thjbgdgg.madmin.replace(" ","").replace("Admin:", ""));
                Boolean security = Boolean.valueOf(thjbgdgg.msecurityadmin.replace(" ","").replace("Security:", ""));
                Boolean active = Boolean.valueOf(thjbgdgg.mactivex.replace(" ","").replace("Active:", ""));
                Boolean home = Boolean.valueOf(thjbgdgg.mhomex.replace(" ","").replace("HomeOwner:", ""));
                Home.setChecked(home);
                Admin.setChecked(admin);
                Security.setChecked(security);
                Active.setChecked(active);
                // Removing all spaces also removes any spaces inside the username. First and last
                // names only lose their label and are trimmed, so "First Name: Ann Marie " becomes
                // "Ann Marie".
                User.setText(thjbgdgg.musernamex.replace(" ","").replace("Username:", ""));
                Fname.setText(thjbgdgg.mfirstnamex.replace("First Name: ", "").trim());
                Lname.setText(thjbgdgg.mlastnamex.replace("Last Name: ", "").trim());


            }

        });
    }
    /**
     * Shows a Yes/No dialog whose message depends on dowhat. Only "Adding", "Updating", "Deleting"
     * and "Reseting" produce a dialog; any other value shows nothing.
     */
    public void AddUpdateDeletemesg(String dowhat){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes stores dowhat in thjbgdgg.CodeName, which AllInBackground reads to choose
                // the database call. No only shows a cancel toast.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        if(dowhat=="Adding") {
                            thjbgdgg.CodeName = dowhat;
                            new AllInBackground().execute();
                        }
                        if(dowhat=="Updating") {
                            thjbgdgg.CodeName = dowhat;
                            new AllInBackground().execute();
                        }
                        if(dowhat=="Deleting") {
                            thjbgdgg.CodeName = dowhat;
                            new AllInBackground().execute();
                        }
                        if(dowhat=="Reseting") {
                            thjbgdgg.CodeName = dowhat;
                            new AllInBackground().execute();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(Users.this, "Process canceled...", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(dowhat=="Adding") {
            builder.setMessage(thjbgdgg.Sadd).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
        if(dowhat=="Updating") {
            builder.setMessage(thjbgdgg.Ssave).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
        if(dowhat=="Deleting") {
            builder.setMessage(thjbgdgg.Sremove).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
        if(dowhat=="Reseting") {
            builder.setMessage(thjbgdgg.SReset).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }
    /**
     * Runs one database action off the UI thread behind a progress dialog. The action is not
     * passed as a parameter but read from thjbgdgg.CodeName, so CodeName must be set before
     * execute().
     */
    class AllInBackground extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is built for each run and kept in the shared pDialog field, which
            // onPostExecute dismisses.
            pDialog = new ProgressDialog(Users.this);

            if(thjbgdgg.CodeName =="Loading")
                pDialog.setMessage("Loading "+thjbgdgg.Cloading);
            if(thjbgdgg.CodeName == "Reseting")
                pDialog.setMessage("Resetting password!");
            if(thjbgdgg.CodeName=="Users")
                pDialog.setMessage("Loading "+thjbgdgg.Cloading);
            if(thjbgdgg.CodeName=="Updating")
                pDialog.setMessage("Saving "+thjbgdgg.Csarinfo);
            if(thjbgdgg.CodeName=="Deleting")
                pDialog.setMessage("Removing "+thjbgdgg.Csarinfo);
            if(thjbgdgg.CodeName=="Adding")
                pDialog.setMessage("Adding "+thjbgdgg.Csarinfo);

            pDialog.setIndeterminate(false);
            // Cancelable lets the user dismiss the dialog, but the background work keeps running
            // regardless.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // "Loading" and "Users" both call loadusers. Each write action calls its own method,
            // which reloads the list itself on success.
            if(thjbgdgg.CodeName =="Loading"){
                loadusers();
            }
            if(thjbgdgg.CodeName=="Updating") {
                updateuser();
            }
            if(thjbgdgg.CodeName=="Deleting") {
                deleteuser();
            }
            if(thjbgdgg.CodeName=="Adding") {
                adduser();
            }
            if(thjbgdgg.CodeName=="Reseting") {
                resetuser();
            }
            if(thjbgdgg.CodeName=="Users") {
                loadusers();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
        }
    }
    /**
     * Checks connectivity, opens a connection, runs epvMyUsers with the community id and the
     * current first and last name text, and builds one map per returned row. Building the adapter
     * and clearing the form are posted to the UI thread, because this runs inside doInBackground.
     */
    public void loadusers()
    {
        InternetChecker();
        try {
            // InternetChecker leaves "Network" in thjbgdgg.NoNetwork when wifi or mobile is
            // connected. Otherwise a toast is shown and nothing is loaded. A failure while
            // connecting is only printed.
            if (thjbgdgg.NoNetwork != "Network") {
                // called from a background thread, so the toast goes through the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }
            // The connection is stored in the shared thjbgdgg.connect and replaced on every call.
            thjbgdgg.connect = thjbgdgg.CONN();
        } catch (Exception r) {
            r.printStackTrace();
            return;
        }
        try {

            PreparedStatement sql1 = thjbgdgg.connect.prepareStatement("exec epvMyUsers ?,?,?");
            sql1.setString(1, String.valueOf(thjbgdgg.communityId));
            sql1.setString(2, Fname.getText().toString());
            sql1.setString(3, Lname.getText().toString());
            ResultSet rs5 = sql1.executeQuery();


            // from and to are parallel arrays: the key at index i fills the view id at the same
            // index in each usercol row.
            String[] from = new String[]{"UserId", "Username", "Admin", "Securityadmin", "Firstname", "Lastname", "Active", "Homeadmin"};
            int[] to = new int[]{R.id.useridx, R.id.usernamex, R.id.adminx, R.id.securityadmin, R.id.firstnamex, R.id.lastnamex, R.id.activex, R.id.homex};
            final List<Map<String, String>> data = new ArrayList<Map<String, String>>();
            while (rs5.next()) {

                Map<String, String> datum = new HashMap<String, String>(3);

                datum.put("UserId", rs5.getString("UserId"));
                // The labels and trailing spaces added here are the ones the item click handler
                // strips back off.
                datum.put("Username", "Username: " + rs5.getString("Username") + " ");
                datum.put("Admin", "Admin: " + rs5.getBoolean("Admin") + " ");
                datum.put("Securityadmin", "Security: " + rs5.getBoolean("Securityadmin") + " ");
                datum.put("Firstname", "First Name: " + rs5.getString("Firstname") + " ");
                datum.put("Lastname", "Last Name: " + rs5.getString("Lastname"));
                datum.put("Active", "Active: " + rs5.getBoolean("Active") + " ");
                datum.put("Homeadmin", " Home Owner: " + rs5.getBoolean("Homeadmin"));

                data.add(datum);

            }
            // All four text fields are cleared on every successful load, including the reload
            // after an add, update, delete or reset.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    User.setText("");
                    Pass.setText("");
                    Fname.setText("");
                    Lname.setText("");
                    SimpleAdapter sAdap;
                    sAdap = new SimpleAdapter(Users.this, data, R.layout.usercol, from, to);
                    lv.setAdapter(sAdap);
                    Toast.makeText(getApplicationContext(), "Process complete", Toast.LENGTH_LONG).show();

                }
            });

        } catch (Exception y) {
            // Any database or conversion failure shows thjbgdgg.SQLerror and leaves the list as it
            // was.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    /**
     * Deletes the selected user by muserId through epvMydelete, then reloads the list. Unlike
     * loadusers, a missing network returns here without any toast.
     */
    public void deleteuser()
    {
        InternetChecker();
        try {
            if (thjbgdgg.NoNetwork != "Network") {
                return;
            }
            thjbgdgg.connect = thjbgdgg.CONN();

        } catch (Exception r) {
            r.printStackTrace();
            return;
        }

        try {
            PreparedStatement sql3 = thjbgdgg.connect.prepareStatement("exec epvMydelete ?");
            sql3.setString(1, String.valueOf(thjbgdgg.muserId));
            sql3.execute();
        } catch (Exception t) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                }
            });
            // Returning skips the reload, so a failed delete leaves the list and form unchanged.
            return;
        }

        loadusers();
    }
    /**
     * Sends the new password, the username field and muserId to epvXLSENuRE, then reloads. The
     * username comes from the form, which the row click filled.
     */
    public void resetuser()
    {
        InternetChecker();
        try {
            if (thjbgdgg.NoNetwork != "Network") {
                return;
            }
            thjbgdgg.connect = thjbgdgg.CONN();

        } catch (Exception r) {
            r.printStackTrace();
            return;
        }
        try {
            PreparedStatement sql3 = thjbgdgg.connect.prepareStatement("exec epvXLSENuRE ?,?,?");
            sql3.setString(1, Pass.getText().toString());
            sql3.setString(2, User.getText().toString());
            sql3.setString(3, String.valueOf(thjbgdgg.muserId));
            sql3.execute();
        } catch (Exception t) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        loadusers();
    }
    /**
     * Checkbox states are read before the network check and sent as the strings "true" or "false".
     */
    public void adduser()
    {
        Boolean admin=Admin.isChecked();
        Boolean security=Security.isChecked();
        Boolean active=Active.isChecked();
        Boolean home=Home.isChecked();
        InternetChecker();
        try {
            if (thjbgdgg.NoNetwork != "Network") {
                return;
            }
            thjbgdgg.connect = thjbgdgg.CONN();

        } catch (Exception r) {
            r.printStackTrace();
            return;
        }
        try {
            // The statement has ten placeholders and two fixed '0' arguments. setString indexes
            // count only the placeholders, so index 3 is the procedure's fourth argument.
            PreparedStatement sql3 = thjbgdgg.connect.prepareStatement("exec epvXLSENu ?,?,'0',?,?,?,'0',?,?,?,?,?");
            sql3.setString(1, Pass.getText().toString());
            sql3.setString(2, User.getText().toString());
            sql3.setString(3, String.valueOf(admin));
            sql3.setString(4, String.valueOf(security));
            sql3.setString(5, String.valueOf(home));
            sql3.setString(6, String.valueOf(thjbgdgg.community));
            sql3.setString(7, String.valueOf(thjbgdgg.communityId));
            sql3.setString(8, Fname.getText().toString());
            sql3.setString(9, Lname.getText().toString());
            sql3.setString(10, String.valueOf(active));
            sql3.execute();
        } catch (Exception t) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        loadusers();
    }
    /**
     * Updates the flags and names for the selected muserId. Username and password are not sent, so
     * they stay as stored.
     */
    public void updateuser()
    {
        Boolean admin=Admin.isChecked();
        Boolean security=Security.isChecked();
        Boolean active=Active.isChecked();
        Boolean home=Home.isChecked();
        InternetChecker();
        try {
            if (thjbgdgg.NoNetwork != "Network") {
                return;
            }
            thjbgdgg.connect = thjbgdgg.CONN();

        } catch (Exception r) {
            r.printStackTrace();
            return;
        }
        try {
            PreparedStatement sql3 = thjbgdgg.connect.prepareStatement("exec evpbcusersupdate ?,?,?,?,?,?,?");
            sql3.setString(1, String.valueOf(thjbgdgg.muserId));
            sql3.setString(2, String.valueOf(admin));
            sql3.setString(3, String.valueOf(security));
            sql3.setString(4, String.valueOf(home));
            sql3.setString(5, Fname.getText().toString());
            sql3.setString(6, Lname.getText().toString());
            sql3.setString(7, String.valueOf(active));
            sql3.execute();
        } catch (Exception t) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        loadusers();
    }
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Only the first key-down of the back key is handled here; repeats from a held key go to
        // the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK
                && event.getRepeatCount()==0){
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed(){
        back();
    }
    /**
     * Returns to FimiTickets with the stored username and password as extras, and finishes this
     * activity. The empty bundle adds no extras.
     */
    private void back(){
        Intent intent = new Intent(getApplicationContext(), FimiTickets.class);
        Bundle mBundle = new Bundle();
        intent.putExtra("username", thjbgdgg.username);
        intent.putExtra("password", thjbgdgg.password);
        intent.putExtras(mBundle);

        startActivity(intent);
        finish();
    }
    /**
     * Scans every network for a connected WIFI or MOBILE type and records the result in
     * thjbgdgg.NoNetwork, which the database methods test.
     */
    private boolean InternetChecker(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        for (NetworkInfo networkInfo : cm.getAllNetworkInfo()){
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (networkInfo.isConnected())
                    wifiConnected = true;
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (networkInfo.isConnected())
                    mobileConnected=true;
        }
        // The "NoNetwork" assignments run first and the "Network" ones last, so one connected type
        // wins. For example, wifi off and mobile on ends as "Network".
        if(wifiConnected == false)
            thjbgdgg.NoNetwork ="NoNetwork";
        if(mobileConnected ==false)
            thjbgdgg.NoNetwork="NoNetwork";
        if(wifiConnected== true)
            thjbgdgg.NoNetwork="Network";
        if(mobileConnected== true)
            thjbgdgg.NoNetwork="Network";
        return wifiConnected || mobileConnected;
    }
}
