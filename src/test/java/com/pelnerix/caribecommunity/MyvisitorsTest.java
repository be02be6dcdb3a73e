/*
 * Exercises the resident's own visitor screen (Myvisitors), opened from the menu as "maria", whose
 * visitors belong to user 11 on lot 7. Each test seeds visitors, opens the screen and waits for
 * the LOADED toast that ends every list load, then drives the search, filter, add, save, remove
 * and picture buttons. Writes go through a confirm dialog and reload the list; the picture test
 * follows an uploaded file all the way to the guard's screen. Failure tests replace procedures so
 * errors show SQLerror and no reload happens.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyvisitorsTest extends GateTestBase {

    Myvisitors openFromResidentMenu() throws Exception {
        Myvisitors screen = openFromMenu("maria", "m1", "", R.id.imadvisitor);
        // The screen loads its list on opening, so the first LOADED toast must be seen before
        // names() or typing is checked.
        waitForToast(LOADED);
        return screen;
    }

    @Test
    public void searchesAndListsPendingPendingOutAndHistory() throws Exception {
        visitor("Pedro", 11, "7", 1);
        visitor("Luis", 11, "7", 0);
        visitor("Juana", 11, "7", 0);
        visitor("Tomas", 11, "7", -1);
        visitor("Lena", 11, "7", -1);
        visitor("Jorge", 12, "9", 0);
        // Juana and Lena are marked entered now; the IF gives only Lena an exit date as well.
        sql("UPDATE visitors SET Entrydate = NOW(), Exitdate = IF(Name = 'Lena', NOW(), NULL) WHERE Name IN ('Juana', 'Lena')");
        Myvisitors screen = openFromResidentMenu();
        // Jorge belongs to user 12 and never lists; the others list as Pedro (tomorrow), Juana
        // (entered), Luis (today), Lena (left) and Tomas (yesterday).
        assertEquals("Pedro|Juana|Luis|Lena|Tomas", names(screen));
        type(screen, R.id.tbname, "Jua");
        clickAndWait(screen, R.id.ldresearch, LOADED);
        assertEquals("Juana", names(screen));
        clickAndWait(screen, R.id.btnpending, LOADED);
        // Pending keeps visitors not yet entered (Luis, Pedro), pending-out keeps Juana (entered,
        // not left), and history keeps Lena and Tomas.
        assertEquals("Luis|Pedro", names(screen));
        clickAndWait(screen, R.id.btnpendingout, LOADED);
        assertEquals("Juana", names(screen));
        clickAndWait(screen, R.id.btnhistory, LOADED);
        assertEquals("Lena|Tomas", names(screen));
    }

    @Test
    public void addsAVisitorForTheResidentsOwnLotFromTheMenu() throws Exception {
        // Checks run in order, name first and then expected date, before the confirm; the saved
        // row takes user 11 as both UserId and RegisteredBy and the resident's own lot 7.
        Myvisitors screen = openFromResidentMenu();
        click(screen, R.id.lduseradd);
        assertEquals("Please type name", toast());
        type(screen, R.id.tbname, "Marta");
        click(screen, R.id.lduseradd);
        assertEquals("Please select expected date", toast());
        pickDate(screen, TOMORROW);
        click(screen, R.id.lduseradd);
        confirmAndWait(LOADED);
        assertEquals("11|11|7|" + TOMORROW, value("SELECT CONCAT_WS('|', UserId, RegisteredBy, Lot, expecteddate) FROM visitors WHERE Name = 'Marta'"));
        assertEquals("Marta", names(screen));
    }

    /**
     * Waits for the screen's first load, adds name for TOMORROW, confirms and waits for the
     * reload; the test below uses it once per menu path.
     */
    static void addForTomorrow(Myvisitors screen, String name) {
        waitForToast(LOADED);
        type(screen, R.id.tbname, name);
        pickDate(screen, TOMORROW);
        click(screen, R.id.lduseradd);
        confirmAndWait(LOADED);
    }

    @Test
    public void addsAVisitorForTheLotChosenInResidentDetailsAndThenForTheOwnLotFromEachMenu() throws Exception {
        residentA details = openFromMenu("admin", "admin", "1", R.id.immyprofile);
        // Waits until the details show lot 1 before changing it to 12.
        waitUntil(() -> text(details, R.id.edlotnumber).equals("1"));
        type(details, R.id.edlotnumber, "12");
        click(details, R.id.oadvisit);
        addForTomorrow(next(details), "Nico");
        // The visitor added from details takes the admin's UserId 1 and the typed lot 12, not the
        // admin's own lot.
        assertEquals("1|12", value("SELECT CONCAT_WS('|', UserId, Lot) FROM visitors WHERE Name = 'Nico'"));
        addForTomorrow(openFromMenu("admin", "admin", "1", R.id.imadvisitor), "Olga");
        addForTomorrow(openFromMenu("maria", "m1", "", R.id.imadvisitor), "Marta");
        // Names sort descending, so Olga (admin, lot 1) comes before Marta (user 11, lot 7),
        // giving "1|1,11|7".
        assertEquals("1|1,11|7", value("SELECT GROUP_CONCAT(CONCAT_WS('|', UserId, Lot) ORDER BY Name DESC) FROM visitors WHERE Name IN ('Olga', 'Marta')"));
    }

    @Test
    public void savesAndRemovesTheSelectedVisitor() throws Exception {
        visitor("Pedro", 11, "7", 1);
        visitor("Luis", 11, "7", 0);
        sql("UPDATE visitors SET IdType = 'Passport' WHERE Name = 'Pedro'");
        Myvisitors screen = openFromResidentMenu();
        // With nothing picked, remove only shows the hremove hint.
        click(screen, R.id.lbresremove);
        assertEquals(thjbgdgg.hremove, toast());
        pick(screen, 0);
        type(screen, R.id.tbname, "Pedro Ruiz");
        type(screen, R.id.tbphone, "555-3");
        click(screen, R.id.lbsave);
        confirmAndWait(LOADED);
        // Name and phone change, while IdType and expected date carry over from the picked row.
        assertEquals("555-3|Passport|" + TOMORROW, value("SELECT CONCAT_WS('|', Phone, IdType, expecteddate) FROM visitors WHERE Name = 'Pedro Ruiz'"));
        pick(screen, 0);
        click(screen, R.id.lbresremove);
        confirmAndWait(LOADED);
        // The removed row is gone and the reload leaves only Luis.
        assertNull(value("SELECT VisitorId FROM visitors WHERE Name = 'Pedro Ruiz'"));
        assertEquals("Luis", names(screen));
    }

    @Test
    public void attachedPictureIsUploadedAndSeenAtTheGate() throws Exception {
        visitor("Pedro", 11, "7", 0);
        visitor("Luis", 11, "7", 0);
        Myvisitors screen = openFromResidentMenu();
        click(screen, R.id.btnpicvisit);
        assertEquals("Please select a visitor to attach an image!", toast());
        // Row 1 is Pedro; with no row picked, the attach button only toasts.
        pick(screen, 1);
        click(screen, R.id.btnpicvisit);
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // the picture in the gallery: a MediaStore entry and its file
        ContentValues entry = new ContentValues();
        entry.put(MediaStore.Images.Media.DISPLAY_NAME, "pedro-face.jpg");
        // Inserting a MediaStore entry yields the DATA path the screen will read; the five-byte
        // file is written at that path.
        Uri picked = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry);
        File photo;
        try (Cursor c = screen.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        // Delivers the gallery result as if the user had picked this image.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload runs in the background, so the test waits for the stored file name; the FTP
        // copy must then have five bytes.
        waitUntil(() -> photo.getName().equals(value("SELECT VisitorImageurl FROM visitors WHERE Name = 'Pedro'")));
        assertEquals(5, new File(FTP_ROOT, LOCATION + "/images/" + photo.getName()).length());

        // The guard's screen downloads the same picture for Pedro, row 1 there too, and must open
        // the same five bytes.
        Mysecurity gate = openFromMenu("guard", "g1", "", R.id.visitlog);
        clickAndWait(gate, R.id.ldarival, DONE);
        pick(gate, 1);
        click(gate, R.id.btnviewvisitor);
        waitUntil(() -> shadowOf(gate).peekNextStartedActivity() != null);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(new File(shadowOf(gate).getNextStartedActivity().getData().getPath()).toPath()));
    }

    @Test
    public void aVisitWithoutEntryOrExitDateStillListsAndBackOpensTheMenuOnce() throws Exception {
        visitor("Pedro", 11, "7", 1);
        visitor("Juana", 11, "7", 0);
        sql("UPDATE visitors SET Entrydate = NOW() WHERE Name = 'Juana'");
        // a server that gives the dates of a visit not yet entered or left as NULL
        failProcedure("evpmyVisitors");
        // NULLIF turns the 1900-01-01 date back into NULL, so Pedro's row has no dates and Juana's
        // has no exit date.
        sql("CREATE PROCEDURE evpmyVisitors(u TEXT, c TEXT, n TEXT) SELECT NULLIF(Entrydate, '1900-01-01 00:00:00') AS Entrydate, "
                + "NULLIF(Exitdate, '1900-01-01 00:00:00') AS Exitdate, VisitorId, Name, Phone, IdType, IDnumber, expecteddate, cancel, "
                + "Note, permanent FROM visitorlist WHERE UserId = u ORDER BY expecteddate DESC");
        Myvisitors screen = openFromResidentMenu();
        assertEquals("Pedro|Juana", names(screen));
        // pressBack returns 1, so back opens the menu exactly once.
        assertEquals(1, pressBack(screen));
    }

    @Test
    public void failedAddSaveAndRemoveShowTheServerErrorAndNoReload() throws Exception {
        visitor("Pedro", 11, "7", 1);
        Myvisitors screen = openFromResidentMenu();
        failProcedure("evpmyAddvisitors", "evpmyUpdateVisitor", "evpmyRemoveVisitor");
        // Row 0 stays picked for all three buttons; each failed write must show SQLerror after the
        // confirm and no LOADED toast.
        pick(screen, 0);
        for (int button : new int[]{R.id.lduseradd, R.id.lbsave, R.id.lbresremove}) {
            click(screen, button);
            confirmAndWait(thjbgdgg.SQLerror);
            assertFalse(ShadowToast.showedToast(LOADED));
        }
    }
}
