/*
 * Tests reaching and using the login screen. The launcher must open it with its fields visible,
 * and a blank username must be refused from both the login button and the server dialog. A saved
 * server configuration must apply on the next start, each role must land on its own menu, and
 * wrong passwords or inactive accounts must start no screen.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherOpensTheLoginScreenWithItsFields() {
        // The package's launch intent must point at volar, and the screen is then built from that
        // same intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelnerix.caribecommunity");
        assertEquals(volar.class.getName(), launch.getComponent().getClassName());
        volar screen = Robolectric.buildActivity(volar.class, launch).setup().get();
        for (int id : new int[]{R.id.lgusername, R.id.lgpassword, R.id.lglot, R.id.lglogin, R.id.offline})
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
    }

    @Test
    public void blankUsernameIsRefused() {
        volar screen = Robolectric.buildActivity(volar.class).setup().get();
        click(screen, R.id.lglogin);
        assertEquals("Username cannot be blank....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedServerConfigurationIsUsedAfterARestart() {
        saveServerRecord();
        // Saving only asks for a restart; the new host and database name are checked after
        // startLoginScreen runs again.
        assertEquals("Configuration saved, please re-start the App before you proceed....", ShadowToast.getTextOfLatestToast());
        startLoginScreen();
        assertEquals(HOST, thjbgdgg.urlx);
        assertEquals("caribe", thjbgdgg.Dffhfh);
    }

    @Test
    public void blankServerFieldIsRefused() {
        volar screen = Robolectric.buildActivity(volar.class).setup().get();
        click(screen, R.id.serverx);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.server)).setText(HOST);
        dialog.findViewById(R.id.set).performClick();
        assertEquals("Username cannot be blank....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachRoleReachesItsMenu() throws Exception {
        // The guard has Securityadmin 1, while maria leaves every flag at its column default.
        sql("INSERT INTO users (communityId, Username, Password, Securityadmin) VALUES (1, 'guard', 'g1', 1)");
        sql("INSERT INTO users (communityId, Username, Password) VALUES (1, 'maria', 'm1')");
        // admin logs in with lot "1" and reaches FimiTickets, the guard reaches SecFimi and maria
        // reaches ResFimi, both with an empty lot.
        assertEquals(FimiTickets.class.getName(), login("admin", "admin", "1").getComponent().getClassName());
        assertEquals(SecFimi.class.getName(), login("guard", "g1", "").getComponent().getClassName());
        assertEquals(ResFimi.class.getName(), login("maria", "m1", "").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndInactiveAccountAreRefused() throws Exception {
        // A refused login starts no screen, so login returns null.
        assertNull(login("admin", "nope", "1"));
        assertEquals("Login fail...", ShadowToast.getTextOfLatestToast());
        // With Active 0 even the correct password is refused, and the inactive message is shown.
        sql("INSERT INTO users (communityId, Username, Password, Active) VALUES (1, 'gone', 'x', 0)");
        assertNull(login("gone", "x", ""));
        assertTrue(ShadowToast.showedToast("Your account is inactive, Please contact your system administrator...."));
    }
}
