package com.pelnerix.caribecommunity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.sqlserver.TdsStandIn;

/** Starts what the app talks to (database reloaded, SQL Server stand-in, FTP server) and drives the login screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String HOST = "127.0.0.1";
    static final String LOCATION = "caribe";
    static final File FTP_ROOT = new File("target/ftp");
    static TdsStandIn tds;
    static FtpServer ftp;
    /** Runs the app's AsyncTasks one after another, as AsyncTask.execute does, and counts those not yet finished. */
    static final ExecutorService TASKS = Executors.newSingleThreadExecutor();
    static final AtomicInteger unfinished = new AtomicInteger();
    static boolean proceduresDropped;

    @BeforeClass
    public static void startServers() throws Exception {
        Process db = new ProcessBuilder("bash", "scripts/db.sh").inheritIO().start();
        if (db.waitFor() != 0)
            throw new IllegalStateException("scripts/db.sh failed");
        tds = TdsStandIn.start(HOST, 1433);
        ftp = startFtp();
    }

    @AfterClass
    public static void stopServers() {
        ftp.stop();
        tds.close();
    }

    @Before
    public void countBackgroundTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            unfinished.incrementAndGet();
            TASKS.execute(() -> {
                try {
                    task.run();
                } finally {
                    unfinished.decrementAndGet();
                }
            });
        });
    }

    @After
    public void restoreProcedures() throws Exception {
        if (!proceduresDropped)
            return;
        proceduresDropped = false;
        Process db = new ProcessBuilder("bash", "-c", "sed -n '/^DELIMITER \\/\\//,$p' src/main/sql/schema.sql | mariadb -uroot caribe")
                .inheritIO().start();
        if (db.waitFor() != 0)
            throw new IllegalStateException("procedures not restored");
    }

    /** Drops procedures, so that the app's calls of them fail, until the test ends. */
    static void failProcedure(String... names) throws Exception {
        proceduresDropped = true;
        for (String name : names)
            sql("DROP PROCEDURE " + name);
    }

    /** Clicks each button, answering Yes where it asks, and checks that each reports the server error, not success. */
    static void saysServerError(Activity screen, boolean yes, int... buttons) {
        for (int button : buttons) {
            ShadowToast.reset();
            click(screen, button);
            if (yes)
                confirm();
            waitForToast(thjbgdgg.SQLerror);
            assertFalse(ShadowToast.showedToast("Process complete"));
        }
    }

    /** The host's part: the device is on Wi-Fi (Robolectric's own network entries carry no type name). */
    @Before
    public void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    /** The device loses its Wi-Fi, its only network. */
    static void disconnect() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
    }

    static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** An FTP server on port 21 over FTP_ROOT, holding LOCATION with the database settings file and images/. */
    static FtpServer startFtp() throws Exception {
        File location = new File(FTP_ROOT, LOCATION);
        new File(location, "images").mkdirs();
        Files.write(new File(location, thjbgdgg.Xfgmldu).toPath(),
                (HOST + "-caribe-caribe-caribe").getBytes(StandardCharsets.UTF_8));
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        ConnectionConfigFactory connections = new ConnectionConfigFactory();
        connections.setMaxLogins(1000); // the app leaves its FTP sessions open, as it does on a device
        factory.setConnectionConfig(connections.createConnectionConfig());
        BaseUser user = new BaseUser();
        user.setName("caribe");
        user.setPassword("caribe");
        user.setHomeDirectory(FTP_ROOT.getAbsolutePath());
        user.setAuthorities(java.util.Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    /** Runs SQL on the database behind the stand-in, for data a test needs before it starts. */
    static void sql(String statement, Object... values) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://" + HOST + ":3306/caribe", "caribe", "caribe");
             PreparedStatement ps = c.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++)
                ps.setObject(i + 1, values[i]);
            ps.execute();
        }
    }

    /** The first column of the first row that a query on the database finds, or null. */
    static String value(String query, Object... values) {
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://" + HOST + ":3306/caribe", "caribe", "caribe");
             PreparedStatement ps = c.prepareStatement(query)) {
            for (int i = 0; i < values.length; i++)
                ps.setObject(i + 1, values[i]);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds and the app's background tasks have finished: a task can
     * show its toast or fill its list before it loads the rest of the screen.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() || unfinished.get() > 0) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases the back key, as the device does; returns how many screens that started. */
    static int pressBack(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null)
            ;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        int started = 0;
        while (shadowOf(activity).getNextStartedActivity() != null)
            started++;
        return started;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves this machine's servers through the login screen's server dialog. */
    static void saveServerRecord() {
        volar login = Robolectric.buildActivity(volar.class).setup().get();
        click(login, R.id.serverx);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.server)).setText(HOST);
        ((EditText) dialog.findViewById(R.id.username)).setText("caribe");
        ((EditText) dialog.findViewById(R.id.password)).setText("caribe");
        ((EditText) dialog.findViewById(R.id.location)).setText(LOCATION);
        dialog.findViewById(R.id.set).performClick();
        confirm();
    }

    /** Starts the login screen with the saved server record and waits until the database settings arrived. */
    static volar startLoginScreen() {
        ShadowToast.reset();
        ActivityController<volar> controller = Robolectric.buildActivity(volar.class).setup();
        waitForToast("Server connected!");
        return controller.get();
    }

    /** Logs in through the login screen; returns the screen that the app opened, or null. */
    static Intent login(String username, String password, String lot) {
        saveServerRecord();
        volar screen = startLoginScreen();
        type(screen, R.id.lgusername, username);
        type(screen, R.id.lgpassword, password);
        type(screen, R.id.lglot, lot);
        ShadowToast.reset();
        click(screen, R.id.lglogin);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Logs in and opens the screen that the login leads to. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T loginAndOpen(String username, String password, String lot) throws Exception {
        Intent next = login(username, password, lot);
        assertNotNull("no screen opened; last toast: " + ShadowToast.getTextOfLatestToast(), next);
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
