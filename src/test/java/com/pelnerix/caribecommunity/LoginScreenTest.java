/*
 * Tests login screen behaviour beyond plain logins. It covers credentials remembered for the next
 * start and the update prompt shown when the community's updateApp value is changed. It also
 * covers the offline user list that an online login refreshes, the about dialog, and push messages
 * delivered by local broadcast. One test changes the communities row and restores it in a finally
 * block; another writes app preferences directly.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends AppTestBase {

    /**
     * Reads a field's text, used here on fields the screen fills in at start.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void rememberMeFillsTheNextStart() {
        saveServerRecord();
        volar screen = startLoginScreen();
        type(screen, R.id.lgusername, "admin");
        type(screen, R.id.lgpassword, "admin");
        type(screen, R.id.lglot, "1");
        ((CheckBox) screen.findViewById(R.id.mex)).setChecked(true);
        // Login runs with mex ticked, which should keep the credentials for the next start.
        click(screen, R.id.lglogin);
        // A started screen shows that login finished, so only then is a new login screen built and
        // its fields read.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        volar next = startLoginScreen();
        assertEquals("admin", text(next, R.id.lgusername));
        assertEquals("admin", text(next, R.id.lgpassword));
        assertEquals("1", text(next, R.id.lglot));
    }

    @Test
    public void anotherVersionShowsTheNoteAndOpensTheUpdateAddress() throws Exception {
        // updateApp is set to 2, away from the 1 the finally block restores, so login shows the
        // note and opens the update address instead of a menu.
        sql("UPDATE communities SET updateApp = 2, updateUrl = 'http://127.0.0.1/caribe.apk', updateNote = 'Please update'");
        try {
            Intent next = login("admin", "admin", "1");
            assertTrue(ShadowToast.showedToast("Please update"));
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals("http://127.0.0.1/caribe.apk", next.getDataString());
        } finally {
            // Restored even if an assertion fails, so that logins in later tests reach their
            // menus.
            sql("UPDATE communities SET updateApp = 1");
        }
    }

    @Test
    public void onlineLoginRefreshesTheOfflineUsers() throws Exception {
        // Only community 1's offline user should be copied; the community 2 row shows that other
        // communities are left out.
        sql("INSERT INTO offlineusers (communityId, Username, Password) VALUES (1, 'gate', 'g9'), (2, 'other', 'o1')");
        login("admin", "admin", "1");
        volar screen = startLoginScreen();
        type(screen, R.id.lgusername, "gate");
        type(screen, R.id.lgpassword, "g9");
        // The local copy fills after the online login, so the test polls until one entry appears.
        waitUntil(() -> screen.LoginOffline().size() == 1);
        assertEquals("gate", screen.LoginOffline().get(0).get(volar.oUsername));
        assertEquals("g9", screen.LoginOffline().get(0).get(volar.oPassword));
        // the local copy holds a salted hash, not the password
        assertEquals(0, android.database.DatabaseUtils.longForQuery(RuntimeEnvironment.getApplication()
                .openOrCreateDatabase("cricky.db", 0, null), "SELECT count(*) FROM epvusers WHERE Password = 'g9'", null));
        click(screen, R.id.offline);
        // Credentials that match the local copy open OffLine.
        assertEquals(OffLine.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A wrong password and a user from another community are both refused, and no screen is
        // started.
        for (String[] wrong : new String[][]{{"gate", "nope"}, {"other", "o1"}}) {
            type(screen, R.id.lgusername, wrong[0]);
            type(screen, R.id.lgpassword, wrong[1]);
            click(screen, R.id.offline);
            assertEquals("Wrong Username or Password", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void developerAndDevOpenTheAboutDialog() {
        volar screen = Robolectric.buildActivity(volar.class).setup().get();
        for (int id : new int[]{R.id.developer, R.id.dev}) {
            // The previous latest dialog is kept so the test can prove that each click opened a
            // new one.
            AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            click(screen, id);
            AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertNotSame(before, about);
            assertTrue(about.isShowing());
            // The about text is the first child of the dialog's view.
            assertTrue(((TextView) ((ViewGroup) shadowOf(about).getView()).getChildAt(0)).getText().toString().startsWith("Caribe Community:"));
        }
    }

    @Test
    public void pushMessagesReachTheLoginScreen() {
        Context app = RuntimeEnvironment.getApplication();
        volar screen = Robolectric.buildActivity(volar.class).setup().get();
        // Until a registration id is stored, the screen shows this placeholder.
        assertEquals("Firebase Reg Id is not received yet!", text(screen, R.id.txt_reg_id));

        // The id is written to the ah_firebase preferences before the broadcast, and the screen
        // then shows the stored value.
        app.getSharedPreferences("ah_firebase", 0).edit().putString("regId", "reg-42").commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("registrationComplete"));
        // Local broadcasts are delivered on the main looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Firebase Reg Id: reg-42", text(screen, R.id.txt_reg_id));
        // Registration also subscribes to the global topic, which the test checks through the log.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(l -> l.msg.equals("subscribed to topic global")));

        // A push message is both toasted and shown in its own view.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("pushNotification").putExtra("message", "Gate closes at 10"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Push notification: Gate closes at 10", ShadowToast.getTextOfLatestToast());
        assertEquals("Gate closes at 10", text(screen, R.id.txt_push_message));
    }
}
