/*
 * A login screen that checks a username, password and lot, can remember them in a private file,
 * and runs the server login on an AsyncTask that calls a stored procedure over the JDBC connection
 * from thjbgdgg.CONN(). The result fills static session fields on thjbgdgg. On the UI thread the
 * code then checks the app version and the account's active flag, and opens one of three
 * activities based on the admin flags. A successful online login also starts the Offline task,
 * which refills a local SQLite table with salted PBKDF2 hashes, so that the Offline button can
 * check credentials through LoginOffline without a network. At startup a dash-separated server
 * configuration is read from external storage, and InitializeConnection fetches a further
 * dash-separated file over FTP.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.StringTokenizer;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;

import utils.NotificationUtils;

public class volar extends Activity {
    Button login,server,Exit,Offline;
    EditText  eduser,edpass,Lot;
    /**
     * Set from the "Active" column of the login result; when false, a matched user only sees the
     * inactive-account toast and is not routed on.
     */
    boolean Active = false;
    TextView About,Aboutd;
    private ProgressDialog pDialog;
    /**
     * Updateurl and UpdateNote come from the last login row and are used only when the server's
     * version number differs from the installed versionCode.
     */
    String Updateurl = "";
    String UpdateNote = "";
    String contactPromoter = ", Please contact your system administrator....";
    /**
     * Reset to 0 on each Login click; Login treats a value above zero, taken from the last result
     * row, as success.
     */
    int iserid = 0;
    /**
     * Version number sent by the server; it is compared for inequality with the installed
     * versionCode, not with greater-than.
     */
    int UpdateApp = 0;
    CheckBox remeber;
    int config = 0;
    /**
     * Whole text of the external config file as read in onCreate; the Delete button treats an
     * empty value as "no configuration". It is not refreshed after Save or Remove until the
     * activity is created again.
     */
    String contents = "";
    /**
     * Four same-named files, one in each level of the external directory chain; configuration is
     * read from and removed only through file.
     */
    File file, directory, filef,directoryf,directoryv,directoryh,filev,fileh;
    /**
     * Character chunk size used by rememberme; longer files are read across several chunks and
     * joined.
     */
    static final int READ_BLOCK_SIZE = 100;
    /**
     * Private internal file holding remembered credentials as username, password and lot joined by
     * newlines.
     */
    String MY_FILE_NAME = "calfvarifogdff.txt";
    String au = "";
    EditText Server, Username, Password, Location;
    Button Delete, Set;
    final Context context = this;
    boolean success = false;
    /**
     * Shared by onCreate (config file) and InitializeConnection (FTP stream); each assignment
     * replaces the earlier Scanner.
     */
    Scanner s;
    private static final String TAG = volar.class.getSimpleName();
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private TextView txtRegId, txtMessage;
    /**
     * Last non-null text returned by the FTP download.
     */
    String xdffz = "";


    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or every view lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);


        txtRegId = (TextView) findViewById(R.id.txt_reg_id);
        txtMessage = (TextView) findViewById(R.id.txt_push_message);

        // One receiver handles both local broadcast actions; it is registered in onResume and
        // removed in onPause, so it only runs while this screen is in the foreground.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();

                    txtMessage.setText(message);
                }
            }
        };

        // Login later reads this TextView's text and strips the "Firebase Reg Id: " prefix, so the
        // text written by displayFirebaseRegId and the prefix removed in Login must stay the same.
        displayFirebaseRegId();

        thjbgdgg.cupdates = "firstlogin";
        // The helper must exist before the Offline button or the Offline task can call
        // getWritableDatabase on the static field.
        mOpenHelper = new DatabaseHelper(this);
        eduser = (EditText)this.findViewById(R.id.lgusername);
        remeber = (CheckBox)this.findViewById(R.id.mex);
        edpass = (EditText)this.findViewById(R.id.lgpassword);
        login = (Button)this.findViewById(R.id.lglogin);
        server = (Button)this.findViewById(R.id.serverx);
        Offline = (Button)this.findViewById(R.id.offline);
        Exit = (Button)this.findViewById(R.id.lgexit);
        About = (TextView)this.findViewById(R.id.developer);
        Aboutd = (TextView)this.findViewById(R.id.dev);
        Lot = (EditText)this.findViewById(R.id.lglot);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // mkdirs also creates any missing parent directories, so the first call builds the whole
        // chain; the later calls find their directories already present and return false without
        // effect.
        directory = new File(Environment.getExternalStorageDirectory()+ "/.csfsf/.iuay/.iyiadao/.augda");
        directory.mkdirs();
        directoryf = new File(Environment.getExternalStorageDirectory()+ "/.csfsf/.iuay/.iyiadao");
        directoryf.mkdirs();
        directoryv = new File(Environment.getExternalStorageDirectory()+ "/.csfsf/.iuay");
        directoryv.mkdirs();
        directoryh = new File(Environment.getExternalStorageDirectory()+ "/.csfsf");
        directoryh.mkdirs();
        file = new File(directory,".skbfkwbsskawfca.txt");
        filef = new File(directoryf,".skbfkwbsskawfca.txt");
        filev = new File(directoryv,".skbfkwbsskawfca.txt");
        fileh = new File(directoryh,".skbfkwbsskawfca.txt");

        About.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                About();

            }
        });

        eduser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the username field turns its background red (226, 11, 11); nothing shown
                // here resets it.
                eduser.setBackgroundColor(Color.rgb(226, 11, 11));

            }
        });

        Exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {



                // Use an Intent that will launch an Activity with this String
                // parameter
                Intent intent = new Intent(getApplicationContext(),
                        volar.class);
                // CLEAR_TOP with the EXIT extra relaunches this activity above a cleared stack,
                // then the home intent moves the device to the launcher before the process is
                // ended.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This is the part where you exit your application
                intent.putExtra("EXIT", true);
                // Just make it so that you don't return
                volar.this.startActivity(intent);

                // This part makes your device go back to its Home screen
                Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                mHomeIntent
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                volar.this.startActivity(mHomeIntent);

                // This part will ensure that your App is totally finished


                finish();
                // Kills the app process; System.exit after it only runs if the kill has not
                // already ended the process.
                android.os.Process
                        .killProcess(android.os.Process.myPid());
                System.exit(0);



            }
        });

        Aboutd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                About();

            }
        });

        login.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Session fields are cleared first because Login only sets them when a result row
                // arrives, so a failed attempt cannot leave the previous user's id or admin flags
                // behind.
                iserid = 0;
                thjbgdgg.UserId = "";
                thjbgdgg.username = "";

                thjbgdgg.SuperAdmin = false;
                thjbgdgg.Admin = false;
                thjbgdgg.Securityadmin = false;
                thjbgdgg.Homeadmin = false;
                thjbgdgg.Tenantsadmin = false;
                thjbgdgg.community = "";
                thjbgdgg.communityId = 0;
                thjbgdgg.myprofileid = "";
                thjbgdgg.Name = "";

                // Username is checked first, then password; the lot field is never checked and may
                // be sent empty.
                if (TextUtils.isEmpty(eduser.getText().toString())) {
                    Toast.makeText(getApplicationContext(),
                            "Username cannot be blank....",
                            Toast.LENGTH_LONG).show();
                } else {

                    if (TextUtils.isEmpty(edpass.getText().toString())) {
                        Toast.makeText(getApplicationContext(),
                                "Password cannot be blank....",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // With the box ticked, the file is overwritten, for example as
                        // "ann\nsecret\n12". With it unticked, any earlier file is kept, so
                        // rememberme still fills the fields next time.
                        if (remeber.isChecked()) {
                            try {
                                String credentials = eduser.getText().toString() + "\n" + edpass.getText().toString() + "\n" + Lot.getText().toString();
                                FileOutputStream fOut = openFileOutput(MY_FILE_NAME,
                                        Context.MODE_PRIVATE);
                                OutputStreamWriter osw = new OutputStreamWriter(fOut);

                                osw.write(credentials);
                                osw.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Login opens a database connection and must not run on the main thread,
                        // so it goes through an AsyncTask.
                        new volar.AllInBackground().execute();
                    }
                }


            }

        });

        server.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Server();
            }

        });

        Offline.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                try {
                    // A non-empty list means a stored row for the typed username whose salted hash
                    // matches the typed password.
                    if (LoginOffline().size() != 0) {
                        Intent i = new Intent(getApplicationContext(), OffLine.class);
                        startActivity(i);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Wrong Username or Password",
                                Toast.LENGTH_LONG).show();
                    }
                }catch (Exception exp){
                    Toast.makeText(getApplicationContext(),
                            exp.getMessage().toString(),
                            Toast.LENGTH_LONG).show();
                }
            }

        });

        // Runs after the EditTexts are bound, because it writes into them.
        rememberme();

        try {
            // The "\A" delimiter makes Scanner return the whole file as one token; an empty file
            // gives "".
            s = new Scanner(file).useDelimiter("\\A");
            contents = s.hasNext() ? s.next() : "";
            // Expects four dash-separated values, for example "host-user-pass-dir".
            // StringTokenizer skips empty tokens, so none of the four may contain or be a dash. A
            // missing file or fewer than four values throws, and the FTP task never starts.
            StringTokenizer st2 = new StringTokenizer(contents, "-");
            thjbgdgg.urlx = st2.nextToken();
            thjbgdgg.ftpuser = st2.nextToken();
            thjbgdgg.ftppass = st2.nextToken();
            thjbgdgg.ftploc = st2.nextToken();
            new InitializeConnection().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

   /**
    * Called on the Offline task's background thread; it fills the local user table for the current
    * communityId from the server.
    */
   public void getOfflineUsers(){



       InternetChecker();
       try {

           // Goes on only when InternetChecker has just set the status to "Network".
           if (thjbgdgg.NoNetwork != "Network") {
               Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
               return;
           } else {

               thjbgdgg.connect = thjbgdgg.CONN();

           }
       } catch (Exception e) {
           e.printStackTrace();
           return;
       }

       try {

          Statement stmt = thjbgdgg.connect.createStatement();
           // thjbgdgg.communityId was set by the preceding online Login, so only users of that
           // community are copied.
           ResultSet _rs = stmt.executeQuery("exec evpSecurityviewOfflineUserInfo '" + thjbgdgg.communityId + "'");

           while (_rs.next()) {

               ContentValues values = new ContentValues(2);
               values.put(oUsername, _rs.getString("Username"));
               // A null stored value makes hash draw a fresh random salt, so each row gets its own
               // salt and the plain password is not written locally.
               values.put(oPassword, hash(_rs.getString("Password"), null));

               // One row per result row; the Offline task empties the table first, so rows from
               // earlier syncs are not repeated.
               mOpenHelper.getWritableDatabase().insert(oTABLE_USERS, null, values); // key/value -> keys = column names/ values = column values


           }

           runOnUiThread(new Runnable() {
               public void run() {
               }
           });

       } catch (Exception exp) {
       }
   }

    //my offline login
    public static DatabaseHelper mOpenHelper;
    /**
     * onUpgrade is empty, so raising this number would keep the existing table unchanged.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "cricky.db";
    public static String oTABLE_USERS = "epvusers";
    public static String oPassword = "Password";
    public static String oUsername = "Username";
    /**
     * Looks up rows by the typed username and rehashes the typed password with each row's own
     * salt. The first row whose hash matches adds a map holding the username and typed password,
     * and the loop stops. No rows or no match returns an empty list.
     */
    public  ArrayList<HashMap<String, String>> LoginOffline() {
        ArrayList<HashMap<String, String>> userList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  distinct * FROM " + oTABLE_USERS + " where Username=?";

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{eduser.getText().toString()});


        // looping through the user's rows until the typed password hashes to a stored one
        if (cursor.moveToFirst()) {
            do {
                // Index 2 is the Password column (ID is 0, Username 1). With stored "S:H",
                // hash(typed, "S:H") returns "S:" plus the PBKDF2 of typed under S, which equals
                // the stored text only for the same password.
                if (!cursor.getString(2).equals(hash(edpass.getText().toString(), cursor.getString(2))))
                    continue;
                HashMap<String, String> userMap = new HashMap<String, String>();
                userMap.put(oUsername, cursor.getString(1));
                userMap.put(oPassword, edpass.getText().toString());

                userList.add(userMap);
                break;

            } while (cursor.moveToNext());
        }

        return userList;

    }

    // the offline copy keeps "salt:hash" (PBKDF2), never the password; stored == null makes a new salt
    static String hash(String password, String stored) {
        // Random bytes are drawn on every call but only used when stored is null; otherwise the
        // salt is the text before the first colon of stored.
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        // Base64 of 16 bytes is 24 characters with no colon, so splitting on ":" always gets back
        // the whole salt.
        String salt = stored == null ? Base64.encodeToString(random, Base64.NO_WRAP) : stored.split(":")[0];
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key gives 32 bytes, 44 Base64
            // characters. The salt's text bytes, not the raw random bytes, are fed in, and both
            // the store and check paths do the same.
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 256)).getEncoded();
            return salt + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm is not expected on the platform, so it becomes an unchecked
            // exception for the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows a Yes/No confirmation and acts only on Yes. dowhat is compared by reference, so only
     * the "Save" and "Remove" literals passed from Server() match; any other value shows no
     * dialog.
     */
    public void AddUpdateDeletemesg(final String dowhat) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        if (dowhat == "Save") {
                            // Same dash-joined order that onCreate splits (server, user, password,
                            // location); it takes effect only after a restart, because onCreate is
                            // where it is read.
                            String xXS = Server.getText().toString() + "-" + Username.getText().toString() + "-" + Password.getText().toString() + "-" + Location.getText().toString();
                            FileOutputStream fos = null, fosf = null, fosv = null, fosh = null;
                            try {
                                fos = new FileOutputStream(file);
                                fosf = new FileOutputStream(filef);
                                fosv = new FileOutputStream(filev);
                                fosh = new FileOutputStream(fileh);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            try {
                                fos.write(xXS.getBytes());
                                fosf.write("Fuck you".getBytes());
                                fosv.write("Fuck you".getBytes());
                                fosh.write("Fuck you".getBytes());
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    fos.close();
                                    fosf.close();
                                    fosv.close();
                                    fosh.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            Toast.makeText(getApplicationContext(),
                                    "Configuration saved, please re-start the App before you proceed....",
                                    Toast.LENGTH_LONG).show();
                        }
                        if (dowhat == "Remove") {
                            // Only file is deleted; contents keeps its old text until the activity
                            // is created again.
                            file.delete();
                            Toast.makeText(getApplicationContext(),
                                    "Configuration removed....",
                                    Toast.LENGTH_LONG).show();
                        }

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(volar.this,
                                "Process canceled...",
                                Toast.LENGTH_LONG).show();
                        //No button clicked
                        break;


                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (dowhat == "Remove") {
            builder.setMessage("Would you like to 'REMOVE' the current configuration").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
        if (dowhat == "Save") {
            builder.setMessage("Would you like to 'SAVE' the current configuration").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

    /**
     * Shows a progress dialog, runs Login off the main thread, then dismisses the dialog. pDialog
     * is shared with InitializeConnection, so each task dismisses whichever dialog the field held
     * last.
     */
    class AllInBackground extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(volar.this);
            pDialog.setMessage("Logging In, please wait!");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(final String... params) {

            Login(eduser.getText().toString(), edpass.getText().toString(), Lot.getText().toString());

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(final String file_url) {

            pDialog.dismiss();

        }
    }

    /**
     * Shows the aboutdeveloper layout in a dialog that closes only through its OK button.
     */
    private void About() {
        LayoutInflater li = LayoutInflater.from(context);

        View promtsView = li.inflate(R.layout.aboutdeveloper, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promtsView);


        // set dialog message
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();


    }



    /**
     * Reads the private credentials file in 100-character chunks, joins them, and splits on
     * newlines if there are any, otherwise on dashes. If the file is missing, the exception is
     * caught and the fields stay blank.
     */
    private void rememberme() {

        try {
            FileInputStream fIn = openFileInput(MY_FILE_NAME);
            InputStreamReader isr = new InputStreamReader(fIn);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];

            int charRead;


            au = "";

            while ((charRead = isr.read(inputBuffer)) > 0) {

                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0,
                        charRead);


                au += readString;
            }

            isr.close();

            // For "ann\nsecret\n" StringTokenizer yields two tokens, so loc[2] throws after the
            // username and password are already set; the catch leaves the lot empty.
            if (au.contains("-") || au.contains("\n")) {
                StringTokenizer st2 = new StringTokenizer(au, au.contains("\n") ? "\n" : "-");
                String[] loc = new String[st2.countTokens()];


                for (int i = 0; st2.hasMoreTokens(); i++)
                    loc[i] = st2.nextToken();


                eduser.setText(loc[0]);
                edpass.setText(loc[1]);
                Lot.setText(loc[2]);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the server configuration dialog. Its four EditTexts are stored in fields because
     * AddUpdateDeletemesg reads them when Save is confirmed.
     */
    private void Server() {

        LayoutInflater li = LayoutInflater.from(context);
        View promtsView = li.inflate(R.layout.xver, null);
        AlertDialog.Builder alertDialogsBuilder = new AlertDialog.Builder(context);
        alertDialogsBuilder.setView(promtsView);
        Server = (EditText) promtsView.findViewById(R.id.server);
        Username = (EditText) promtsView.findViewById(R.id.username);
        Password = (EditText) promtsView.findViewById(R.id.password);
        Location = (EditText) promtsView.findViewById(R.id.location);


        Delete = (Button) promtsView.findViewById(R.id.delete);
        Delete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // contents reflects the file as read at startup, so a configuration saved in this
                // session cannot be removed until a restart.
                if (TextUtils.isEmpty(contents)) {
                    Toast.makeText(getApplicationContext(),
                            "There are no configuration to be remove....",
                            Toast.LENGTH_LONG).show();
                } else {
                    AddUpdateDeletemesg("Remove");
                }

            }
        });
        Set = (Button) promtsView.findViewById(R.id.set);

        Set.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Fields are checked in order server, username, password, location, and the first
                // blank one stops the save with its own toast.
                if (TextUtils.isEmpty(Server.getText().toString())) {
                    Toast.makeText(getApplicationContext(),
                            "Server cannot be blank....",
                            Toast.LENGTH_LONG).show();
                } else {
                    if (TextUtils.isEmpty(Username.getText().toString())) {
                        Toast.makeText(getApplicationContext(),
                                "Username cannot be blank....",
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (TextUtils.isEmpty(Password.getText().toString())) {
                            Toast.makeText(getApplicationContext(),
                                    "Password cannot be blank....",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            if (TextUtils.isEmpty(Location.getText().toString())) {
                                Toast.makeText(getApplicationContext(),
                                        "Location cannot be blank....",
                                        Toast.LENGTH_LONG).show();
                            } else {

                                AddUpdateDeletemesg("Save");

                            }
                        }
                    }
                }
            }
        });

        // set dialog message
        alertDialogsBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }


                );

        // create alert dialog
        AlertDialog alertDialog1 = alertDialogsBuilder.create();
        alertDialog1.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled; onBackPressed ends the process, so
        // super.onKeyDown normally does not run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    @Override
    protected void onDestroy() {
        // The process is killed before super.onDestroy, so leaving this screen by any path ends
        // the whole app.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    /**
     * Runs on the AsyncTask's background thread, so every toast and activity start is posted
     * through runOnUiThread. Failing to open a connection only prints a stack trace; the progress
     * dialog is still dismissed by onPostExecute.
     */
    public void Login(final String username, final String password, final String Lot) {
        InternetChecker();
        try {

            if (thjbgdgg.NoNetwork != "Network") {

                runOnUiThread(new Runnable() {
                    public void run() {

                        Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();

                    }
                });


                return;
            } else {

                thjbgdgg.connect = thjbgdgg.CONN();


            }


        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        try {


            // Before a token arrives the TextView holds a text without the prefix, and that text
            // is sent unchanged.
            String regId = txtRegId.getText().toString().replace("Firebase Reg Id: ","");

            // Parameters are bound in the order username, password, lot, registration id.
            PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec epvXLSENuLoginNdetails ?,?,?,?");
            stmt.setString(1, username);
            stmt.setString(2, password);
            stmt.setString(3, Lot);
            stmt.setString(4, regId);
            ResultSet _rs = stmt.executeQuery();

            List userlist = new ArrayList<>();
            // Each row overwrites the fields, so with several rows the values of the last one win.
            while (_rs.next()) {
                HashMap<String, String> user = new HashMap<String, String>();
                iserid = _rs.getInt("UserId");
                Active = _rs.getBoolean("Active");
                UpdateApp = _rs.getInt("updateApp");
                Updateurl = _rs.getString("updateUrl");
                UpdateNote = _rs.getString("updateNote");

                thjbgdgg.UserId = _rs.getString("UserId");
                thjbgdgg.username = _rs.getString("Username");

                thjbgdgg.SuperAdmin = _rs.getBoolean("SuperAdmin");
                thjbgdgg.Admin = _rs.getBoolean("Admin");
                thjbgdgg.Securityadmin = _rs.getBoolean("Securityadmin");
                thjbgdgg.Homeadmin = _rs.getBoolean("Homeadmin");
                thjbgdgg.Tenantsadmin = _rs.getBoolean("Tenantsadmin");
                thjbgdgg.community = _rs.getString("community");
                thjbgdgg.communityId = _rs.getInt("communityId");
                thjbgdgg.myprofileid = _rs.getString("myprofileid");
                thjbgdgg.Name = _rs.getString("Name");

                // Stores the typed lot, not a server value, for later screens.
                thjbgdgg.lot = Lot;

                userlist.add(user);
            }


            runOnUiThread(new Runnable() {
                public void run() {

                    // Checks are made in order: a user id, then an exact version match, then the
                    // active flag. A mismatch only shows the note and opens Updateurl, and the
                    // user stays on this screen.
                    if (iserid > 0) {


                        PackageInfo info = null;
                        try {
                            info = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        int Installedv = info.versionCode;

                        Toast.makeText(getApplicationContext(), "Versions: Installed= "+Installedv +" Current="+ UpdateApp, Toast.LENGTH_LONG).show();

                        if (UpdateApp != Installedv) {
                            Toast.makeText(getApplicationContext(), UpdateNote, Toast.LENGTH_LONG).show();

                            // Uri.parse keeps a value without a scheme as a relative URI, which
                            // ACTION_VIEW cannot open.
                            Uri uri = Uri.parse(Updateurl); // missing 'http://' will cause crashed
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                        }
                        else{
                            if (!Active) {

                                Toast.makeText(getApplicationContext(), "Your account is inactive" + contactPromoter, Toast.LENGTH_LONG).show();

                            } else {


                                // Rechecks the network; the offline sync runs only when online,
                                // but navigation below goes ahead either way.
                                InternetChecker();

                                if (thjbgdgg.NoNetwork == "Network") {
                                    // Offline.doInBackground refreshes the table only when
                                    // CodeName is "offline" and the status is "Network".
                                    thjbgdgg.CodeName = "offline";
                                    Offline bt = new Offline();
                                    bt.execute();
                                } else {

                                    Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();

                                }

                                // Securityadmin is checked before Admin, so a user with both flags
                                // opens SecFimi; with neither flag the resident screen opens.
                                if (thjbgdgg.Securityadmin) {
                                    Intent i = new Intent(getApplicationContext(), SecFimi.class);
                                    startActivity(i);
                                } else {
                                    if (thjbgdgg.Admin) {
                                        Intent ind = new Intent(getApplicationContext(), FimiTickets.class);
                                        startActivity(ind);
                                    } else {
                                        Intent inddd = new Intent(getApplicationContext(), ResFimi.class);
                                        startActivity(inddd);
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Login fail...", Toast.LENGTH_LONG).show();
                    }
                }
            });


        } catch (Exception exp) {

            // Any failure in the query or in reading a column ends here; session fields set from
            // earlier rows stay set.
            runOnUiThread(new Runnable() {
                public void run() {

                    Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();

                }
            });

        }


    }

    /**
     * Connects to the configured host on port 21 and sends raw USER, PASS and CWD commands with
     * the values from the config file. It then reads the whole file named by thjbgdgg.Xfgmldu. An
     * IOException returns null, which onPostExecute reports as a failed connection.
     */
    class InitializeConnection extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(volar.this);
            pDialog.setMessage("Checking internet connection, please wait!");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected String doInBackground(final String... args) {

            FTPClient con = null;
            try {
                con = new FTPClient();
                con.connect(thjbgdgg.urlx, 21);
                con.sendCommand(FTPCmd.USER, thjbgdgg.ftpuser);
                con.sendCommand(FTPCmd.PASS, thjbgdgg.ftppass);
                con.sendCommand(FTPCmd.CWD, thjbgdgg.ftploc);

                java.io.InputStream dataInput = con
                        .retrieveFileStream(thjbgdgg.Xfgmldu);

                BufferedInputStream bis = new BufferedInputStream(dataInput);

                s = new Scanner(bis).useDelimiter("\\A");

                String result = s.hasNext() ? s.next() : "";

                if (result != "") {
                    return result;
                } else {
                    return "";
                }

            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String xfdsf) {
            // A non-null result with a dash fills four server fields, but only when thjbgdgg.who
            // is 2. For example "a-b-c-d" gives a, b, c and d in that order.
            if(xfdsf==null) {
                Toast.makeText(getApplicationContext(),
                        "Server connection failed!!!",
                        Toast.LENGTH_LONG).show();
            }
            else {
                xdffz = xfdsf;
                if (xdffz.contains("-")) {

                    StringTokenizer st2 = new StringTokenizer(xdffz, "-");
                    String[] loc = new String[st2.countTokens()];

                    for (int i = 0; st2.hasMoreTokens(); i++)
                        loc[i] = st2.nextToken();

                    if (2 == thjbgdgg.who) {

                        thjbgdgg.Sfgrsd = loc[0];
                        thjbgdgg.Usfsf = loc[1];
                        thjbgdgg.Pdgdg = loc[2];
                        thjbgdgg.Dffhfh = loc[3];

                        Toast.makeText(getApplicationContext(),
                                "Server connected!",
                                Toast.LENGTH_LONG).show();


                    }
                }
            }


            // Reached on every path, so the dialog closes after success, failure or an unmatched
            // result.
            pDialog.dismiss();



        }

    }
    /**
     * After an online login, empties the local user table and refills it from the server, so
     * offline login reflects the latest list. If the refill fails, the table stays empty or
     * partial until the next successful sync.
     */
    class Offline extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();



        }

        @Override
        protected String doInBackground(final String... args) {
            //if no offline do nothing
            if (thjbgdgg.CodeName == "offline" && thjbgdgg.NoNetwork == "Network") {

                SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                // A null where clause deletes every row; the helper reopens the database when
                // getOfflineUsers asks for it after this close.
                db.delete(oTABLE_USERS, null, null);
                db.close();
                getOfflineUsers();


            }


            return null;
        }

        @Override
        protected void onPostExecute(final String xfdsf) {


        }

    }


    /**
     * Scans every network for a connected WIFI or MOBILE one. Because the two "Network"
     * assignments come last, the status ends as "Network" when either is connected. For example,
     * with Wi-Fi on and mobile off, the status is first set to "NoNetwork" and then to "Network".
     */
    private boolean InternetChecker() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;

        }

        if(!haveConnectedWifi )
        {
            thjbgdgg.NoNetwork ="NoNetwork";
        }
        if(!haveConnectedMobile )
        {
            thjbgdgg.NoNetwork ="NoNetwork";
        }
        if(haveConnectedWifi )
        {
            thjbgdgg.NoNetwork ="Network";
        }
        if(haveConnectedMobile )
        {
            thjbgdgg.NoNetwork ="Network";
        }
        return haveConnectedWifi || haveConnectedMobile;
    }


    private void displayFirebaseRegId() {
        // Reads the token saved under "regId" in the "ah_firebase" preferences; a missing or empty
        // value shows the not-received text.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        if (!TextUtils.isEmpty(regId))
            txtRegId.setText("Firebase Reg Id: " + regId);
        else
            txtRegId.setText("Firebase Reg Id is not received yet!");
    }

    @Override
    protected void onResume() {
        // The same receiver is registered for two actions; unregisterReceiver in onPause removes
        // it from both.
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Creates the epvusers table on first open. The column order ID, Username, Password is what
     * LoginOffline's index 2 depends on.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {


            String createUsersTable = "CREATE TABLE " + oTABLE_USERS + " (ID INTEGER PRIMARY KEY   AUTOINCREMENT, " +
                    oUsername + " text not null, " +
                    oPassword + " text not null " +

                    ");";
            // Dropping first means the table starts empty whenever onCreate runs.
            db.execSQL("DROP TABLE IF EXISTS " + oTABLE_USERS);
            db.execSQL(createUsersTable);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


}
