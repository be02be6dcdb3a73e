/*
 * Seeds two homeowners, one notice, one offline user and Hal's login, then drives the app's
 * screens through the test base's helpers to check two rules. The first is that asking for the
 * picture of a row that has none shows NO_IMAGE. The second is that an action button on a freshly
 * opened screen asks for a selection, even when a row was picked on an earlier screen, an earlier
 * visit or under another login. The deletes before each insert fix the row counts that rows()
 * waits for.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The checks that screens make on the selected row: a row without a picture, and nothing selected on this visit. */
public class SelectionChecksTest extends GateTestBase {
    static final String NO_IMAGE = "No image attached!, please click the camera icon to attach an image.";

    /** Hal is the home admin of lot 9, where he and Jose live; Olga owns lot 3; no owner has a picture. */
    @Before
    public void seedOwnersPostAndOfflineUser() throws Exception {
        // INSERT IGNORE skips a row whose key already exists, so seeding before every test cannot
        // fail on a duplicate Hal.
        sql("INSERT IGNORE INTO users (UserId, communityId, Username, Password, Homeadmin) VALUES (15, 1, 'hal', 'h1', 1)");
        sql("INSERT IGNORE INTO residents (TenantId, UserId, communityId, FirstName, LastName, LotNumber) VALUES (15, 15, 1, 'Hal', 'Home', '9')");
        sql("DELETE FROM homeowners");
        sql("INSERT INTO homeowners (communityId, HomeOwner, Lot, UserId) VALUES (1, 'Hal Home', '9', 15), (1, 'Olga Owner', '3', 13)");
        sql("DELETE FROM noticeboard");
        sql("INSERT INTO noticeboard (communityId, UserId, subject, Noticetext, Active, createddate) VALUES (1, 1, 'Fair', 'Bring food', 1, CURDATE())");
        sql("DELETE FROM offlineusers");
        sql("INSERT INTO offlineusers (UserId, communityId, Username, Password) VALUES (10, 1, 'night', 'n1')");
    }

    static ListView rows(Activity screen, int count) {
        ListView lv = screen.findViewById(R.id.tklist);
        // Checking for a null adapter first keeps getCount off a list that has not loaded; for
        // example, rows(owners, 2) waits until both homeowners from the seed are shown.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    /**
     * The caller's variable type picks T, as in Homeowner owners = open(...); the returned
     * activity is cast to it without a check.
     */
    static <T extends Activity> T open(Activity menu, int button) throws Exception {
        click(menu, button);
        return next(menu);
    }

    static void viewPictureOf(Activity screen, int position) {
        pick(screen, position);
        click(screen, R.id.viewpic);
        waitForToast(NO_IMAGE);
    }

    static void pressWithNothingSelected(Activity screen, int button, String message) {
        // Clearing the recorded toasts first means a message shown by an earlier step cannot make
        // the assertion pass; toast() gives the failure text.
        ShadowToast.reset();
        click(screen, button);
        assertTrue(toast(), ShadowToast.showedToast(message));
    }

    @Test
    public void aRowWithoutAPictureGivesTheMessage() throws Exception {
        Homeowner owners = openFromMenu("admin", "admin", "1", R.id.imhomeowners);
        rows(owners, 2);
        viewPictureOf(owners, 0);
        HomeownerResidents halsResidents = openFromMenu("hal", "h1", "", R.id.imresidents);
        rows(halsResidents, 2);
        viewPictureOf(halsResidents, 0);
        Secresidents atTheGate = openFromMenu("guard", "g1", "", R.id.resowner);
        // The gate search needs a lot number before it lists anything to pick.
        type(atTheGate, R.id.edlot, "9");
        clickAndWait(atTheGate, R.id.ldresearch, DONE);
        viewPictureOf(atTheGate, 0);
    }

    @Test
    public void administratorsScreensForgetTheSelectionOfAnEarlierVisit() throws Exception {
        visitor("Nina", 1, "1", 1);
        Activity menu = loginAndOpen("admin", "admin", "1");
        // These four arrays run in step by index: screen button, expected row count, button that
        // needs a selection and its message; for i = 1 that is residents, 4 rows, edit, and the
        // edit message.
        int[] buttons = {R.id.imhomeowners, R.id.imresidents, R.id.imusers, R.id.imadvisitor};
        int[] counts = {2, 4, 7, 1};
        int[] checked = {R.id.lbresremove, R.id.lbedit, R.id.udelete, R.id.lbresremove};
        String[] messages = {thjbgdgg.hremove, "Please select a resident to edit", thjbgdgg.hremove, thjbgdgg.hremove};
        for (int i = 0; i < buttons.length; i++) {
            Activity first = open(menu, buttons[i]);
            rows(first, counts[i]);
            // The visitor screen (i = 3) has one row, so only position 0 exists there.
            pick(first, i == 3 ? 0 : 1);
            // Each screen is opened a second time from the same menu, and that new instance must
            // start with nothing selected.
            Activity again = open(menu, buttons[i]);
            rows(again, counts[i]);
            pressWithNothingSelected(again, checked[i], messages[i]);
        }
        // The board is opened under two separate logins, so the second one cannot inherit the
        // first one's pick.
        pick(CommunityTest.openBoard("admin", "admin", "1"), 0);
        pressWithNothingSelected(CommunityTest.openBoard("admin", "admin", "1"), R.id.lbresremove, thjbgdgg.hremove);

        Activity halsMenu = loginAndOpen("hal", "h1", "");
        click(halsMenu, R.id.immyprofile); // My profile picks Hal's own record
        assertEquals(residentA.class.getName(), started(halsMenu));
        HomeownerResidents halsResidents = open(halsMenu, R.id.imresidents);
        rows(halsResidents, 2);
        pressWithNothingSelected(halsResidents, R.id.lbresremove, thjbgdgg.hremove);
    }

    @Test
    public void gateScreensForgetWhatWasSelectedOnAnotherScreen() throws Exception {
        Users users = openFromMenu("admin", "admin", "1", R.id.imusers);
        rows(users, 7);
        pick(users, 1);
        // The offline screen is opened under another login than the one that picked a user row.
        Activity chiefsMenu = loginAndOpen("chief", "c1", "");
        OfflineUsers offline = open(chiefsMenu, R.id.imoaccess);
        waitForToast(DONE);
        pressWithNothingSelected(offline, R.id.udelete, thjbgdgg.hremove);

        visitor("Ida", 11, "7", 0);
        Activity menu = loginAndOpen("guard", "g1", "");
        Mysecurity gate = open(menu, R.id.visitlog);
        clickAndWait(gate, R.id.ldarival, DONE);
        pick(gate, 0); // each screen below opens with Ida selected on the gate screen
        pressWithNothingSelected(SecresidentsTest.openForJose(), R.id.lbresremove, thjbgdgg.hremove);
        pick(gate, 0);
        // The visitor-entry screens expect hrgrant, not hremove, from their entry button.
        pressWithNothingSelected(open(menu, R.id.permavisit), R.id.ldentryx, thjbgdgg.hrgrant);
        pick(gate, 0);
        pressWithNothingSelected(open(menu, R.id.visitlog), R.id.ldentryx, thjbgdgg.hrgrant);
    }
}
