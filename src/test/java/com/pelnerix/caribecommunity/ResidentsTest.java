/*
 * Tests the administrator's residents screen. The seed makes four users, of whom only Ana and Ben
 * are residents, so carla and dan are left to be added. The tests cover the user spinner and Add,
 * searches by first name, last name and lot, then select, Edit and Remove. They also check failing
 * procedures, a lost network and the redirect for an administrator who is also a home
 * administrator.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.*;

import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The administrator's residents, from the admin menu. */
public class ResidentsTest extends ScreensBase {

    @Before
    public void seed() throws Exception {
        clean();
        sql("INSERT INTO users (UserId, communityId, Username, Password, Firstname, Lastname) VALUES "
                + "(6, 1, 'ana', 'a', 'Ana', 'Rivera'), (7, 1, 'ben', 'b', 'Ben', 'Cruz'), (8, 1, 'carla', 'c', 'Carla', 'Mendez'), (9, 1, 'dan', 'd', 'Dan', 'Rivera')");
        // With the seeded administrator's resident row, the list opens with three rows.
        sql("INSERT INTO residents (TenantId, UserId, communityId, FirstName, LastName, LotNumber) VALUES (6, 6, 1, 'Ana', 'Rivera', '7'), (7, 7, 1, 'Ben', 'Cruz', '8')");
    }

    @Test
    public void opensLoadedSoAddWorksBeforeASearch() throws Exception {
        residents screen = open(loginAndOpen("admin", "admin", "1"), R.id.imresidents);
        rows(screen, 3);
        Spinner users = screen.findViewById(R.id.euser);
        // The spinner offers only the two users without a resident row, with carla first.
        waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
        assertEquals("carla", users.getSelectedItem());
        type(screen, R.id.edlot, "9");
        // After the confirmed Add, the test waits for the list to reload, then reads carla's
        // (UserId 8) new lot from the database.
        confirmed(screen, R.id.lduseradd, 1);
        assertEquals("9", value("SELECT LotNumber FROM residents WHERE UserId = 8"));
    }

    @Test
    public void aFailedUserListIsReportedAndAddThenAsksForAUserAndBackOpensTheMenuOnce() throws Exception {
        // Failing the user list before the screen opens leaves the spinner empty, so Add must ask
        // for a user.
        failProcedure("epvUsersbycommunity");
        residents screen = open(loginAndOpen("admin", "admin", "1"), R.id.imresidents);
        rows(screen, 3);
        assertTrue(ShadowToast.showedToast(thjbgdgg.SQLerror));
        click(screen, R.id.lduseradd);
        assertEquals("Please select a user to add", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pressBack(screen));
    }

    @Test
    public void failedChangesAndSearchesShowTheServerErrorAndNoNetworkIsSaid() throws Exception {
        residents screen = open(loginAndOpen("admin", "admin", "1"), R.id.imresidents);
        select(rows(screen, 3), 1);
        type(screen, R.id.edlot, "9");
        failProcedure("epvaddresident", "epvdeleteresident");
        saysServerError(screen, true, R.id.lduseradd, R.id.lbresremove);
        failProcedure("epvgetresidents");
        saysServerError(screen, false, R.id.ldresearch);
        disconnect();
        click(screen, R.id.ldresearch);
        waitForToast(thjbgdgg.Nointernet);
    }

    @Test
    public void searchSelectEditAndRemove() throws Exception {
        residents screen = open(loginAndOpen("admin", "admin", "1"), R.id.imresidents);
        rows(screen, 3);
        type(screen, R.id.edfname, "Ana");
        // Each search is a reload that must narrow the list to one row; the previous field is
        // cleared before the next one is typed.
        reload(screen, R.id.ldresearch, 1);
        type(screen, R.id.edfname, "");
        type(screen, R.id.edlname, "Cruz");
        assertEquals("Username: ben ", rowText(reload(screen, R.id.ldresearch, 1), 0, R.id.resusername));
        type(screen, R.id.edlname, "");
        type(screen, R.id.edlot, "7");
        ListView lv = reload(screen, R.id.ldresearch, 1);
        assertEquals("Username: ana ", rowText(lv, 0, R.id.resusername));

        select(lv, 0);
        // The toast joins the selected row's first and last names with double spaces.
        assertEquals("Ana  Rivera  Selected", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.lbedit);
        assertEquals("residentA", started(screen));
        // The lot-7 search still applies, so after Remove the list reloads empty. The query
        // expects user 6 to remain (1) with no resident row (0).
        confirmed(screen, R.id.lbresremove, 0);
        assertEquals("0 1", value("SELECT CONCAT(COUNT(r.TenantId), ' ', COUNT(DISTINCT u.UserId)) FROM users u LEFT JOIN residents r ON r.UserId = u.UserId WHERE u.UserId = 6"));
    }

    @Test
    public void anAdministratorWhoIsAlsoHomeAdminIsSentToHisOwnResidents() throws Exception {
        // A user flagged as both Admin and Homeadmin is sent to HomeownerResidents instead of the
        // administrator's list.
        sql("INSERT INTO users (communityId, Username, Password, Admin, Homeadmin) VALUES (1, 'boss', 'x', 1, 1)");
        assertEquals("HomeownerResidents", started(open(loginAndOpen("boss", "x", ""), R.id.imresidents)));
    }
}
