/*
 * Tests the three pages of one resident's record as the administrator, a home administrator, the
 * resident himself and a security guard reach them. seed rebuilds a fixed data set each time, with
 * Ana as TenantId 6. The helpers open pages A, B and C in that order and wait for each page to
 * show Ana's data before touching it. save clicks, answers the dialog and polls the database until
 * the chosen columns hold the expected text. The tests check which fields each role may change,
 * where Previous and Back lead, and how server errors, a lost network and failed uploads show up
 * as toasts.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The resident details pages A, B and C, reached by each role the pages tell apart. */
public class ResidentDetailsTest extends ScreensBase {
    /**
     * The %s takes a column list. CONCAT_WS joins the values with single spaces, so "FirstName,
     * Address" read after the address save yields "Ana 12 Palm".
     */
    static final String ANA = "SELECT CONCAT_WS(' ', %s) FROM residents WHERE TenantId = 6";

    @Before
    public void seed() throws Exception {
        // Clearing first keeps rows left by other tests from changing the list counts the tests
        // wait for.
        clean();
        // The Homeadmin and Securityadmin flags make hadmin and guard the two special roles; ana
        // and ben are plain users.
        sql("INSERT INTO users (UserId, communityId, Username, Password, Homeadmin, Securityadmin) VALUES "
                + "(4, 1, 'guard', 'g', 0, 1), (5, 1, 'hadmin', 'h', 1, 0), (6, 1, 'ana', 'a', 0, 0), (7, 1, 'ben', 'b', 0, 0)");
        // The three lot-7 owners are what the administrator test expects as the selections of
        // Ana's three owner spinners. Owner One is linked to hadmin (UserId 5).
        sql("INSERT INTO homeowners (communityId, HomeOwner, Lot, UserId) VALUES (1, 'Owner One', '7', 5), (1, 'Owner Two', '7', 0), "
                + "(1, 'Owner Three', '7', 0), (1, 'Owner Eight', '8', 0)");
        sql("INSERT INTO residents (TenantId, UserId, communityId, FirstName, LastName, MiddleNameIni, LotNumber, ElectronicTag1, Status, "
                + "Make, Make3, Model3, EmailList, MaintenancePaymentStatus) VALUES (6, 6, 1, 'Ana', 'Rivera', 'M', '7', 'T-1', 1, 'Kia', 'VW', 'Golf', 'ana@x.com', 1)");
        // With Ben present, the administrator's list waits for three rows, and Ana is selected at
        // position 1.
        sql("INSERT INTO residents (UserId, communityId, FirstName, LotNumber) VALUES (7, 1, 'Ben', '8')");
        // A visitor expected today for lot 7 and registered by Ana gives the guard's visit log a
        // row whose requester is Ana.
        sql("INSERT INTO visitors (communityId, UserId, RegisteredBy, Name, expecteddate, Lot) VALUES (1, 6, 6, 'Vic', CURDATE(), '7')");
    }

    /**
     * Returns true if any of the views is enabled, so assertFalse(enabled(...)) checks that all of
     * them are disabled.
     */
    static boolean enabled(Activity page, int... ids) {
        boolean any = false;
        for (int id : ids)
            any |= page.findViewById(id).isEnabled();
        return any;
    }

    /**
     * Waits until the field shows the given text, which is how the tests know the page's load has
     * finished. It returns the page so calls can be chained.
     */
    static <T extends Activity> T loaded(T page, int id, String shown) {
        waitUntil(() -> shown.equals(text(page, id)));
        return page;
    }

    /** What a button of the page started, or null. */
    static String startedBy(Activity page, int button) {
        click(page, button);
        return started(page);
    }

    /**
     * A null stored skips the database wait. Tests pass null when the save is expected to fail or
     * be refused and check the outcome themselves.
     */
    static void save(Activity page, int button, String stored, String columns) {
        click(page, button);
        confirm();
        if (stored != null)
            waitForValue(stored, String.format(ANA, columns));
    }

    /** Page A, then pages B and C through Next, each once it shows Ana's record. */
    static Activity[] pages(Activity pageA) throws Exception {
        // Each page is awaited on a field from its own part of the record: first name on A, make
        // on B and email on C.
        residentA a = loaded((residentA) pageA, R.id.edfirstname, "Ana");
        residentB b = loaded(open(a, R.id.btnnext), R.id.edmake, "Kia");
        return new Activity[]{a, b, loaded(open(b, R.id.btnnext), R.id.edemail, "ana@x.com")};
    }

    /** Ana's pages, opened with Edit on the administrator's residents list. */
    static Activity[] adminsPages() throws Exception {
        residents list = open(loginAndOpen("admin", "admin", "1"), R.id.imresidents);
        select(rows(list, 3), 1);
        return pages(open(list, R.id.lbedit));
    }

    @Test
    public void administratorLoadsAndSavesEachPage() throws Exception {
        Activity[] p = adminsPages();
        String owners = "";
        // Each owner spinner gets its adapter separately, so each one is awaited before its
        // selection is read.
        for (int id : new int[]{R.id.dpreschoice, R.id.dpreschoicetwo, R.id.dpreschoicetree}) {
            Spinner owner = p[0].findViewById(id);
            waitUntil(() -> owner.getAdapter() != null);
            owners += owner.getSelectedItem() + ", ";
        }
        assertEquals("Owner One, Owner Two, Owner Three, ", owners);
        assertEquals("Rivera M 7", text(p[0], R.id.edlastname) + " " + text(p[0], R.id.edmiddle) + " " + text(p[0], R.id.edlotnumber));
        type(p[0], R.id.edaddress, "12 Palm");
        // Address is not seeded, so "Ana 12 Palm" appears only once the save has reached the
        // database.
        save(p[0], R.id.btnsave, "Ana 12 Palm", "FirstName, Address");

        // Status 1 is shown as "Resident" and ticks cbtagx.
        assertEquals("T-1 Resident true", text(p[1], R.id.edelectrotagx) + " " + text(p[1], R.id.restent) + " " + ((CheckBox) p[1].findViewById(R.id.cbtagx)).isChecked());
        type(p[1], R.id.edelectrotagy, "T-2");
        ((CheckBox) p[1].findViewById(R.id.cbtagy)).setChecked(true);
        // Ticking cbtagy is expected to store 1 in Status2, next to the new second tag.
        save(p[1], R.id.btnsave, "T-1 T-2 1 Kia", "ElectronicTag1, ElectronicTag2, Status2, Make");

        assertEquals("VW Golf", text(p[2], R.id.edmakez) + " " + text(p[2], R.id.edmodelx));
        type(p[2], R.id.edmakez, "Ford");
        type(p[2], R.id.edemail, "ana@");
        // An email of "ana@" is expected to close the dialog without starting any screen, and
        // Make3 and EmailList must keep their seeded values.
        save(p[2], R.id.btnsavefinish, null, null);
        waitUntil(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        assertNull(started(p[2]));
        assertEquals("VW ana@x.com", value(String.format(ANA, "Make3, EmailList")));
        type(p[2], R.id.edemail, "ana.rivera@mail.com");
        ((CheckBox) p[2].findViewById(R.id.cbpaymentstatus)).setChecked(false);
        // With a full email the save goes through, the cleared payment box is stored as 0, and the
        // residents list is started afterwards.
        save(p[2], R.id.btnsavefinish, "Ford ana.rivera@mail.com 0", "Make3, EmailList, MaintenancePaymentStatus");
        waitUntil(() -> "residents".equals(started(p[2])));
        // Previous steps back one page at a time; from page A it leads to the list that opened the
        // pages.
        assertEquals("residentB", startedBy(p[2], R.id.btnprevious));
        assertEquals("residentA", startedBy(p[1], R.id.btnprevious));
        assertEquals("residents", startedBy(p[0], R.id.btnprevious));
        p[0].onBackPressed();
        assertEquals("residents", started(p[0]));
    }

    @Test
    public void plainResidentEditsOnlyTheMiddleInitialOfHisProfileAndAddsVisitorsForHisLot() throws Exception {
        // Ana reaches her own record through the profile button of her menu.
        Activity[] p = pages(open(loginAndOpen("ana", "a", ""), R.id.immyprofile));
        assertFalse(enabled(p[0], R.id.edfirstname, R.id.edlastname, R.id.edlotnumber, R.id.edaddress));
        assertFalse(enabled(p[1], R.id.edelectrotagx, R.id.cbtagy, R.id.edmake, R.id.edlicno));
        assertFalse(enabled(p[2], R.id.edemail, R.id.edmakez, R.id.cbpaymentstatus, R.id.btnpic, R.id.btnsavefinish));
        type(p[0], R.id.edmiddle, "Z");
        save(p[0], R.id.btnsave, "Ana Z", "FirstName, MiddleNameIni");
        assertEquals("ResFimi", startedBy(p[0], R.id.btnprevious));
        p[0].onBackPressed();
        assertEquals("ResFimi", started(p[0]));
        assertEquals("Myvisitors", startedBy(p[0], R.id.oadvisit));
        // Opening her visitors leaves Ana's lot, 7, in thjbgdgg.ResidentLot. With the lot field
        // emptied, nothing starts and a toast asks for the lot.
        assertEquals("7", thjbgdgg.ResidentLot);
        type(p[0], R.id.edlotnumber, "");
        assertNull(startedBy(p[0], R.id.oadvisit));
        assertEquals("Lot # cannot be blank, please update lot # then save and try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAdministratorEditsNamesCarsAndEmailButNotTagsOrPayment() throws Exception {
        HomeownerResidents list = open(loginAndOpen("hadmin", "h", ""), R.id.imresidents);
        // The home administrator's list holds a single row, whose pages load Ana's record.
        select(rows(list, 1), 0);
        Activity[] p = pages(open(list, R.id.lbedit));
        assertFalse(enabled(p[0], R.id.edlotnumber) || enabled(p[1], R.id.edelectrotagx, R.id.cbtagx) || enabled(p[2], R.id.cbpaymentstatus));
        type(p[0], R.id.edfirstname, "Anna");
        save(p[0], R.id.btnsave, "Anna", "FirstName");
        type(p[1], R.id.edmake, "Seat");
        save(p[1], R.id.btnsave, "Seat", "Make");
        type(p[2], R.id.edemail, "anna@x.com");
        save(p[2], R.id.btnsavefinish, "anna@x.com", "EmailList");
        waitUntil(() -> "HomeownerResidents".equals(started(p[2])));
        assertEquals("HomeownerResidents", startedBy(p[0], R.id.btnprevious));
        p[0].onBackPressed();
        assertEquals("HomeownerResidents", started(p[0]));
    }

    @Test
    public void securityAtTheGateSeesTheRequesterButCannotSave() throws Exception {
        Activity log = open(loginAndOpen("guard", "g", ""), R.id.visitlog);
        // The arrivals button fills the log with today's visitor, whose requester details lead to
        // Ana's pages.
        click(log, R.id.ldarival);
        select(rows(log, 1), 0);
        Activity[] p = pages(open(log, R.id.btnrequesterdetails));
        assertFalse(enabled(p[0], R.id.btnsave, R.id.edmiddle, R.id.edfirstname) || enabled(p[1], R.id.btnsave, R.id.edmake)
                || enabled(p[2], R.id.btnsavefinish, R.id.btnpic, R.id.edemail));
        // For the guard, Previous and Back lead to different screens: Secresidents and ResFimi.
        assertEquals("Secresidents", startedBy(p[0], R.id.btnprevious));
        p[0].onBackPressed();
        assertEquals("ResFimi", started(p[0]));
    }

    @Test
    public void pageCAttachesAPictureAndShowsIt() throws Exception {
        Activity c = adminsPages()[2];
        click(c, R.id.btnview);
        waitForToast("No image attached!, please click the camera icon to attach an image.");
        // The picture is 8 by 6, so a shown width of 8 proves the uploaded picture came back.
        File picture = picture(new File("target/gallery/ana-face.png"));
        pickPicture(c, R.id.btnpic, picture);
        waitForToast("Upload completed");
        // Pictureurl stores the bare file name, and the file on the FTP root must match the picked
        // file byte for byte.
        waitForValue("ana-face.png", String.format(ANA, "Pictureurl"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(ftpImage("ana-face.png").toPath()));
        click(c, R.id.btnview);
        assertEquals(8, shownPictureWidth());

        // Resetting the dialogs means shownPictureWidth only sees dialogs from the reopened page
        // C, so the picture is found again from the stored name.
        ShadowDialog.reset();
        Activity again = loaded(open(open(c, R.id.btnprevious), R.id.btnnext), R.id.edemail, "ana@x.com");
        click(again, R.id.btnview);
        assertEquals(8, shownPictureWidth());
    }

    @Test
    public void failedSavesShowTheServerErrorAndStayOnThePage() throws Exception {
        Activity[] p = adminsPages();
        // residentC2 is built without an intent and goes through the same failing-save check as
        // the other three pages.
        Activity c2 = Robolectric.buildActivity(residentC2.class).setup().get();
        waitUntil(() -> true);
        failProcedure("epvupdateresidenta", "epvupdateresidentb", "epvupdateresidentc");
        Activity[] pages = {p[0], p[1], p[2], c2};
        int[] buttons = {R.id.btnsave, R.id.btnsave, R.id.btnsavefinish, R.id.btnsavefinish};
        for (int i = 0; i < pages.length; i++) {
            ShadowToast.reset();
            save(pages[i], buttons[i], null, null);
            waitUntil(() -> true);
            // Each failed save shows the shared SQLerror text and leaves the page in place.
            assertEquals(thjbgdgg.SQLerror, ShadowToast.getTextOfLatestToast());
            assertNull(started(pages[i]));
        }
        disconnect();
        save(p[1], R.id.btnsave, null, null);
        waitUntil(() -> true);
        assertEquals(thjbgdgg.Nointernet, ShadowToast.getTextOfLatestToast());
        assertEquals(1, pressBack(p[0]));
    }

    @Test
    public void failedLoadsShowTheServerErrorAndBarTheSave() throws Exception {
        residents list = open(loginAndOpen("admin", "admin", "1"), R.id.imresidents);
        select(rows(list, 3), 1);
        // The load procedure fails before the pages open. Each of A, B, C and C2 then shows one
        // toast, which is why the test waits for four.
        failProcedure("epvgetresidentsbyId");
        ShadowToast.reset();
        Activity a = open(list, R.id.lbedit), b = open(a, R.id.btnnext), c = open(b, R.id.btnnext);
        Activity c2 = Robolectric.buildActivity(residentC2.class).setup().get();
        waitUntil(() -> ShadowToast.shownToastCount() == 4);
        assertEquals(thjbgdgg.SQLerror, ShadowToast.getTextOfLatestToast());
        // After a failed load, no save button on any of the four pages is enabled.
        assertFalse(enabled(a, R.id.btnsave) || enabled(b, R.id.btnsave) || enabled(c, R.id.btnsavefinish) || enabled(c2, R.id.btnsavefinish));
    }

    @Test
    public void pageCReportsAFailedUploadAndKeepsThePictureName() throws Exception {
        Activity c = adminsPages()[2];
        File blocked = ftpImage("ana-new.png");
        blocked.delete(); // left by an earlier run's second upload
        blocked.mkdirs(); // a folder where the picture would go: the FTP server fails the store
        pickPicture(c, R.id.btnpic, picture(new File("target/gallery/ana-new.png")));
        // The first upload fails at the FTP store and is reported with the SQLerror text.
        waitForToast(thjbgdgg.SQLerror);
        blocked.delete();
        // The second upload reaches the FTP server but the procedure that records the name fails.
        // No "Upload completed" appears and Pictureurl stays empty.
        failProcedure("epvUpdateIMGurl");
        ShadowToast.reset();
        pickPicture(c, R.id.btnpic, picture(new File("target/gallery/ana-new.png")));
        waitForToast(thjbgdgg.SQLerror);
        assertFalse(ShadowToast.showedToast("Upload completed"));
        assertEquals("", value(String.format(ANA, "Pictureurl")));
    }

    @Test
    public void pageCStoresThePaymentBoxAsItIsAtEachSave() throws Exception {
        Activity c = adminsPages()[2];
        // The first save stores the box as it was loaded, ticked. Unticking and saving again must
        // store 0, so the stored value follows the box at each save.
        save(c, R.id.btnsavefinish, null, null);
        waitUntil(() -> "residents".equals(started(c)));
        ((CheckBox) c.findViewById(R.id.cbpaymentstatus)).setChecked(false);
        save(c, R.id.btnsavefinish, "0", "MaintenancePaymentStatus");
    }
}
