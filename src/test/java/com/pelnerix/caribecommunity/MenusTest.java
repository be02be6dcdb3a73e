/*
 * Tests the three menus FimiTickets, ResFimi and SecFimi. It checks which screen each button opens
 * for each role and how some screens change the role the session carries. It also checks that a
 * menu sends a user with the wrong role to the right menu, and covers password reset, the map
 * download and the community updates shown on a first visit. Accounts and notices are seeded once
 * for the whole class. Only resetMyPasswordIsNeededAtTheNextLogin changes a password, and no other
 * test logs in as boss.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenusTest extends AppTestBase {

    @BeforeClass
    public static void seedAccounts() throws Exception {
        // Roles: guard is security only, chief is admin and security, maria has no role, homer is
        // home admin, and boss is admin only.
        sql("INSERT INTO users (UserId, communityId, Username, Password, Admin, Securityadmin, Homeadmin) VALUES "
                + "(2, 1, 'guard', 'g1', 0, 1, 0), (3, 1, 'chief', 'c1', 1, 1, 0), (4, 1, 'maria', 'm1', 0, 0, 0), "
                + "(5, 1, 'homer', 'h1', 0, 0, 1), (6, 1, 'boss', 'b1', 1, 0, 0)");
        // Only homer gets a resident row, which is why maria's profile button is refused.
        sql("INSERT INTO residents (UserId, communityId, FirstName, LastName, LotNumber) VALUES (5, 1, 'Homer', 'Lot', '7')");
        // Of the three notices, only Pool closed is active in community 1, so the first resident
        // visit lists one update.
        sql("INSERT INTO noticeboard (communityId, UserId, subject, Noticetext, Active) VALUES "
                + "(1, 1, 'Pool closed', 'Until Monday', 1), (1, 1, 'Draft', 'Not yet', 0), (2, 1, 'Elsewhere', 'Other place', 1)");
    }

    /** Clicks a button of the menu and names the screen it opened (null: none). */
    static String open(Activity menu, int id) {
        // Returns null when the click started nothing, for example when access was refused.
        click(menu, id);
        Intent next = shadowOf(menu).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Unlike open, it assumes a screen was started and throws if none was.
     */
    static String opened(Activity menu) {
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Opening ResFimi refreshes notifications; waiting for that toast keeps it from being the
     * latest toast when the test checks others.
     */
    static ResFimi openResFimi(String user, String pass) throws Exception {
        ResFimi menu = loginAndOpen(user, pass, "");
        waitForToast("Notifications updated!");
        return menu;
    }

    /**
     * Turns classes into names so they can be compared with started component names.
     */
    static String[] names(Class<?>... screens) {
        String[] names = new String[screens.length];
        for (int i = 0; i < screens.length; i++)
            names[i] = screens[i].getName();
        return names;
    }

    @Test
    public void adminMenuOpensEachScreen() throws Exception {
        FimiTickets menu = loginAndOpen("admin", "admin", "1");
        // Each button matches by index the expected screen in the assertion below.
        int[] ids = {R.id.immyprofile, R.id.imnoticeboard, R.id.imadvisitor, R.id.imresidents, R.id.imhomeowners,
                R.id.imusers, R.id.imreport, R.id.imvisitorslog};
        String[] screens = new String[ids.length];
        for (int i = 0; i < ids.length; i++)
            screens[i] = open(menu, ids[i]);
        assertArrayEquals(names(residentA.class, Community.class, Myvisitors.class, residents.class, Homeowner.class,
                Users.class, Reporting.class, SecFimi.class), screens);
        // the visitor log made the session a security one: resident screens are refused, admin ones still open
        assertNull(open(menu, R.id.imnoticeboard));
        assertEquals("Access denied, Residents only...", ShadowToast.getTextOfLatestToast());
        assertEquals(Users.class.getName(), open(menu, R.id.imusers));
        // Logout returns to volar and finishes the menu.
        assertEquals(volar.class.getName(), open(menu, R.id.logout));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void residentMenuOpensEachScreen() throws Exception {
        ResFimi menu = openResFimi("maria", "m1");
        // imresidents is hidden for a resident who is not a home admin.
        assertEquals(View.GONE, menu.findViewById(R.id.imresidents).getVisibility());
        // maria has no resident row, so her profile button is refused.
        assertNull(open(menu, R.id.immyprofile));
        assertEquals("Your account is not configured as a resident, ask your administrator to configure your account!",
                ShadowToast.getTextOfLatestToast());
        // Adding a visitor sends maria to HomeownerResidents to choose the lot first.
        assertEquals(HomeownerResidents.class.getName(), open(menu, R.id.imadvisitor));
        assertEquals("Choose the resident LOT, the visitor will be going to!", ShadowToast.getTextOfLatestToast());
        assertEquals(Community.class.getName(), open(menu, R.id.imnoticeboard));
        assertEquals(volar.class.getName(), open(menu, R.id.logout));

        // homer is home admin and has a resident row, so these buttons lead to his residents, his
        // profile and his visitors.
        menu = openResFimi("homer", "h1");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.imresidents).getVisibility());
        String[] screens = {open(menu, R.id.imresidents), open(menu, R.id.immyprofile), open(menu, R.id.imadvisitor)};
        assertArrayEquals(names(HomeownerResidents.class, residentA.class, Myvisitors.class), screens);
    }

    @Test
    public void securityMenuOpensEachScreen() throws Exception {
        SecFimi menu = loginAndOpen("guard", "g1", "");
        // A guard without the admin flag sees neither the admin portal button nor the offline
        // access button.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.aportalx).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.imoaccess).getVisibility());
        String[] screens = {open(menu, R.id.visitlog), open(menu, R.id.permavisit), open(menu, R.id.resowner), open(menu, R.id.logout)};
        assertArrayEquals(names(Mysecurity.class, MysecurityPermanent.class, Secresidents.class, volar.class), screens);

        menu = loginAndOpen("chief", "c1", "");
        // chief is also admin, so both buttons are shown.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.aportalx).getVisibility());
        assertEquals(OfflineUsers.class.getName(), open(menu, R.id.imoaccess));
        assertEquals(FimiTickets.class.getName(), open(menu, R.id.aportalx));
        // the admin portal left the security role: the visitor log is refused
        assertNull(open(menu, R.id.visitlog));
        assertTrue(ShadowToast.showedToast("Access denied, Security only..."));
    }

    @Test
    public void menusRedirectByRole() throws Exception {
        // Each menu built afterwards uses the session of the last login, and that session decides
        // where it redirects.
        login("guard", "g1", "");
        assertEquals(SecFimi.class.getName(), opened(Robolectric.buildActivity(FimiTickets.class).setup().get()));
        assertEquals(SecFimi.class.getName(), opened(Robolectric.buildActivity(ResFimi.class).setup().get()));
        login("homer", "h1", "");
        assertEquals(ResFimi.class.getName(), opened(Robolectric.buildActivity(SecFimi.class).setup().get()));
        // A FimiTickets opened by a non-admin both redirects and refuses admin buttons.
        FimiTickets notAdmin = Robolectric.buildActivity(FimiTickets.class).setup().get();
        assertEquals(ResFimi.class.getName(), opened(notAdmin));
        assertNull(open(notAdmin, R.id.imusers));
        assertTrue(ShadowToast.showedToast("Access denied, Administrator only..."));
        login("admin", "admin", "1");
        assertEquals(FimiTickets.class.getName(), opened(Robolectric.buildActivity(ResFimi.class).setup().get()));
    }

    @Test
    public void withoutALoggedInUserTheAdminMenuOpensOnlyTheLoginScreen() {
        // With the user id empty and both flags false, the menu must open volar and nothing else.
        thjbgdgg.UserId = "";
        thjbgdgg.Admin = thjbgdgg.Securityadmin = false;
        FimiTickets menu = Robolectric.buildActivity(FimiTickets.class).setup().get();
        assertEquals(volar.class.getName(), opened(menu));
        // A second started screen would mean the menu redirected somewhere else as well.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void aFailedPasswordResetSaysServerErrorInEachMenu() throws Exception {
        // The reset procedure fails for every menu tested below.
        failProcedure("epvXLSENuRE");
        for (String[] user : new String[][]{{"admin", "admin", "1"}, {"maria", "m1", ""}, {"guard", "g1", ""}}) {
            Activity menu = loginAndOpen(user[0], user[1], user[2]);
            waitUntil(() -> true);
            click(menu, R.id.resetpasswword);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.passwordx)).setText("n3w");
            dialog.findViewById(R.id.resetx).performClick();
            // Reset so that the only toast checked is the one shown after confirming.
            ShadowToast.reset();
            confirm();
            assertEquals(thjbgdgg.SQLerror, ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowToast.showedToast(thjbgdgg.Resetcomplete));
            // A failed reset must not send the menu back to volar.
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
    }

    @Test
    public void withoutNetworkTheMenusSayNoInternet() throws Exception {
        Activity[] menus = {loginAndOpen("admin", "admin", "1"), Robolectric.buildActivity(ResFimi.class).setup().get()};
        // The notification refresh is awaited before disconnecting, so that refresh is not what
        // shows the failure.
        waitForToast("Notifications updated!");
        disconnect();
        int[] buttons = {R.id.imnoticeboard, R.id.immapa};
        for (int i = 0; i < menus.length; i++) {
            // Drains any screen the menu already started, so open sees only what the button
            // caused.
            shadowOf(menus[i]).getNextStartedActivity();
            ShadowToast.reset();
            assertNull(open(menus[i], buttons[i]));
            assertEquals("No internet", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void resetMyPasswordIsNeededAtTheNextLogin() throws Exception {
        FimiTickets menu = loginAndOpen("boss", "b1", "");
        click(menu, R.id.resetpasswword);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Resetting with an empty field is refused before any confirmation is asked.
        dialog.findViewById(R.id.resetx).performClick();
        assertEquals("Password cannot be blank....", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.passwordx)).setText("n3w");
        dialog.findViewById(R.id.resetx).performClick();
        // Once confirmed, the menu logs out to volar, and from then on only the new password logs
        // in.
        confirm();
        assertEquals(thjbgdgg.Resetcomplete, ShadowToast.getTextOfLatestToast());
        assertEquals(volar.class.getName(), opened(menu));

        assertNull(login("boss", "b1", ""));
        assertEquals(FimiTickets.class.getName(), login("boss", "n3w", "").getComponent().getClassName());
    }

    @Test
    public void mapIsDownloadedAndShownInTheImageViewer() throws Exception {
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The bytes are written to the images folder on the FTP side and must come back unchanged
        // in the file the viewer opens.
        Files.write(new File(FTP_ROOT, LOCATION + "/images/EPVsite.jpg").toPath(), picture);
        FimiTickets menu = loginAndOpen("admin", "admin", "1");
        click(menu, R.id.immapa);
        Intent[] viewer = new Intent[1];
        // The download runs in the background, so the test polls for the viewer intent and stores
        // it in the array for use outside the lambda.
        waitUntil(() -> (viewer[0] = shadowOf(menu).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("image/*", viewer[0].getType());
        File shown = new File(viewer[0].getData().getPath());
        // The file is saved as EPVsite.jpg in the evp folder under external storage.
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "evp/EPVsite.jpg"), shown);
        assertArrayEquals(picture, Files.readAllBytes(shown.toPath()));
    }

    @Test
    public void firstResidentVisitListsTheCommunityUpdates() throws Exception {
        ResFimi menu = openResFimi("maria", "m1");
        // The first visit shows a dialog listing the community's active notices.
        AlertDialog updates = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = shadowOf(updates).getView().findViewById(R.id.tklist);
        assertEquals(1, list.getAdapter().getCount());
        // Each item is a map whose values already carry their Subject: and Notice: labels.
        Map<?, ?> post = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("Subject: Pool closed", post.get("subject"));
        assertEquals("Notice: Until Monday", post.get("Noticetext"));
        // a later visit in the same session shows no popup
        Robolectric.buildActivity(ResFimi.class).setup();
        // The latest dialog is still the same object, so the second ResFimi created no dialog.
        assertEquals(updates, ShadowAlertDialog.getLatestDialog());
    }
}
