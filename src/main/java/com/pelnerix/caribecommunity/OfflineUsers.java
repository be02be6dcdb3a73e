/*
 * Manages a community's user accounts from one screen: it lists them from the database, and lets
 * the user add, update, delete or reset the selected one. Every button first sets
 * thjbgdgg.CodeName and then starts AllInBackground, which reads that field to choose its progress
 * text and which worker method to run. CodeName must therefore be assigned before each execute(),
 * because the task takes no arguments. The methods share static state on thjbgdgg: the selected
 * row in muserId, the connection in connect, and the network flag that InternetChecker writes to
 * NoNetwork. Each write method reloads the list through loadusers when its statement succeeds.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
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
import java.util.Map;

public class OfflineUsers extends Activity {

    /**
     * Widgets bound in onCreate; User and Pass are both the input boxes and the source of
     * statement parameters.
     */
    Button newx, updatex, deletex, search, Back;
    EditText User, Pass;
    /**
     * Replaced in each onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog pDialog;
    ListView lv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.offlineusers);
        // Clearing the selected id makes update and delete refuse to run until a list row is
        // clicked.
        thjbgdgg.muserId = "";

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        newx = (Button) findViewById(R.id.unew);
        updatex = (Button) findViewById(R.id.uupdate);
        deletex = (Button) findViewById(R.id.udelete);
        search = (Button) findViewById(R.id.userload);
        User = (EditText) findViewById(R.id.uusername);
        Pass = (EditText) findViewById(R.id.upassword);

        Back=(Button)findViewById(R.id.backx);
        Back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                        back();

            }//onclick
        });



        lv = (ListView) findViewById(R.id.tklist);
        //** Init loading data
        thjbgdgg.CodeName = "Loading";
        // The first load runs while the username box is still empty, so loadusers passes an empty
        // string as the procedure's second argument.
        new AllInBackground().execute();
        //**End
        search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // "Users" runs the same loadusers as "Loading", passing whatever is typed in the
                // username box.
                thjbgdgg.CodeName = "Users";
                new AllInBackground().execute();

            }

        }); // search

        newx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Adding needs both boxes filled; only then does the confirmation dialog appear,
                // and it starts the task.
                if (TextUtils.isEmpty(User.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Username cannot be blank....", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(Pass.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Password cannot be blank....", Toast.LENGTH_LONG).show();
                } else {
                    AddUpdateDeletemesg("Adding");
                }


            }

        }); // new run process

        updatex.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // An empty muserId means no row has been picked, so the message in thjbgdgg.hSave
                // is shown instead of a dialog.
                if (TextUtils.isEmpty(thjbgdgg.muserId.toString())) {
                    Toast.makeText(getApplicationContext(), thjbgdgg.hSave, Toast.LENGTH_LONG).show();
                } else {

                    AddUpdateDeletemesg("Updating");
                }


            }

        }); // update

        deletex.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // The same selection check as update, with the message in thjbgdgg.hremove.
                if (TextUtils.isEmpty(thjbgdgg.muserId.toString())) {
                    Toast.makeText(getApplicationContext(), thjbgdgg.hremove, Toast.LENGTH_LONG).show();
                } else {

                    AddUpdateDeletemesg("Deleting");
                }


            }

        }); // deletex


        // Single choice mode together with the selector drawable keeps the clicked row
        // highlighted.
        lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lv.setBackgroundResource(R.drawable.shade);
        lv.setSelector(R.drawable.darkshade);
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The ids and texts are read back from the clicked row's views. Those texts carry
                // the "Username: " and "Password: " prefixes that loadusers adds.
                thjbgdgg.muserId = ((TextView) view.findViewById(R.id.useridx)).getText().toString();
                thjbgdgg.musernamex = ((TextView) view.findViewById(R.id.usernamex)).getText().toString();
                thjbgdgg.mpasswordx = ((TextView) view.findViewById(R.id.passwordx)).getText().toString();

                // The prefixes are stripped before the boxes are filled. The username is also
                // trimmed to drop the trailing space that loadusers appends: "Username: ana "
                // becomes "ana". The password is not trimmed.
                User.setText(thjbgdgg.musernamex.replace("Username: ", "").trim());
                Pass.setText(thjbgdgg.mpasswordx.replace("Password: ", ""));

            }

        });


    }// oncreate


    /**
     * Shows a Yes/No dialog whose message depends on dowhat: thjbgdgg.Sadd, Ssave, Sremove or
     * SReset. On Yes it copies dowhat into CodeName and starts AllInBackground. Any other value of
     * dowhat shows no dialog.
     */
    public void AddUpdateDeletemesg(String dowhat) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Each branch sets CodeName immediately before execute(), because the task
                        // reads the shared field rather than taking a parameter.
                        if (dowhat == "Adding") {
                            thjbgdgg.CodeName = dowhat;
                            new AllInBackground().execute();
                        }

                        if (dowhat == "Updating") {
                            thjbgdgg.CodeName = dowhat;
                            new AllInBackground().execute();
                        }

                        if (dowhat == "Deleting") {
                            thjbgdgg.CodeName = dowhat;
                            new AllInBackground().execute();
                        }

                        if (dowhat == "Reseting") {
                            thjbgdgg.CodeName = dowhat;
                            new AllInBackground().execute();
                        }


                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Choosing No leaves CodeName and muserId as they were.
                        Toast.makeText(OfflineUsers.this, "Process canceled...", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (dowhat == "Adding") {
            builder.setMessage(thjbgdgg.Sadd).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }

        if (dowhat == "Updating") {
            builder.setMessage(thjbgdgg.Ssave).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }

        if (dowhat == "Deleting") {
            builder.setMessage(thjbgdgg.Sremove).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }

        if (dowhat == "Reseting") {
            builder.setMessage(thjbgdgg.SReset).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();

        }
    }


    /**
     * Runs one operation per execution, chosen by thjbgdgg.CodeName. The field is read on the UI
     * thread in onPreExecute and on the worker thread in doInBackground. No arguments or result
     * are used.
     */
    class AllInBackground extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(OfflineUsers.this);
            // The progress text follows CodeName; a value that matches no branch shows the dialog
            // without a message.
            if (thjbgdgg.CodeName == "Loading") {
                pDialog.setMessage("Loading " + thjbgdgg.Cloading);
            }
            if (thjbgdgg.CodeName == "Reseting") {
                pDialog.setMessage("Resetting password!");
            }

            if (thjbgdgg.CodeName == "Users") {
                pDialog.setMessage("Loading " + thjbgdgg.Cloading);
            }

            if (thjbgdgg.CodeName == "Updating") {
                pDialog.setMessage("Saving " + thjbgdgg.Csarinfo);
            }

            if (thjbgdgg.CodeName == "Deleting") {
                pDialog.setMessage("Removing " + thjbgdgg.Csarinfo);
            }


            if (thjbgdgg.CodeName == "Adding") {
                pDialog.setMessage("Adding " + thjbgdgg.Csarinfo);
            }

            pDialog.setIndeterminate(false);
            // Cancelling the dialog with Back only closes it, because no cancel listener is set
            // and doInBackground keeps running.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // Exactly one branch matches for the known CodeName values. The write branches reload
            // the list themselves after they succeed.
            if (thjbgdgg.CodeName == "Loading") {
                loadusers();
            }

            if (thjbgdgg.CodeName == "Updating") {
                updateuser();
            }

            if (thjbgdgg.CodeName == "Deleting") {
                deleteuser();
            }


            if (thjbgdgg.CodeName == "Adding") {
                adduser();
            }

            if (thjbgdgg.CodeName == "Reseting") {
                resetuser();
            }


            if (thjbgdgg.CodeName == "Users") {
                loadusers();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Only the dialog is handled here; list updates and toasts come from the worker
            // methods through runOnUiThread.
            pDialog.dismiss();

        }
    }


    /**
     * Runs on the worker thread. It checks the network, opens a connection into thjbgdgg.connect
     * and calls epvloadOfflineUsers with the community id and the username box text. It turns each
     * row into a map and, on the UI thread, clears both boxes and binds the result to the list.
     * With no network it shows Nointernet; on any query error it shows SQLerror and leaves the
     * list as it was.
     */
    public void loadusers() {
        InternetChecker();

        try {
            // NoNetwork was set by the InternetChecker call just above.
            if (thjbgdgg.NoNetwork != "Network") {

                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
                    }
                });
                return;
            } else {
                // A new connection is opened on each load and replaces the shared one.
                thjbgdgg.connect = thjbgdgg.CONN();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            ResultSet rs = null;

            PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvloadOfflineUsers ?,?");
            stmt.setString(1, String.valueOf(thjbgdgg.communityId));
            stmt.setString(2, User.getText().toString());
            rs = stmt.executeQuery();

            // The arrays pair by index: UserId goes to useridx, Username to usernamex and Password
            // to passwordx in the offlineusercol row layout.
            String[] from = {"UserId", "Username", "Password"};
            int[] to = {R.id.useridx, R.id.usernamex, R.id.passwordx};
            List<Map<String, String>> data = new ArrayList<Map<String, String>>();

            while (rs.next()) {
                Map<String, String> datanum = new HashMap<String, String>();

                datanum.put("UserId", rs.getString("UserId"));
                // The display prefixes and the trailing space are added here; the row click
                // handler strips them again.
                datanum.put("Username", "Username: " + rs.getString("Username") + " ");
                datanum.put("Password", "Password: " + rs.getString("Password"));

                data.add(datanum);


            }
            // A final reference is needed for the Runnable below.
            final List<Map<String, String>> finalData = data;
            runOnUiThread(new Runnable() {
                public void run() {
                   // The boxes are cleared after every load, including reloads after writes, but
                   // thjbgdgg.muserId keeps the last selected id.
                   User.setText("");
                   Pass.setText("");
                    SimpleAdapter adapter = new SimpleAdapter(OfflineUsers.this, finalData, R.layout.offlineusercol, from, to);
                    lv.setAdapter(adapter);
                    Toast.makeText(getApplicationContext(), "Process complete", Toast.LENGTH_LONG).show();


                }
            });


        } catch (Exception ex) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    /**
     * Deletes the row whose id is in muserId through epvloadOfflineUsersdelete. With no network it
     * returns without a message. A statement error shows SQLerror and skips the reload.
     */
    public void deleteuser() {
        InternetChecker();

        try {
            if (thjbgdgg.NoNetwork != "Network") {
                return;
            } else {
                thjbgdgg.connect = thjbgdgg.CONN();
                try {
                    PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvloadOfflineUsersdelete ?");
                    stmt.setString(1, thjbgdgg.muserId);
                    stmt.execute();
                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                // Reaching this point means the delete ran; loadusers checks the network again and
                // reconnects before refreshing.
                loadusers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the password box, the username box and muserId, in that order, to the reset
     * procedure, then reloads on success.
     */
    public void resetuser() {
        InternetChecker();

        try {
            if (thjbgdgg.NoNetwork != "Network") {
                return;
            } else {
                thjbgdgg.connect = thjbgdgg.CONN();
                try {
                    PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvXLSENuRE ?,?,?");
                    stmt.setString(1, Pass.getText().toString());
                    stmt.setString(2, User.getText().toString());
                    stmt.setString(3, thjbgdgg.muserId);
                    stmt.execute();
                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                loadusers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * Inserts using the username box, the password box and the community id, in that order;
     * muserId is not used, so no row selection is required.
     */
    public void adduser() {
        InternetChecker();

        try {
            if (thjbgdgg.NoNetwork != "Network") {
                return;
            } else {
                thjbgdgg.connect = thjbgdgg.CONN();
                try {
                    PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvloadOfflineUsersAdd ?,?,?");
                    stmt.setString(1, User.getText().toString());
                    stmt.setString(2, Pass.getText().toString());
                    stmt.setString(3, String.valueOf(thjbgdgg.communityId));
                    stmt.execute();
                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                loadusers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The parameter order is muserId, then username, then password, which differs from the order
     * adduser uses.
     */
    public void updateuser() {
        InternetChecker();

        try {
            if (thjbgdgg.NoNetwork != "Network") {
                return;
            } else {
                thjbgdgg.connect = thjbgdgg.CONN();
                try {
                    PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvloadOfflineUsersupdate ?,?,?");
                    stmt.setString(1, thjbgdgg.muserId);
                    stmt.setString(2, User.getText().toString());
                    stmt.setString(3, Pass.getText().toString());
                    stmt.execute();
                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                loadusers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event goes to onBackPressed; key repeats from a held Back key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {


                    onBackPressed();
                    return true;

        }//end if


        return super.onKeyDown(keyCode, event);


    }

    @Override
    public void onBackPressed() {


                    back();

    }


    /**
     * Opens FimiTickets with the stored username and password as extras, then finishes this
     * activity so that Back does not return to it. The empty Bundle adds no extras.
     */
    private void back() {
        Intent intent = new Intent(getApplicationContext(), FimiTickets.class);
        Bundle b = new Bundle();
        intent.putExtra("username", thjbgdgg.username);
        intent.putExtra("password", thjbgdgg.password);
        intent.putExtras(b);
        startActivity(intent);

        this.finish();

    }//back


    /**
     * Scans every NetworkInfo for a connected WIFI or MOBILE type. The "false" checks run before
     * the "true" checks, so one connected type wins. For example, with wifi connected and mobile
     * not, NoNetwork is set to "NoNetwork" by the mobile check and then to "Network" by the wifi
     * check. Callers read the static field rather than the returned boolean.
     */
    private boolean InternetChecker() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
        boolean wifiConnection = false;
        boolean mobileConnection = false;
        for (NetworkInfo net : netInfo) {
            if (net.getTypeName().equalsIgnoreCase("WIFI"))
                if (net.isConnected()) {
                    wifiConnection = true;
                }
            if (net.getTypeName().equalsIgnoreCase("MOBILE"))
                if (net.isConnected()) {
                    mobileConnection = true;

                }
        }

        if (wifiConnection == false) {
            thjbgdgg.NoNetwork = "NoNetwork";
        }
        if (mobileConnection == false) {
            thjbgdgg.NoNetwork = "NoNetwork";
        }
        if (wifiConnection == true) {
            thjbgdgg.NoNetwork = "Network";
        }
        if (mobileConnection == true) {
            thjbgdgg.NoNetwork = "Network";
        }

        return wifiConnection || mobileConnection;
    }
}
