/*
 * Android home screen that routes the signed-in user to other screens by role. onCreate sends the
 * user to volar if thjbgdgg holds no user id and forwards non-admins to SecFimi or ResFimi, then
 * wires each button. Most buttons first run InternetChecker, which writes "Network" or "NoNetwork"
 * into thjbgdgg.NoNetwork, and go on only on "Network"; Permissions then picks the target screen
 * from an option code and the role flags in thjbgdgg. The map button downloads an image over FTP
 * in AllInBackground and opens it in an image viewer. A password reset runs from a dialog, through
 * a Yes/No confirmation, to a stored-procedure call in resetuser.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.sql.PreparedStatement;

public class FimiTickets extends Activity {

    //////////////////////////Intent Business
    Button iMreport,IMresidents,IMhomeowner,iMprofile
            ,iMboard,iMvisitor,iMvisitorLog,iMMap,iMuser;

    ImageView image;

    TextView main;

    TextView Logout,Resetmypassword,status;

    /**
     * Created in AllInBackground.onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * The image name that is fetched from the server's images folder and saved under the same name
     * locally.
     */
    String sPictureurl="EPVsite.jpg";
    File directory;
    /**
     * Set by downloadFTPFileandView; read afterwards on the UI thread to find the saved image.
     */
    String localftpfile = "";
    String fileUri;
    Button Reset,getbarcodeX;

    EditText Password,eduser,edpass;

    String NoNetwork;
    ////////////////////////Variables
    final Context context = this;
    int Price;
    boolean Active;

    String username;
    int in,inout;
    int adcount;


    int CompanyId;
    int limit;
    int iserid;

    TextView getcode;

    TextView lblimitX,limitlabelX;
    Button createbarbtn,loginX;

    TextView percentagex;

    boolean VIP;
    String SMSBarcode,publicbarcode;








    int getcodeInt=0;


    int sendbarcode=0;


    long totalSize = 0;

    TextView lbuser,lbpass;
    //// location Variables
    String provider;
    String lat;
    String publicImg;




    /**
     * Order matters: the user-id check comes before any view lookup, so a missing user leaves
     * without binding buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x);

        // When thjbgdgg.UserId compares equal to the empty literal, the user is sent to volar and
        // setup stops; the return keeps the rest of onCreate from running.
        if(thjbgdgg.UserId==""){
            Intent intents = new Intent(getApplicationContext(), volar.class);
            startActivity(intents);
            finish();
            return;
        }

        Intent intent = getIntent();
        // An "EXIT" extra of true finishes the activity, but finish() only schedules the close, so
        // the rest of onCreate still runs.
        boolean exit = intent.getBooleanExtra("EXIT", false);

        if (exit) {
            finish();
        }

        // Folder where the map image is saved; mkdirs simply returns false if it already exists.
        directory = new File(Environment.getExternalStorageDirectory()+"/evp");
        directory.mkdirs();

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Non-admins are forwarded: security admins to SecFimi, with a return; everyone else to
        // ResFimi, since the two Homeadmin checks cover both values. Only the security-admin
        // branch returns, so for the others setup continues here underneath.
        if(!thjbgdgg.Admin){
            if(thjbgdgg.Securityadmin){
                Intent i = new Intent(getApplicationContext(), SecFimi.class);
                startActivity(i);
                return;
            }

            if(thjbgdgg.Homeadmin){
                Intent i = new Intent(getApplicationContext(), ResFimi.class);
                startActivity(i);
            }

            if(!thjbgdgg.Homeadmin){
                Intent i = new Intent(getApplicationContext(), ResFimi.class);
                startActivity(i);
            }
        }

        // Fills thjbgdgg.NoNetwork before any button is pressed; the boolean result is not used.
        InternetChecker();

        Logout=(TextView)findViewById(R.id.logout);
        Resetmypassword=(TextView)findViewById(R.id.resetpasswword);
        iMreport=(Button)findViewById(R.id.imreport);
        IMresidents=(Button)findViewById(R.id.imresidents);
        IMhomeowner=(Button)findViewById(R.id.imhomeowners);
        iMprofile=(Button)findViewById(R.id.immyprofile);
        iMboard=(Button)findViewById(R.id.imnoticeboard);
        iMvisitor=(Button)findViewById(R.id.imadvisitor);
        iMvisitorLog=(Button)findViewById(R.id.imvisitorslog);
        iMMap=(Button)findViewById(R.id.immapa);
        iMuser=(Button)findViewById(R.id.imusers);

        // finish() after starting volar, so the back stack no longer holds this screen.
        Logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), volar.class);
                startActivity(intent);
                finish();
            }
        });

        Resetmypassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPassword();
            }
        });

        iMreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), Reporting.class));
            }
        });

        // Requires a profile id other than "0". It copies the user's own profile id and user id
        // into thjbgdgg.restenantid and thjbgdgg.resUsernameId as the record to open, then goes
        // through Permissions with option "3".
        iMprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InternetChecker();
                if(thjbgdgg.NoNetwork=="Network"){
                    if (thjbgdgg.myprofileid.equals("0")) {
                        Toast.makeText(getApplicationContext(), "Your account is not configured as a resident, ask your administrator to configure your account!", Toast.LENGTH_LONG).show();
                    } else {
                        thjbgdgg.restenantid = thjbgdgg.myprofileid;
                        thjbgdgg.resUsernameId = thjbgdgg.UserId;
                        Permissions("3");
                    }
                }else{
                    Toast.makeText(FimiTickets.this,"No internet",Toast.LENGTH_LONG).show();
                }
            }
        });

        iMboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InternetChecker();
                if(thjbgdgg.NoNetwork=="Network"){
                    Permissions("4");
                }else{
                    Toast.makeText(FimiTickets.this,"No internet",Toast.LENGTH_LONG).show();
                }
            }
        });

        iMvisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InternetChecker();
                if(thjbgdgg.NoNetwork=="Network"){
                    Permissions("5");
                }else{
                    Toast.makeText(FimiTickets.this,"No internet",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Sets thjbgdgg.Securityadmin to true before opening SecFimi. While that flag stays true,
        // Permissions shows the residents-only denial for every option.
        iMvisitorLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InternetChecker();
                if(thjbgdgg.NoNetwork=="Network"){
                    thjbgdgg.Securityadmin = true;
                    Intent i = new Intent(getApplicationContext(), SecFimi.class);
                    startActivity(i);
                }else{
                    Toast.makeText(FimiTickets.this,"No internet",Toast.LENGTH_LONG).show();
                }
            }
        });

        IMresidents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InternetChecker();
                if(thjbgdgg.NoNetwork=="Network"){
                    Permissions("1");
                }else{
                    Toast.makeText(FimiTickets.this,"No internet",Toast.LENGTH_LONG).show();
                }
            }
        });

        IMhomeowner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InternetChecker();
                if(thjbgdgg.NoNetwork=="Network"){
                    Permissions("2");
                }else{
                    Toast.makeText(FimiTickets.this,"No internet",Toast.LENGTH_LONG).show();
                }
            }
        });

        // CodeName "dowload" is the value that both onPreExecute and doInBackground test to take
        // the download path.
        iMMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InternetChecker();
                if(thjbgdgg.NoNetwork=="Network"){
                    thjbgdgg.CodeName = "dowload";
                    new AllInBackground().execute();
                }else{
                    Toast.makeText(FimiTickets.this,"No internet",Toast.LENGTH_LONG).show();
                }
            }
        });

        iMuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InternetChecker();
                if(thjbgdgg.NoNetwork=="Network"){
                    Permissions("8");
                }else{
                    Toast.makeText(FimiTickets.this,"No internet",Toast.LENGTH_LONG).show();
                }
            }
        });



    }

    /**
     * Runs synchronously on the caller's thread; here that is the AsyncTask worker. It builds the
     * local path from directory and sPictureurl, connects and logs in with the host and
     * credentials held in thjbgdgg, creates the target file, then downloads ftploc + "/images/" +
     * sPictureurl into it. Listener callbacks post their toasts through runOnUiThread because they
     * run off the UI thread.
     */
    private void downloadFTPFileandView() {
        FTPClient client = new FTPClient();
        localftpfile=directory+"/"+sPictureurl;

        try {
            // Relaxes StrictMode for this thread on versions above Gingerbread, so network calls
            // on it are not flagged.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // Port 21 is the standard FTP control port.
            client.connect(thjbgdgg.urlx, 21);
            client.login(thjbgdgg.ftpuser, thjbgdgg.ftppass);

            File file=new File(localftpfile);
            // Makes sure the target file exists before the transfer; it returns false without
            // error if the file is already there.
            file.createNewFile();

            // Read file form FTP server
            client.download(thjbgdgg.ftploc + "/images/" + sPictureurl,file, new FTPDataTransferListener() {

                @Override
                public void started() {
                }

                @Override
                public void transferred(int arg0) {
                }

                // Deleting the partial file here, before download returns, means the exists()
                // check in doInBackground won't open a broken image.
                @Override
                public void failed() {
                    file.delete();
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
     * Three steps. onPreExecute on the UI thread shows a cancellable progress dialog.
     * doInBackground downloads the image on a worker thread, then posts a check to the UI thread
     * that opens the saved file if it exists. onPostExecute dismisses the dialog.
     */
    class AllInBackground extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         */

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FimiTickets.this);

            // The message is set only for the "dowload" mode; otherwise the dialog shows without
            // text.
            if(thjbgdgg.CodeName=="dowload"){
                pDialog.setMessage("Loading map, please wait.... ");
            }

            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            if(thjbgdgg.CodeName=="dowload"){
                // The download runs only for a non-empty picture name; sPictureurl is set to a
                // fixed name when the field is declared.
                if(TextUtils.isEmpty(sPictureurl)){
                    Toast.makeText(getApplicationContext(),"No image attached!, please click the camera icon to attach an image.", Toast.LENGTH_LONG).show();
                }else{
                    downloadFTPFileandView();

                    // The download call has already returned, so the file is either complete or
                    // deleted by the time this runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            File file=new File(localftpfile);
                            if(file.exists()){
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                Uri u = Uri.parse("file://" + file);
                                i.setAction(Intent.ACTION_VIEW);
                                i.setDataAndType(u,"image/*");
                                startActivity(i);
                            }

                        }
                    });
                }


            }

            // There is no result; onPostExecute receives null.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/

        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            // The completion toast shows only when thjbgdgg.CodeName holds "upload"; this class
            // itself sets only "dowload".
            if(thjbgdgg.CodeName =="upload"){
                Toast.makeText(getApplicationContext(),"Upload completed",Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Builds a full-screen dialog that can't be cancelled, from the mapo layout, and keeps its
     * ImageView in the image field. OK only closes the dialog.
     */
    private void Mapview(){
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View mapo = layoutInflaterAndroid.inflate(R.layout.mapo, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        alertDialogBuilderUserInput.setView(mapo);

        image=(ImageView) mapo.findViewById(R.id.imgph);

        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        alertDialog.show();
    }

    /**
     * Only "Reseting" shows a dialog, using thjbgdgg.mSReset as its text; any other value shows
     * nothing. Yes calls resetuser, and No shows a cancel toast.
     */
    public void AddUpdateDeletemesg(final String dowhat) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        if(dowhat=="Reseting"){
                            resetuser();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        Toast.makeText(FimiTickets.this, "Process canceled...", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if(dowhat=="Reseting"){
            builder.setMessage(thjbgdgg.mSReset).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
    }

    /**
     * The Reset button inside the layout, not the dialog's OK, starts the reset. Password is kept
     * in a field so that resetuser can read the typed text after the confirmation. OK only closes
     * the dialog.
     */
    private void ResetPassword() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View wmruserDialogView = layoutInflaterAndroid.inflate(R.layout.reset, null);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        alertDialogBuilderUserInput.setView(wmruserDialogView);

        Password=(EditText) wmruserDialogView.findViewById(R.id.passwordx);
        Reset=(Button) wmruserDialogView.findViewById(R.id.resetx);

        Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank password is refused before any confirmation is asked.
                if(TextUtils.isEmpty(Password.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Password cannot be blank....", Toast.LENGTH_LONG).show();
                }else{
                    //Confirm from user.
                    AddUpdateDeletemesg("Reseting");
                }
            }
        });


        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();
    }

    /**
     * Checks the network again; with no network nothing visible happens. It opens a connection
     * through thjbgdgg.CONN(), stores it in thjbgdgg.connect and runs the procedure. A failed
     * statement shows thjbgdgg.SQLerror and returns before the success message and the move to
     * volar.
     */
    public void resetuser() {
        InternetChecker();
        try {
            if (thjbgdgg.NoNetwork == "Network") {
                thjbgdgg.connect = thjbgdgg.CONN();
                try {

                    ////////////////Reset user
                    PreparedStatement Stmt = thjbgdgg.connect.prepareStatement("exec epvXLSENuRE ?,?,?");
                    Stmt.setString(1, Password.getText().toString());
                    Stmt.setString(2, String.valueOf(thjbgdgg.username));
                    Stmt.setString(3, String.valueOf(thjbgdgg.UserId));
                    Stmt.execute();

                } catch (Exception S) {
                    Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                    return;
                }

                Toast.makeText(getApplicationContext(), thjbgdgg.Resetcomplete, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), volar.class);
                startActivity(intent);
            }
        } catch (Exception g) {
            g.printStackTrace();
        }
    }

    /**
     * Two separate gates. Options "3", "4" and "5" need Securityadmin to be false and return after
     * starting their screen; "1", "2" and "8" need Admin. Only a successful start returns, so a
     * denial falls through to the admin gate. A security admin who is not an admin picking "4"
     * sees both denial toasts. A security admin who is an admin picking "8" sees the
     * residents-only toast and then Users opens.
     */
    private void Permissions(String option){
        if(!thjbgdgg.Securityadmin)
        {
            if (option == "3") {
                Intent i = new Intent(getApplicationContext(), residentA.class);
                startActivity(i);
                return;
            }

            if (option == "4") {
                Intent i = new Intent(getApplicationContext(), Community.class);
                startActivity(i);
                return;
            }

            if (option == "5") {

                // Clears ResidentLot before Myvisitors opens.
                thjbgdgg.ResidentLot = "";
                Intent i = new Intent(getApplicationContext(), Myvisitors.class);
                startActivity(i);
                return;
            }
        }else{
            Toast.makeText(getApplicationContext(),"Access denied, Residents only...",Toast.LENGTH_LONG).show();
        }

        if(thjbgdgg.Admin){
            if (option=="1"){
                Intent i = new Intent(getApplicationContext(), residents.class);
                startActivity(i);
                return;
            }

            if (option=="2"){
                Intent i = new Intent(getApplicationContext(), Homeowner.class);
                startActivity(i);
                return;
            }

            if (option=="8"){
                Intent i = new Intent(getApplicationContext(), Users.class);
                startActivity(i);
                return;
            }
        }else{
            Toast.makeText(getApplicationContext(),"Access denied, Administrator only...",Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press, not auto-repeat, shows the hint; the key still goes on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            FimiTickets.this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // Doesn't call super, so Back never closes this screen and logout is the way out.
        Toast.makeText(getApplicationContext(),"Please click the LOGOUT button!",Toast.LENGTH_LONG).show();
    }

    ////////InternetChecker
    private boolean InternetChecker(){
        // Scans every network for a connected WIFI or MOBILE type. Later assignments override
        // earlier ones: with Wi-Fi connected and mobile not, the mobile check first writes
        // "NoNetwork" and the Wi-Fi check then writes "Network". The method returns true if either
        // is connected.
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        NetworkInfo[] networkInfo = connec.getAllNetworkInfo();
        for(NetworkInfo netInfo: networkInfo){
            if(netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if(netInfo.isConnected())
                    wifiAvailable = true;
            if(netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if(netInfo.isConnected())
                    mobileAvailable = true;
        }

        if(wifiAvailable==false){
            thjbgdgg.NoNetwork="NoNetwork";
        }

        if(mobileAvailable==false){
            thjbgdgg.NoNetwork="NoNetwork";
        }

        if(wifiAvailable==true){
            thjbgdgg.NoNetwork="Network";
        }

        if(mobileAvailable==true){
            thjbgdgg.NoNetwork="Network";
        }

        return wifiAvailable||mobileAvailable;
    }
}
