/*
 * Exercises the offline path: users in the offlineusers table, the OffLine search screen reached
 * through offline login, and the OfflineUsers admin screen reached from the chief's menu. The
 * local copy OffLine searches is refreshed when the guard logs in online ("Offline database
 * updated!") or when its update button downloads it. The tests check what that copy holds after
 * each refresh, how searches filter it by name and lot, and how adds, updates, deletes and network
 * loss report back.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.*;


import android.view.View;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OfflineTest extends GateTestBase {
    @Before
    public void seedOfflineUsersAndVisitors() throws Exception {
        // Reseeds offlineusers with two community 1 users and one community 2 user that the
        // listing must leave out; visitors are Pedro (today), permanent Rosa and Tomas
        // (yesterday).
        sql("DELETE FROM offlineusers");
        sql("INSERT INTO offlineusers (communityId, Username, Password) VALUES (1, 'night', 'n1'), (1, 'weekend', 'w1'), (2, 'other', 'o1')");
        visitor("Pedro", 11, "7", 0);
        visitor("Rosa", 11, "7", -9, 1, "");
        visitor("Tomas", 11, "7", -1);
    }

    /**
     * Resets the toast record before clicking so toast() reads only this search's result; returns
     * the screen so calls can be chained.
     */
    static OffLine search(OffLine screen, String name, String lot) {
        type(screen, R.id.edfname, name);
        type(screen, R.id.edlot, lot);
        ShadowToast.reset();
        click(screen, R.id.ldresearch);
        return screen;
    }

    @Test
    public void openingSecFimiOnlineRefreshesTheCopyThatOffLineSearches() throws Exception {
        visitor("Gone", 11, "7", 0);
        loginAndOpen("guard", "g1", "");
        waitForToast("Offline database updated!");
        // Gone is in the first refresh and deleted before the second, so his absence below shows
        // the refresh replaces the copy.
        sql("DELETE FROM visitors WHERE Name = 'Gone'");
        loginAndOpen("guard", "g1", "");
        waitForToast("Offline database updated!");
        OffLine screen = search(next(offlineLogin("night", "n1")), "", "");
        assertEquals("Admin Caribe |Maria Lopez |Jose Diaz ", column(screen, R.id.namecccc));
        View maria = row(screen, 1);
        assertEquals("Lot #: 7|Kia Rio P123|7 Palm Rd", text(maria, R.id.lotcccc) + "|" + text(maria, R.id.carone) + "|" + text(maria, R.id.address));
        assertEquals(R.drawable.y, icon(maria, R.id.pay));
        pick(screen, 1);
        // Maria's row lists Rosa as permanent and Pedro by today's date; Tomas (yesterday) and
        // Gone do not appear.
        assertEquals("Rosa - Permanent|Pedro - " + TOMORROW.minusDays(1), column(screen.lvv, R.id.visitordc));
        ShadowToast.reset();
        // Row 2 is Jose, who has no visitors, so the list empties and the no-records toast shows.
        pick(screen, 2);
        assertEquals("", column(screen.lvv, R.id.visitordc));
        assertTrue(ShadowToast.showedToast("No records found in database"));
    }

    @Test
    public void offLineUpdateDownloadsTheCopyAndSearchFindsByNameAndLot() throws Exception {
        login("maria", "m1", "");
        OffLine screen = search(next(offlineLogin("night", "n1")), "", "");
        // Logging in online as maria, not the guard, leaves the copy empty, so the first search
        // finds nothing.
        assertEquals("No records found in database", toast());
        clickAndWait(screen, R.id.ldupdate, "Offline database download completed");
        sql("DELETE FROM visitors WHERE Name = 'Rosa'");
        // A second download after deleting Rosa must leave only Pedro, so the update replaces the
        // copy rather than adding to it.
        clickAndWait(screen, R.id.ldupdate, "Offline database download completed");
        pick(search(screen, "", "7"), 0);
        assertEquals("Pedro - " + TOMORROW.minusDays(1), column(screen.lvv, R.id.visitordc));
        search(screen, "Jo", "9");
        assertEquals("9 Palm Rd", column(screen, R.id.address));
        // Name and lot both apply: "Jo" on lot 9 finds Jose, while "Jo" on lot 7 finds nothing.
        search(screen, "Jo", "7");
        assertEquals("No records found in database", toast());
        // the guard's next online login stores the residents in the table that OffLine made
        sql("UPDATE residents SET Address = '9 Sea Rd' WHERE TenantId = 12");
        loginAndOpen("guard", "g1", "");
        waitForToast("Offline database updated!");
        screen = search(next(offlineLogin("night", "n1")), "Jo", "");
        assertEquals("9 Sea Rd", column(screen, R.id.address));
    }

    OfflineUsers openOfflineUsers() throws Exception {
        SecFimi menu = loginAndOpen("chief", "c1", "");
        // The offline-access entry must be visible on the chief's menu; the screen's first list
        // load ends with DONE.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.imoaccess).getVisibility());
        click(menu, R.id.imoaccess);
        OfflineUsers screen = next(menu);
        waitForToast(DONE);
        return screen;
    }

    @Test
    public void listsAndSearchesTheCommunitysOfflineUsers() throws Exception {
        OfflineUsers screen = openOfflineUsers();
        // Only community 1 users list; typing "week" and reloading narrows the list to the weekend
        // user.
        assertEquals("Username: night |Username: weekend ", column(screen, R.id.usernamex));
        type(screen, R.id.uusername, "week");
        clickAndWait(screen, R.id.userload, DONE);
        assertEquals("Password: w1", column(screen, R.id.passwordx));
        // Picking a row copies its username and password into the edit fields.
        pick(screen, 0);
        assertEquals("weekend", text(screen, R.id.uusername));
        assertEquals("w1", text(screen, R.id.upassword));
    }

    @Test
    public void newUpdateAndDeleteAreConfirmed() throws Exception {
        OfflineUsers screen = openOfflineUsers();
        click(screen, R.id.unew);
        // Checks run in order, username before password, and only a complete user reaches the
        // confirm.
        assertEquals("Username cannot be blank....", toast());
        type(screen, R.id.uusername, "dawn");
        click(screen, R.id.unew);
        assertEquals("Password cannot be blank....", toast());
        type(screen, R.id.upassword, "d1");
        click(screen, R.id.unew);
        confirmAndWait(DONE);
        // The new user takes the chief's community 1.
        assertEquals("1", value("SELECT communityId FROM offlineusers WHERE Username = 'dawn' AND Password = 'd1'"));
        assertEquals("Username: dawn ", column(screen, R.id.usernamex));
        pick(screen, 0);
        type(screen, R.id.upassword, "d2");
        click(screen, R.id.uupdate);
        confirmAndWait(DONE);
        assertEquals("d2", value("SELECT Password FROM offlineusers WHERE Username = 'dawn'"));
        pick(screen, 0);
        click(screen, R.id.udelete);
        confirmAndWait(DONE);
        assertNull(value("SELECT UserId FROM offlineusers WHERE Username = 'dawn'"));
        assertEquals("", column(screen, R.id.usernamex)); // the list reloads with the username as its filter
    }

    @Test
    public void aNewUserLogsInOfflineAfterTheNextOnlineLogin() throws Exception {
        OfflineUsers screen = openOfflineUsers();
        type(screen, R.id.uusername, "dawn");
        type(screen, R.id.upassword, "d1");
        click(screen, R.id.unew);
        confirmAndWait(DONE);
        // Offline login rejects the new user until an online login by the guard copies the users
        // over.
        offlineLogin("dawn", "d1");
        assertEquals("Wrong Username or Password", toast());
        login("guard", "g1", "");
        assertEquals(OffLine.class.getName(), started(offlineLogin("dawn", "d1")));
    }

    @Test
    public void networkLostAfterTheUpdateClickSaysNoInternetAndBackOpensLoginOnce() throws Exception {
        login("maria", "m1", "");
        OffLine screen = next(offlineLogin("night", "n1"));
        // The blocking task goes to TASKS before the click, so the update task waits until
        // countDown, which comes only after disconnect.
        CountDownLatch hold = new CountDownLatch(1); // the update's task waits until the network is gone
        TASKS.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        click(screen, R.id.ldupdate);
        disconnect();
        hold.countDown();
        waitForToast(thjbgdgg.Nointernet);
        // Back after the no-internet toast opens login exactly once.
        assertEquals(1, pressBack(screen));
    }

    @Test
    public void failedWritesShowTheServerErrorAndASearchWithoutNetworkSaysNoInternet() throws Exception {
        // A password with a space must be shown unchanged when its row is picked.
        sql("UPDATE offlineusers SET Password = 'n 1' WHERE Username = 'night'");
        OfflineUsers screen = openOfflineUsers();
        pick(screen, 0);
        assertEquals("night|n 1", text(screen, R.id.uusername) + "|" + text(screen, R.id.upassword));
        failProcedure("epvloadOfflineUsersAdd", "epvloadOfflineUsersupdate", "epvloadOfflineUsersdelete");
        // Each failing write shows SQLerror after its confirm and no DONE toast, so the list is
        // not reloaded.
        for (int button : new int[]{R.id.unew, R.id.uupdate, R.id.udelete}) {
            click(screen, button);
            confirmAndWait(thjbgdgg.SQLerror);
            assertFalse(ShadowToast.showedToast(DONE));
        }
        // With the network gone, the load button must say Nointernet, and back must open once.
        disconnect();
        clickAndWait(screen, R.id.userload, thjbgdgg.Nointernet);
        assertEquals(1, pressBack(screen));
    }
}
