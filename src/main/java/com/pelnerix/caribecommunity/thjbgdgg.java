/*
 * Holds the app's shared static state as public fields that any code in the process reads and
 * writes. These are the user-facing message texts, the signed-in user's identity and role flags,
 * the current record selections, the FTP settings and the database server settings. CONN turns the
 * four database fields into a jTDS SQL Server connection. The fields keep their values until
 * something overwrites them, so values set by one screen or test are still present for the next
 * unless reset.
 */
package com.pelnerix.caribecommunity;

import android.os.StrictMode;

import java.sql.Connection;
import java.sql.DriverManager;

public class thjbgdgg {

    // messages
    public static String Nointernet = "No internet connection, please check your network....";
    /**
     * Cloading and Csarinfo hold the same text.
     */
    public static String Cloading = "information, please wait....";
    public static String Csarinfo = "information, please wait....";
    public static String Sadd = "Would you like to 'ADD' this record?";
    public static String Ssave = "Would you like to 'SAVE' the changes?";
    public static String Sremove = "Would you like to 'REMOVE' this record?";
    public static String SReset = "Would you like to 'RESET' the password of this user?";
    public static String mSReset = "Would you like to 'RESET' your password?";
    public static String Sgrant = "Would you like to 'GRANT' entry to this visitor?";
    public static String Sregrant = "Would you like to record the 'EXIT' of this visitor?";
    /**
     * hremove is shown when Remove is pressed with no record selected; the notice board test
     * expects exactly this text.
     */
    public static String hremove = "Please select a record to remove....";
    public static String hSave = "Please select a record to update....";
    public static String hrgrant = "Please select a visitor to grant entry....";
    public static String hrremove = "Please select a visitor to record the exit....";
    public static String hrRelog = "Your session has expired, please login again....";
    public static String Resetcomplete = "Password reset completed....";
    /**
     * The notice board test expects this toast when a stored procedure call fails.
     */
    public static String SQLerror = "Server error, please try again....";

    // state
    public static String CodeName = "";
    public static String NoNetwork = "";
    public static String cupdates = "";
    /**
     * No code in this class assigns connect; CONN returns a new connection and does not store it.
     */
    public static Connection connect;

    // logged in user
    public static String UserId = "";
    public static String username = "";
    public static String password = "";
    public static String Name = "";
    public static boolean SuperAdmin = false;
    public static boolean Admin = false;
    public static boolean Securityadmin = false;
    public static boolean Homeadmin = false;
    public static boolean Tenantsadmin = false;
    public static String community = "";
    public static int communityId = 0;
    public static String myprofileid = "";
    public static String lot = "";

    // selections
    public static String name = "", fname = "", lname = "", url = "", userid = "", ResidentLot = "", Lotx = "";
    public static String restenantid = "", resUsername = "", resUsernameId = "", resfirstname = "", reslastname = "";
    public static String vid = "", vpid = "", vuid = "", vnote = "", vperma = "", Cancel = "", Dtpick = "";
    public static String Tbname = "", Tbphone = "", Tbidtype = "", Tbidnumber = "", Lbidtype = "", Olot = "", Ostat = "";
    public static String communitynoticeboardid = "", subject = "", noticetext = "", postactive = "", blk = "", sPictureurl = "";
    public static String muserId = "", musernamex = "", mpasswordx = "", mfirstnamex = "", mlastnamex = "";
    public static String madmin = "", msecurityadmin = "", mhomex = "", mactivex = "";

    // FTP server, from the saved configuration
    public static String urlx = "", ftpuser = "", ftppass = "", ftploc = "";
    // database server, from the settings file on the FTP server
    public static String Xfgmldu = ".fgmldu.txt";
    public static int who = 2;
    /**
     * CONN uses these four as host, user, password and database, so they must be filled before it
     * is called.
     */
    public static String Sfgrsd = "", Usfsf = "", Pdgdg = "", Dffhfh = "";

    /**
     * Returns null rather than throwing when the driver is missing or the connection fails; the
     * stack trace is printed and callers must check for null.
     */
    public static Connection CONN() {
        // Sets a thread policy that permits every operation before the network connection is
        // opened.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        Connection conn = null;
        try {
            // Loading the driver class registers jTDS with DriverManager, so the jdbc:jtds URL
            // below finds a driver.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + Sfgrsd + "/" + Dffhfh, Usfsf, Pdgdg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }
}
