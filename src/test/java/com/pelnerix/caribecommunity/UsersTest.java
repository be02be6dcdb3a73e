/*
 * Checks the administrator's users screen against the database. Before each test, Ana (security
 * admin), Ben and Zed are added; Zed is in community 2, so the list shows three rows: admin, ana
 * and ben. The tests cover search and select filling the form, the order in which New and the
 * other buttons check their fields, failing procedures, and changes that are then read back with
 * SQL or used to log in.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The administrator's users, from the admin menu. */
public class UsersTest extends ScreensBase {
    Users screen;

    @Before
    public void openFromTheAdminMenu() throws Exception {
        clean();
        sql("INSERT INTO users (UserId, communityId, Username, Password, Firstname, Lastname, Securityadmin) VALUES "
                + "(6, 1, 'ana', 'a', 'Ana Maria', 'De la Rivera', 1), (7, 1, 'ben', 'b', 'Ben', 'Cruz', 0), (8, 2, 'zed', 'z', 'Zed', 'Other', 0)");
        screen = open(loginAndOpen("admin", "admin", "1"), R.id.imusers);
    }

    CheckBox box(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void opensSearchesAndSelectFillsTheFormAndRoles() {
        rows(screen, 3);
        type(screen, R.id.ufirstname, "Ana");
        // Typing "Ana" as the first name before reloading narrows the list to her single row.
        select(reload(screen, R.id.userload, 1), 0);
        assertEquals("ana|Ana Maria|De la Rivera", text(screen, R.id.uusername) + "|" + text(screen, R.id.ufirstname) + "|" + text(screen, R.id.ulastname));
        assertTrue(box(R.id.cbsecurity).isChecked() && box(R.id.cbactive).isChecked());
        assertFalse(box(R.id.cbadmin).isChecked() || box(R.id.cbhome).isChecked());
    }

    @Test
    public void newNeedsUsernamePasswordAndNamesAndTheNewUserLogsInWithItsRoles() throws Exception {
        rows(screen, 3);
        String[] messages = {"Username", "Password", "First name", "Last name"};
        int[] ids = {R.id.uusername, R.id.upassword, R.id.ufirstname, R.id.ulastname};
        String[] values = {"gina", "g1", "Gina", "Lopez"};
        // Each press of New stops at the first field that is still blank, in the order username,
        // password, first name, last name. For i = 0, it names Username; "gina" is then typed, so
        // the next press names Password.
        for (int i = 0; i < 4; i++) {
            click(screen, R.id.unew);
            assertEquals(messages[i] + " cannot be blank....", ShadowToast.getTextOfLatestToast());
            type(screen, ids[i], values[i]);
        }
        box(R.id.cbsecurity).setChecked(true);
        box(R.id.cbactive).setChecked(true);
        confirmed(screen, R.id.unew, 1); // the reload keeps the form's names as its filter
        // The new user gets community 1 from the admin login, not from the form.
        assertEquals("Gina Lopez 1", value("SELECT CONCAT(Firstname, ' ', Lastname, ' ', communityId) FROM users WHERE Username = 'gina'"));
        // Ticking the security role is what sends Gina's login to SecFimi.
        assertEquals(SecFimi.class.getName(), login("gina", "g1", "").getComponent().getClassName());
    }

    @Test
    public void resetUpdateAndDeleteNeedASelection() {
        rows(screen, 3);
        // Reset checks the password before the selection, so the first press fails on the blank
        // password and the second on the missing user.
        click(screen, R.id.userreset);
        assertEquals("Password cannot be blank....", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.upassword, "new");
        click(screen, R.id.userreset);
        assertEquals("Please select a sales user to reset....", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.uupdate);
        assertEquals(thjbgdgg.hSave, ShadowToast.getTextOfLatestToast());
        click(screen, R.id.udelete);
        assertEquals(thjbgdgg.hremove, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedChangesShowTheServerErrorAndBackOpensTheMenuOnce() throws Exception {
        // Index 2 is ben because the rows come in the order admin, ana, ben.
        select(rows(screen, 3), 2); // ben
        type(screen, R.id.upassword, "b2");
        failProcedure("epvXLSENuRE", "evpbcusersupdate", "epvMydelete", "epvXLSENu");
        saysServerError(screen, true, R.id.userreset, R.id.uupdate, R.id.udelete, R.id.unew);
        // The test expects pressBack to return 1, one menu opened.
        assertEquals(1, pressBack(screen));
    }

    @Test
    public void resetPasswordUpdateRolesAndNamesThenDelete() throws Exception {
        select(rows(screen, 3), 2); // admin, ana, ben
        type(screen, R.id.upassword, "b2");
        ListView lv = confirmed(screen, R.id.userreset, 1); // filtered by the selected names
        assertEquals("b2", value("SELECT Password FROM users WHERE UserId = 7"));

        // After the reset, the list holds only ben, so row 0 is still UserId 7.
        select(lv, 0);
        box(R.id.cbhome).setChecked(true);
        type(screen, R.id.ulastname, "Cruz-Diaz");
        confirmed(screen, R.id.uupdate, 1);
        // Ticking the home box stores Homeadmin 1, which later gives ben the residents button.
        assertEquals("Cruz-Diaz 1 1", value("SELECT CONCAT(Lastname, ' ', Homeadmin, ' ', Active) FROM users WHERE UserId = 7"));

        // The reload brings back all three users; index 1 is ana (UserId 6), whose row must be
        // gone after delete.
        select(reload(screen, R.id.userload, 3), 1);
        confirmed(screen, R.id.udelete, 0);
        assertNull(value("SELECT 1 FROM users WHERE UserId = 6"));

        // Ben's login needs the new password b2.
        ResFimi menu = loginAndOpen("ben", "b2", "");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.imresidents).getVisibility());
    }
}
