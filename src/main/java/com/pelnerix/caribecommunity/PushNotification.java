/*
 * A started service that, on an intent whose action is "start", goes to the foreground with an
 * ongoing notification. It then reads a block value from a private file and queries
 * GetPushNotificationAlert with it on a background task. If the returned Alerts count is positive,
 * it loops a beep through SoundPool and shows an image toast; otherwise it stops any playing beep.
 * The values block, Alerts, plays, loaded, soundID and streamID are shared between these steps. A
 * Handler reposts a Runnable every freq milliseconds, but that Runnable only reschedules itself.
 */
package com.pelnerix.caribecommunity;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PushNotification extends Service {

    /**
     * Empty; all setup happens in onStartCommand, which repeats it on every start request.
     */
    @Override
    public void onCreate() {

    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the service.
     */
    private Handler handlerx = new Handler();
    /**
     * openFileInput content is read in chunks of this many chars.
     */
    static final int READ_BLOCK_SIZE = 100;
    /**
     * 120000 ms, so the Runnable repeats every two minutes.
     */
    long freq = 120000;
    String MY_FILE_NAME = "MUEuwgtg.txt";
    String s = "";
    /**
     * Sent to the query as is when the file is missing or its content has no "-".
     */
    String block = "0";
    /**
     * Written by getAlertsbyfromSQLBlock and read in onPostExecute; it keeps its previous value
     * when the query fails or returns no rows.
     */
    int Alerts = 0;
    /**
     * Its only work is to post itself again after freq ms; onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run(){

            handlerx.postDelayed(this, freq);
        }
    };
    AudioManager audioManager;
    float actVolume;
    float maxVolume;
    float volume;
    int counter;
    private SoundPool soundPool;
    private int soundID;
    // stream id returned by play(), needed to stop the playing loop
    private int streamID;
    /**
     * plays stays true from playLoop until stopSound; loaded turns true in the load-complete
     * listener.
     */
    boolean plays = false, loaded = false;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        InternetChecker();
        File file = new File(MY_FILE_NAME);
        if (file.exists()) {
            Toast.makeText(this, "File exist", Toast.LENGTH_LONG).show();
        }


        audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // This is the share of the music stream's maximum volume, applied to both channels; for
        // example 9 of 15 gives 0.6.
        volume = actVolume / maxVolume;
        counter = 0;



        // Up to 10 streams can play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // the second parameter is the audio stream type
        // LOAD THE SOUND
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        // the first parameter is the context, the second is the sound resource
        // in the raw folder, the third is the priority
        soundID = soundPool.load(this, R.raw.beep, 1);
        //**END


        if(intent != null && intent.getAction().equals("start")) {

            //**Notification
            Intent notificationIntent = new Intent(this, PushNotification.class);
            notificationIntent.setAction("");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            Intent backintent = new Intent(this, PushNotification.class);
            backintent.setAction("");
            PendingIntent.getService(this, 0, backintent,0);

            Intent pintent = new Intent(this, PushNotification.class);
            pintent.setAction("");
            PendingIntent.getService(this, 0, pintent,0);


            Intent startintent = new Intent(this, PushNotification.class);
            startintent.setAction("");
            // The notification's action button sends this intent to the service with an empty
            // action. onStartCommand then redoes the sound setup but skips the "start" block.
            PendingIntent pstartintent = PendingIntent.getService(this, 0, startintent, 0);

            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle("CPC")
                    .setTicker("")
                    .setContentText("CPC Push Manager is running")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .addAction(R.drawable.ic_launcher, "", pstartintent).build();


            // startForeground keeps the service in the foreground while the ongoing notification
            // is shown.
            startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE,
                    notification);
            //**END


            stopSound();
            // Reads the block and, if the network is up, starts the alert query.
            GetblockfromFileAfetchnewPosts();
            //** Looping Alert
            handlerx.postDelayed(runnable, freq);
            //** End Looping Alert

        }//if start

        // START_STICKY lets the system recreate the service with a null intent, which skips the
        // "start" block.
        return Service.START_STICKY;
    }


    /**
     * Plays only after the sample has loaded and while nothing is playing. A loop value of 6 means
     * six repeats after the first play, and counter counts the started loops.
     */
    public void playLoop() {
        if (loaded && !plays) {
            // play(soundID, leftVolume, rightVolume, priority, loop, rate)
            streamID = soundPool.play(soundID, volume, volume, 1, 6, 1f);
            counter++;
            plays = true;
        }}//loop

    /**
     * Stops the looping stream and loads the beep again, which replaces soundID; counter is passed
     * as the load priority. It then clears plays so that playLoop can start again.
     */
    public void stopSound(){
        if (plays) {
            soundPool.stop(streamID);
            soundID = soundPool.load(this, R.raw.beep, counter);

            Toast.makeText(this, "Order list clear!",
                    Toast.LENGTH_SHORT).show();
            plays = false;
        }}//stop loop

    public void PushNotificationNew() {

        // The toast shows only the neworder image instead of text.
        Toast toast = new Toast(this);
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.neworder);
        toast.setView(view);
        toast.setDuration(10000);
        toast.show();


    }//alert




    @Override
    public void onDestroy() {
        // Removes every pending post of the Runnable, which ends the two-minute cycle.
        handlerx.removeCallbacksAndMessages(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service does not support binding.
        return null;
    }


    /**
     * Runs the query off the main thread, then acts on Alerts on the UI thread in onPostExecute.
     */
    class fetchNewposts extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {
            getAlertsbyfromSQLBlock();

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            if (Alerts > 0) {
                // stopSound resets plays first, so that playLoop starts a fresh loop.
                stopSound();
                playLoop();
                PushNotificationNew();
            } else {

                stopSound();
            }


        }//end post

    }//end inbackground


    /**
     * Called from doInBackground. It checks the network, reconnects into thjbgdgg.connect and runs
     * GetPushNotificationAlert with block. Any query exception is swallowed, so Alerts keeps its
     * earlier value.
     */
    public void getAlertsbyfromSQLBlock() {
        InternetChecker();

        try {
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
            ResultSet rs = null;

            //** Fetch Notification Poster Group
            PreparedStatement stmt = thjbgdgg.connect.prepareStatement("exec GetPushNotificationAlert ?");
            stmt.setString(1, block);
            rs = stmt.executeQuery();

            List<Map<String, String>> data = new ArrayList<Map<String, String>>();

            while (rs.next()) {
                Map<String, String> datanum = new HashMap<String, String>();

                // When several rows come back, the last row's Alerts is the one kept.
                Alerts = rs.getInt("Alerts");

                data.add(datanum);


            }//end while


        } catch (Exception ex) {
        }
        //**END
    }//end check new alerts


    /**
     * Works the same way as the check in the users screen: NoNetwork becomes "Network" if wifi or
     * mobile is connected, otherwise "NoNetwork".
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


    /**
     * Reads the private file and, when its content contains "-", takes the first "-"-separated
     * token as block. StringTokenizer skips empty tokens, so "42-x" and "-42-x" both give "42". If
     * the file is missing, the exception is caught and block stays as it was. The fetch then
     * starts only if the network is up.
     */
    private void GetblockfromFileAfetchnewPosts() {
        try {

            FileInputStream fin = openFileInput(MY_FILE_NAME);
            InputStreamReader isr = new InputStreamReader(fin);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];

            int charRead;
            while ((charRead = isr.read(inputBuffer)) > 0) {
                // Each chunk overwrites s, so for a file longer than 100 chars only the last chunk
                // is kept.
                s = String.copyValueOf(inputBuffer, 0, charRead);
            }

            isr.close();


            if (s.contains("-"))

            {
                StringTokenizer stringTokenizer = new StringTokenizer(s, "-");
                String[] StringArray = new String[stringTokenizer.countTokens()];
                int counter = 0;
                while (stringTokenizer.hasMoreTokens()) {
                    String token = stringTokenizer.nextToken();

                    StringArray[counter] = token;
                    counter = counter + 1;

                }//while

                block = StringArray[0];
            }//if


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The network is checked again here, and fetchNewposts is started only when it reports
        // "Network".
        InternetChecker();
        if (thjbgdgg.NoNetwork == "Network") {
            new fetchNewposts().execute();
        } else {
            Toast.makeText(getApplicationContext(), thjbgdgg.Nointernet, Toast.LENGTH_LONG).show();
        }

    }
    //***END


}
