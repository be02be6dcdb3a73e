/*
 * Shows the home owners of one community in a list, lets the user add, edit or remove them, and
 * attaches a picture to an owner by FTP. Each button stores an operation name in thjbgdgg.CodeName
 * and starts AllInBackground; its onPreExecute picks the progress message from that name and its
 * doInBackground calls the matching worker method. The worker methods run SQL Server stored
 * procedures through the connection kept in thjbgdgg.connect and hand results to widgets through
 * runOnUiThread. Tapping a row copies its id, text and picture name into thjbgdgg fields, and
 * delete, save, picture upload and picture view all depend on that selection. Before an upload,
 * the picked file's path and name must be set in fileUri and weblink.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;

public class Homeowner extends Activity {
    private ProgressDialog pDialog;
    ListView lv;
    /**
     * Holds the rows built by getOwoner, one map per result row keyed by the ldfrom names; each
     * load replaces the whole list.
     */
    List<Map<String, String>> data;
    /**
     * ldfrom and ldto are parallel: the key at index i is bound to the view with the id at index i
     * in homeowncol, so both arrays must keep the same length and order. For example, "Pictureurl"
     * lands in R.id.purl, which the row click handler reads back as the picture file name.
     */
    String[] ldfrom = new String[]{
            "HomeOwnerId",
            "HomeOwner",
            "Lot",
            "Createddate",
            "Status", "Username", "Pictureurl"
    };
    int[] ldto = new int[]{
            R.id.oid,
            R.id.ohome,
            R.id.olot,
            R.id.odate,
            R.id.ostatus, R.id.ousername, R.id.purl
    };
    int pos = 0, savex = -1;
    Button ldResearch, lduserAdd, ldback, lbsave, lbResremove, camera, Viewpic;
    CheckBox stat;
    EditText Oname, Olot, Lot, fname;
    TextView lbl, percentagex, tkSelectvalue;
    /**
     * Request code 1 for the gallery picker, matched again in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1, save;
    LinearLayout ll;
    ImageView image;
    private Spinner eUsers;
    File directory;
    /**
     * fileUri holds a filesystem path from MediaStore, not a URI; weblink is that path's last
     * segment and serves both as the remote file name and as the value stored with the owner
     * record.
     */
    String fileUri ,weblink;
    long totalSize = 0;
    final Context context = this;
    /**
     * Local target of the last download; set in downloadFTPFileandView and read afterwards by the
     * UI step of the "dowload" task.
     */
    String localftpfile = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeown);
        // Clears any earlier selection, so the remove button reports that nothing is selected
        // until a row is tapped.
        thjbgdgg.restenantid = "";
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Downloaded pictures are written under "evp" in external storage, and isInsideDirectory
        // treats this folder as the limit for local paths.
        directory = new File(Environment.getExternalStorageDirectory() + "/evp");
         directory.mkdirs();
        // When thjbgdgg.UserId compares equal to "", the volar screen is started and this activity
        // finishes; finish only schedules the close, so the setup below still runs for this call.
        if (thjbgdgg.UserId == "") {
            Intent intent = new Intent(getApplicationContext(), volar.class);
            startActivity(intent);
            finish();
        }
        camera = (Button) findViewById(R.id.btnpic);
        Lot = (EditText) findViewById(R.id.edlot);
        fname = (EditText) findViewById(R.id.edfname);
        Oname = (EditText) findViewById(R.id.tboname);
        Olot = (EditText) findViewById(R.id.tblot);
        stat = (CheckBox) findViewById(R.id.cbstaus);
        eUsers = (Spinner) findViewById(R.id.euser);
        lduserAdd = (Button) findViewById(R.id.lduseradd);
        ldback = (Button) findViewById(R.id.ldback);
        lbsave = (Button) findViewById(R.id.lbsave);
        lbResremove = (Button) findViewById(R.id.lbresremove);
        ldResearch = (Button) findViewById(R.id.ldresearch);
        lv = (ListView) findViewById(R.id.tklist);

        // The first task loads every owner and fills the user spinner.
        thjbgdgg.CodeName = "Loading";
        new AllInBackground().execute();
        // Opens the gallery picker; the chosen picture comes back through onActivityResult, which
        // starts the upload.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);

            }
        });
        Viewpic = (Button) findViewById(R.id.viewpic);
        // Splash runs first so that image points at the new dialog's ImageView before the download
        // task's UI step sets a bitmap on it.
        Viewpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Splash();
                thjbgdgg.CodeName = "dowload";
                new AllInBackground().execute();
            }
        });
        // Search filters by the name field and the lot field, both read inside doInBackground.
        ldResearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thjbgdgg.CodeName = "Users";
                new AllInBackground().execute();
            }
        });
        lduserAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddUpdateDeletemesg("Adding");
            }
        });
        ldback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        lbsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before the save confirmation is shown.
                String title = Oname.getText().toString();
                String content = Olot.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(getApplicationContext(), "Please house owner", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getApplicationContext(), "Please lot number", Toast.LENGTH_LONG).show();
                } else {
                    AddUpdateDeletemesg("Save");
                }
            }
        });

        lbResremove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty restenantid means no row has been tapped since onCreate.
                String title = thjbgdgg.restenantid.toString();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(getApplicationContext(), thjbgdgg.hremove, Toast.LENGTH_LONG).show();
                } else {
                    AddUpdateDeletemesg("Deleting");
                }

            }
        });


        // Single choice, so at most one row is highlighted and only that row's values sit in the
        // shared fields.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setBackgroundResource(R.drawable.shade);
        lv.setSelector(R.drawable.darkshade);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The values copied here still carry the display labels that getOwoner added,
                // except the id and the picture name, which are unlabeled.
                thjbgdgg.restenantid = ((TextView) view.findViewById(R.id.oid)).getText().toString();
                thjbgdgg.resUsername = ((TextView) view.findViewById(R.id.ohome)).getText().toString();
                thjbgdgg.Olot = ((TextView) view.findViewById(R.id.olot)).getText().toString();
                thjbgdgg.Ostat = ((TextView) view.findViewById(R.id.ostatus)).getText().toString();
                thjbgdgg.url = ((TextView) view.findViewById(R.id.purl)).getText().toString();
                // Strip the display labels added in getOwoner to get the raw values back
                Boolean st = Boolean.valueOf(thjbgdgg.Ostat.replace(" Payment Status: ", "").replace(" ", ""));
                // Boolean.valueOf gives true only for "true", ignoring case, so " Payment Status:
                // true" becomes "true" and checks the box, and anything else clears it.
                stat.setChecked(st);
                // Only the label is removed from the name, so "Home Owner: abc " becomes "abc "
                // with its trailing space, while the lot loses every space, so "Lot: A 12 "
                // becomes "A12".
                Oname.setText(thjbgdgg.resUsername.replace("Home Owner: ", ""));
                Olot.setText(thjbgdgg.Olot.replace("Lot: ", "").replace(" ", ""));
                Toast.makeText(getApplicationContext(), thjbgdgg.resUsername + " Selected", Toast.LENGTH_LONG).show();

            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to the gallery request, and only when a picture was actually chosen.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Looks up the DATA column for the returned content URI to get a file path the FTP
            // upload can open, and reads it from the cursor's first row.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            fileUri = picturePath;
             // For example "/sdcard/DCIM/a.jpg" gives "a.jpg".
             weblink =picturePath.substring(picturePath.lastIndexOf("/") + 1);
            thjbgdgg.CodeName = "upload";
            new AllInBackground().execute();

        }
    }

    /**
     * Builds a dialog from the residentimage layout that only its OK button can close, and keeps
     * its ImageView in image for the download step to fill.
     */
    private  void Splash(){
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.residentimage, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
        alertDialogBuilder.setView(promptsView);

        image = (ImageView) promptsView.findViewById(R.id.imgph);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
    /**
     * Fills the eUsers spinner with the Username column from epvUsersbycommunityHO, filtered by
     * Lname and the community id; Fname is not sent. It runs on the task thread, so toasts and the
     * adapter change go through runOnUiThread.
     */
    public void Userbycommunity(String Lname, String Fname) {
        InternetChecker();
        try {
            // NoNetwork was set by the InternetChecker call just above, and a new connection is
            // opened for each call.
            if (thjbgdgg.NoNetwork == "Network") {
                thjbgdgg.connect = thjbgdgg.CONN();
            } else {

                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            PreparedStatement statement = thjbgdgg.connect.prepareStatement("exec epvUsersbycommunityHO ?,?");
            statement.setString(1, Lname);
            statement.setString(2, String.valueOf(thjbgdgg.communityId));
            ResultSet resultSet = statement.executeQuery();
            // Final so the UI runnable below can capture it.
            final List<String> listuser = new ArrayList<String>();

            while (resultSet.next()) {
                listuser.add(resultSet.getString("Username"));
            }
            runOnUiThread(new Runnable() {
                public void run() {

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Homeowner.this, android.R.layout.simple_list_item_1, listuser);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    eUsers.setAdapter(dataAdapter);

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
     * Connects with Commons Net and, only when login succeeds, stores the picked file as ftploc +
     * "/images/" + weblink, for example "x/images/a.jpg" when ftploc is "x". It then records the
     * name against the selected owner. Exceptions are printed only, with no message on screen.
     */
    public void UploadFileToFTPServer() {
        try{

            FTPClient ftpClient = new FTPClient();
            ftpClient.connect(thjbgdgg.urlx);

            if(ftpClient.login(thjbgdgg.ftpuser, thjbgdgg.ftppass)){
            // Passive mode makes the client open the data connection itself, which is what works
            // through most mobile and NAT networks.
            ftpClient.enterLocalPassiveMode();

            // Binary mode stops image bytes from being altered by ASCII line-ending translation.
            ftpClient.setFileType(ftpClient.BINARY_FILE_TYPE);
            File file = new File(fileUri);
            FileInputStream fis = new FileInputStream(file);

            ftpClient.storeFile(thjbgdgg.ftploc+"/images/"+weblink, fis);
            fis.close();
            ftpClient.logout();
            ftpClient.disconnect();
            // Runs only after the transfer returns and the connection closes; a failed login skips
            // both the transfer and the database update.
            UmpdateresidentImaage();
          }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Saves weblink as the picture name for the owner in restenantid through epvUpdateIMGurlhome,
     * so a row must be selected before the upload. Only the bare file name is stored; the download
     * later prefixes it with ftploc + "/images/".
     */
    public void  UmpdateresidentImaage()
    {      InternetChecker();
        try {
            if (thjbgdgg.NoNetwork == "Network") {
                thjbgdgg.connect = thjbgdgg.CONN();
            } else {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            PreparedStatement statement = thjbgdgg.connect.prepareStatement("exec epvUpdateIMGurlhome ?,?");
            statement.setString(1, thjbgdgg.restenantid);
            statement.setString(2, weblink);
            ResultSet resultSet = statement.executeQuery();
        } catch (Exception ex) {

        }
    }

    /**
     * Downloads ftploc/images/<url> over FTP on port 21 with ftp4j into the evp folder, using the
     * row's picture name as the local file name. The download call blocks until the transfer ends,
     * and the listener shows a toast when it completes, aborts or fails. Afterwards the caller's
     * UI step reads localftpfile.
     */
    private void downloadFTPFileandView() {
        it.sauronsoftware.ftp4j.FTPClient client = new it.sauronsoftware.ftp4j.FTPClient();
        localftpfile = directory+"/"+thjbgdgg.url;
        try {
            // A name such as "../a.jpg" resolves outside evp, so the path is cleared and nothing
            // is fetched; the display step then finds no file and shows no bitmap.
            if (!isInsideDirectory(new File(localftpfile))) {
                localftpfile = "";
                return;
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                // permitAll lifts StrictMode checks such as network access for the thread that
                // calls this method.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            client.connect(thjbgdgg.urlx, 21);
            client.login(thjbgdgg.ftpuser, thjbgdgg.ftppass);
            File newFile = new File(localftpfile);
            // Creates an empty file when none exists; when one already exists it returns false and
            // the download writes into the existing file.
            newFile.createNewFile();
            client.download(thjbgdgg.ftploc+"/images/"+thjbgdgg.url, newFile, new FTPDataTransferListener() {

                public void started() {


                }

                public void transferred(int length) {

                }

                public void completed() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getBaseContext(),
                                    " completed ...", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                public void aborted() {
                    runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(),
                            " Loading aborted,please try again...", Toast.LENGTH_SHORT)
                            .show(); } });

                }

                public void failed() {
                    runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(),
                            "  failed ...", Toast.LENGTH_SHORT)
                            .show(); } });
                    System.out.println(" failed ...");
                }




            });

        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Passing true sends QUIT before closing; a failure there is only printed.
                client.disconnect(true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }


    }


    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The separator is
     * added so a sibling folder cannot pass: with base "/sdcard/evp/", "/sdcard/evp/a.jpg" passes
     * and "/sdcard/evpx/a.jpg" fails.
     */
    private boolean isInsideDirectory(File file) throws IOException {
        String base = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts and repeats are ignored. That press is consumed here, so
        // the superclass does not press back a second time on key up.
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
     * Opens FimiTickets with an empty bundle and finishes this activity, so this screen is not
     * left behind it; both the back button and the hardware back key come here.
     */
    private void back() {
        Bundle mybundle = new Bundle();
        Intent friendsIntent = new Intent(getApplicationContext(), FimiTickets.class);
        friendsIntent.putExtras(mybundle);
        startActivity(friendsIntent);
        finish();
    }

    /**
     * Shows a Yes/No confirmation whose text depends on dowhat; Yes stores dowhat in CodeName and
     * starts the task. dowhat is compared with ==, so callers must pass the literals "Adding",
     * "Deleting" or "Save", and any other value shows no dialog.
     */
    public void AddUpdateDeletemesg(final String dowhat) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // CodeName is set just before execute because onPreExecute and
                        // doInBackground both read it to choose their branch.
                        if (dowhat == "Adding") {
                            thjbgdgg.CodeName = dowhat;
                            new AllInBackground().execute();
                        }
                        if (dowhat == "Deleting") {
                            thjbgdgg.CodeName = dowhat;
                            new AllInBackground().execute();
                        }
                        if (dowhat == "Save") {
                            thjbgdgg.CodeName = dowhat;
                            new AllInBackground().execute();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(Homeowner.this, "Process canceled...", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (dowhat == "Adding") {
            builder.setMessage(thjbgdgg.Sadd).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
        if (dowhat == "Deleting") {
            builder.setMessage(thjbgdgg.Sremove).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
        if (dowhat == "Save") {
            builder.setMessage(thjbgdgg.Ssave).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }

    }

    /**
     * Runs evphomeview with Lname, the community id and Fname, turns each row into a map of
     * labelled display strings, and on the UI thread clears the edit fields and rebinds the list.
     * The search path passes the name field as Lname and the lot field as Fname.
     */
    public void getOwoner(String Lname, String Fname) {
        InternetChecker();
        try {
            if (thjbgdgg.NoNetwork == "Network") {
                thjbgdgg.connect = thjbgdgg.CONN();
            } else {

                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            PreparedStatement statement = thjbgdgg.connect.prepareStatement("exec evphomeview ?,?,?");
            statement.setString(1, Lname);
            statement.setString(2, String.valueOf(thjbgdgg.communityId));
            statement.setString(3, Fname);
            ResultSet resultSet = statement.executeQuery();
            // A new list is built for each call, so the adapter created below gets its own list.
            data = new ArrayList<Map<String, String>>();

            while (resultSet.next()) {
                Map<String, String> datanum = new HashMap<String, String>();
                datanum.put("HomeOwnerId", resultSet.getString("HomeOwnerId"));
                // The labels added here are removed again by the replace calls in the row click
                // handler, so changing any label text means changing those calls too.
                datanum.put("HomeOwner", "Home Owner: " + resultSet.getString("HomeOwner") + " ");
                datanum.put("Lot", "Lot: " + resultSet.getString("Lot") + " ");
                datanum.put("Createddate", "Created: " + resultSet.getString("Createddate") + " ");
                // Gives " Payment Status: true" or " Payment Status: false", which the click
                // handler turns back into a boolean.
                datanum.put("Status", " Payment Status: " + resultSet.getBoolean("Status"));
                datanum.put("Username", "Username: " + resultSet.getString("Username"));
                // Left unlabeled because the raw value is used as the file name for the download.
                datanum.put("Pictureurl", resultSet.getString("Pictureurl"));
                data.add(datanum);
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    Oname.setText("");
                    Olot.setText("");
                    SimpleAdapter adapter = new SimpleAdapter(Homeowner.this, data, R.layout.homeowncol, ldfrom, ldto);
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
     * Runs evphomedel for the given id and then reloads the full list; on an SQL error it shows a
     * toast and skips the reload, and with no network it returns without any message.
     */
    public void deletResident(String Cid) {
        InternetChecker();
        try {
            if (thjbgdgg.NoNetwork == "Network") {
                thjbgdgg.connect = thjbgdgg.CONN();
            } else {

                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            PreparedStatement statement = thjbgdgg.connect.prepareStatement("exec evphomedel ?");
            statement.setString(1, Cid);
            statement.execute();

        } catch (Exception ex) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        getOwoner("", "");


    }

    /**
     * Inserts an owner from the form: name, lot, payment checkbox, community id and the user
     * chosen in the spinner. When the spinner has no items, getSelectedItem returns null and
     * toString throws, which leads to the SQL error toast.
     */
    public void addResident() {
        boolean st = stat.isChecked();
        InternetChecker();
        try {
            if (thjbgdgg.NoNetwork == "Network") {
                thjbgdgg.connect = thjbgdgg.CONN();
            } else {

                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            PreparedStatement statement = thjbgdgg.connect.prepareStatement("exec evphomeadd ?,?,?,?,?");
            statement.setString(1, Oname.getText().toString());
            statement.setString(2, Olot.getText().toString());
            // The checkbox is sent as the text "true" or "false".
            statement.setString(3, String.valueOf(st));
            statement.setString(4, String.valueOf(thjbgdgg.communityId));
            statement.setString(5, eUsers.getSelectedItem().toString());
            statement.execute();


        } catch (Exception ex) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        // Once the statement has succeeded, the full list is reloaded with empty filters.
        getOwoner("", "");


    }

    /**
     * Updates the selected owner through evphomeupd with the edited name, lot and payment status,
     * then reloads the full list.
     */
    public void SaveX() {
        boolean st = stat.isChecked();
        InternetChecker();
        try {
            if (thjbgdgg.NoNetwork == "Network") {
                thjbgdgg.connect = thjbgdgg.CONN();
            } else {

                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            PreparedStatement statement = thjbgdgg.connect.prepareStatement("exec evphomeupd ?,?,?,?");
            statement.setString(1, Oname.getText().toString());
            statement.setString(2, Olot.getText().toString());
            statement.setString(3, String.valueOf(st));
            // restenantid keeps the last tapped row; only onCreate clears it, so after a reload it
            // still refers to that earlier row.
            statement.setString(4, thjbgdgg.restenantid);
            statement.execute();
        } catch (Exception ex) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        getOwoner("", "");


    }

    /**
     * One task runs per button action, and its branch is chosen from thjbgdgg.CodeName as it
     * stands when onPreExecute and doInBackground run. Each run creates a new ProgressDialog in
     * pDialog, and onPostExecute dismisses it.
     */
    class AllInBackground extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Homeowner.this);
            // A CodeName with no matching branch leaves the dialog with no message.
            if (thjbgdgg.CodeName == "Loading") {
                pDialog.setMessage("Loading " + thjbgdgg.Cloading);
            }
            if (thjbgdgg.CodeName == "Users") {
                pDialog.setMessage("Loading " + thjbgdgg.Cloading);
            }
            if (thjbgdgg.CodeName == "Deleting") {
                pDialog.setMessage("Removing " + thjbgdgg.Csarinfo);
            }
            if (thjbgdgg.CodeName == "Adding") {
                pDialog.setMessage("Adding " + thjbgdgg.Csarinfo);
            }
            if (thjbgdgg.CodeName == "upload") {
                pDialog.setMessage("Uploading image.... ");
            }
            if (thjbgdgg.CodeName == "Save") {
                pDialog.setMessage("Saving " + thjbgdgg.Csarinfo);
            }
            if (thjbgdgg.CodeName == "dowload") {
                pDialog.setMessage("Loading image, please wait.... ");
            }
            pDialog.setIndeterminate(false);
            // The user can cancel the dialog, but that does not stop the background work.
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Initial load: the owner list first, then the spinner, one after another on this
            // thread, each with its own connection.
            if (thjbgdgg.CodeName == "Loading") {
                getOwoner("", "");
                Userbycommunity("", "");
            }
            if (thjbgdgg.CodeName == "upload") {
                UploadFileToFTPServer();

            }
            if (thjbgdgg.CodeName == "Deleting") {
                deletResident(thjbgdgg.restenantid);
            }
            if (thjbgdgg.CodeName == "Adding") {
                addResident();
            }
            if (thjbgdgg.CodeName == "Users") {
                // Search: the name field is also sent to the spinner query as its name filter.
                getOwoner(fname.getText().toString(), Lot.getText().toString());
                Userbycommunity(fname.getText().toString(), "");
            }
            if (thjbgdgg.CodeName == "Save") {
                SaveX();
            }
            if (thjbgdgg.CodeName == "dowload") {
                // An empty Pictureurl means the row has no image attached.
                if (TextUtils.isEmpty(thjbgdgg.url)) {
                    runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "No image attached!, please click the camera icon to attach an image.", Toast.LENGTH_LONG).show(); } });
                } else {

                    // The download finishes before this runnable is posted, so the file, if any,
                    // is complete when it is decoded.
                    downloadFTPFileandView();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            File imgFile = new File(localftpfile);

                            if(imgFile.exists()){

                                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                image.setImageBitmap(myBitmap);

                            }

                            // A fixed 1024 by 1024 pixel size, applied even when no file was
                            // found.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1024, 1024);
                            params.gravity = Gravity.CENTER;
                            image.setLayoutParams(params);

                        }

                    });
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
        }


    }

    // Sets thjbgdgg.NoNetwork and reports whether WiFi or mobile data is connected
    private boolean InternetChecker() {
        // Records in thjbgdgg.NoNetwork whether Wi-Fi or mobile data is connected; callers in this
        // class read that field rather than the return value.
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();

        boolean network_wifi = false , network_mobile = false ;


        // Matches network type names ignoring case and marks a type as up only when isConnected is
        // true.
        for(NetworkInfo netInfo: networkInfo)
        {
            if(netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if(netInfo.isConnected())
                    network_wifi = true;

            if(netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if(netInfo.isConnected())
                    network_mobile = true;
        }

        // Later assignments override earlier ones, so the result is "Network" when either type is
        // up. For example, with Wi-Fi up and mobile down, the mobile check sets "NoNetwork" and
        // the Wi-Fi check then sets "Network".
        if(network_wifi==false)
            thjbgdgg.NoNetwork ="NoNetwork";

        if(network_mobile==false)
            thjbgdgg.NoNetwork ="NoNetwork";

        if(network_wifi==true)
            thjbgdgg.NoNetwork ="Network";

        if(network_mobile==true)
            thjbgdgg.NoNetwork ="Network";




        // Returns false only when neither Wi-Fi nor mobile is connected.
        if((network_wifi==false)&&(network_mobile==false))
            return false;

        else return true;

    }


}
