/*
 * Lets the user pick a from date and a to date, runs the rtDailyreport stored procedure for that
 * range on a background thread, and writes the rows it returns into Dailyreport.csv under the
 * Myres folder of external storage, which the Share button then sends through a chooser. The text
 * on the two date buttons is passed straight in as the query parameters. fileUri is set in
 * onCreate and read by both the export and the share code. InternetChecker writes
 * thjbgdgg.NoNetwork, and Exportreport reads it right after. Share only points at the file, so the
 * file exists only once a report has been run.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Reporting extends Activity {
    /**
     * Passed to showDialog and matched in onCreateDialog to choose which picker and listener are
     * built.
     */
    static final int fDATE_PICKER_ID = 1111, tDATE_PICKER_ID = 2222;
    /**
     * Seeded from Calendar, so month is zero-based; both pickers write into the same year, month
     * and day fields.
     */
    private int year, month, day, Hour, minute;
    private ProgressDialog pDialog;
    String ShowTotal;
    Button fdate, tdate, viewReport, Share;
    ListView lv;
    /**
     * Static path of the report folder, used as the prefix for the CSV both when writing and when
     * sharing.
     */
    static String fileUri = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);

        // mkdirs returns false when the folder already exists; that result is ignored because an
        // existing folder is fine.
        File file = new File(Environment.getExternalStorageDirectory() + "/Myres");
        file.mkdirs();
        // Concatenating with a string stores the File's path text.
        fileUri = "" + file;

        fdate = (Button) findViewById(R.id.frombtn);
        tdate = (Button) findViewById(R.id.tobtn);
        viewReport = (Button) findViewById(R.id.viewreport);
        Share = (Button) findViewById(R.id.share);
        Startdateobjects();
        fdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(fDATE_PICKER_ID);
            }
        });
        tdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(tDATE_PICKER_ID);
            }
        });

        lv = (ListView) findViewById(R.id.myresreport);

        viewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new RunreportInBackground().execute();

            }
        });
        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareExcel();
            }
        });

    }


    /**
     * Shares the fixed CSV path as a file Uri under a wildcard MIME type, so the chooser lists any
     * app that accepts a stream.
     */
    private void shareExcel() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("application/*");


        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileUri + "/Dailyreport.csv")));
        startActivity(Intent.createChooser(i, "Daily CSV Report!"));


    }

    /**
     * Gives the pickers today's date as their starting value before either date has been chosen.
     */
    private void Startdateobjects() {
        final Calendar c = Calendar.getInstance();
        Hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Activity calls this only on the first showDialog for each id and then reuses that dialog;
     * unknown ids get null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case fDATE_PICKER_ID:
                return new DatePickerDialog(this, fDatepickerListener, year, month, day);

            case tDATE_PICKER_ID:
                return new DatePickerDialog(this, tDatepickerListener, year, month, day);

        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener fDatepickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int cyear,
                              int cmonth, int cday) {
            year = cyear;
            month = cmonth;
            day = cday;
            // This text becomes the query parameter: month + 1 turns index 0 into 1, the parts are
            // not zero-padded, and a trailing space is kept.
            fdate.setText(year + "-" + (month + 1) + "-" + day + " ");


        }
    };
    private DatePickerDialog.OnDateSetListener tDatepickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int cyear,
                              int cmonth, int cday) {
            year = cyear;
            month = cmonth;
            day = cday;
            tdate.setText(year + "-" + (month + 1) + "-" + day + " ");

        }
    };

    /**
     * Shows a non-cancelable progress dialog on the UI thread, runs the export on a worker thread,
     * then dismisses the dialog once the export returns.
     */
    class RunreportInBackground extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Reporting.this);
            pDialog.setMessage("Creating report. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread, which is why Exportreport posts its toasts with
            // runOnUiThread.
            Exportreport();


            return null;
        }

        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
        }
    }

    public void Exportreport() {
        InternetChecker();
        // Branches on the flag that InternetChecker has just written.
        if (thjbgdgg.NoNetwork == "Network") {
            thjbgdgg.connect = thjbgdgg.CONN();
            try {
                // The two placeholders are bound in from-date, to-date order from the button
                // labels.
                PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec rtDailyreport ?,?");
                stmt.setString(1, fdate.getText().toString());
                stmt.setString(2, tdate.getText().toString());
                ResultSet rs = null;
                rs = stmt.executeQuery();

                // Hyphens replace colons in the time part; the stamp only appears in the header
                // line.
                java.text.DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

                java.util.Date date = new java.util.Date();

                List<Map> datan = new ArrayList<Map>();
                while (rs.next()) {
                    Map<String, Object> datum = new HashMap<String, Object>();
                    // Only the Dailyreport column is read; string concatenation turns a null value
                    // into "null " rather than throwing.
                    datum.put("Dailyreport", rs.getString("Dailyreport") + " ");

                    datan.add(datum);
                }

                    // The CSV is written once with every row collected; no rows give the header alone
                    String header = "Daily report Date: " + sdf.format(date);
                    File file = new File(fileUri + "/Dailyreport.csv");
                    FileWriter fileWriter = null;

                    // Opening without append mode truncates the file, so each run replaces the
                    // previous report.
                    fileWriter = new FileWriter(file);

                    fileWriter.append(header);
                    // Each row goes on its own line and ends with a comma; two rows give the
                    // header followed by two such lines.
                    for (Map data : datan) {
                        fileWriter.append("\n");
                        fileWriter.append((CharSequence) data.get("Dailyreport"));
                        fileWriter.append(",");
                    }
                    fileWriter.flush();
                    fileWriter.close();

            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), thjbgdgg.SQLerror, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Scans every network the ConnectivityManager reports and sets thjbgdgg.NoNetwork to "Network"
     * if WiFi or mobile is connected, otherwise "NoNetwork".
     */
    private boolean InternetChecker() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean wificonnected = false;
        boolean mobiledata = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wificonnected = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobiledata = true;
        }
        // The false checks run before the true checks, so a connected network has the last word:
        // with WiFi up and mobile down, the mobile check first sets "NoNetwork" and the WiFi check
        // then sets "Network".
        if (wificonnected == false) {
            thjbgdgg.NoNetwork = "NoNetwork";
        }
        if (mobiledata == false) {
            thjbgdgg.NoNetwork = "NoNetwork";

        }
        if (wificonnected == true) {
            thjbgdgg.NoNetwork = "Network";
        }
        if (mobiledata == true) {
            thjbgdgg.NoNetwork = "Network";
        }
        // Mirrors the flag, though Exportreport reads the flag and ignores this return value.
        return wificonnected || mobiledata;
    }
}
