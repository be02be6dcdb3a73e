/*
 * Tests the home owner screen opened from the admin menu. It covers listing owners and filling the
 * user spinner, searching by owner name or by lot, and adding, saving and removing owners. It also
 * checks required fields, server and network errors, and uploading and viewing an owner's picture.
 * Each test starts from cleaned tables with Ana on lot 7 (status 1) and Bob on lot 8 (status 0),
 * linked to users 5 and 6.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.*;

import android.widget.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Home owners, from the admin menu. */
public class HomeownerTest extends ScreensBase {
    Homeowner screen;

    @Before
    public void openFromTheAdminMenu() throws Exception {
        clean();
        sql("INSERT INTO users (UserId, communityId, Username, Password) VALUES (5, 1, 'arivera', 'a'), (6, 1, 'bcruz', 'b')");
        sql("INSERT INTO homeowners (HomeOwnerId, communityId, HomeOwner, Lot, Status, UserId) VALUES (1, 1, 'Ana Rivera', '7', 1, 5), (2, 1, 'Bob Cruz', '8', 0, 6)");
        screen = open(loginAndOpen("admin", "admin", "1"), R.id.imhomeowners);
    }

    @Test
    public void opensWithOwnersAndUsersAndSearchesByNameAndLot() {
        rows(screen, 2);
        Spinner users = screen.findViewById(R.id.euser);
        // The spinner fills in the background and holds three logins: admin, arivera and bcruz.
        waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() == 3);
        type(screen, R.id.edfname, "Rivera");
        // Searching for Rivera leaves one row and narrows the user spinner to that owner's login.
        assertEquals("Home Owner: Ana Rivera ", rowText(reload(screen, R.id.ldresearch, 1), 0, R.id.ohome));
        waitUntil(() -> users.getAdapter().getCount() == 1 && "arivera".equals(users.getSelectedItem()));
        // The name is cleared so the second search filters on the lot alone.
        type(screen, R.id.edfname, "");
        type(screen, R.id.edlot, "8");
        assertEquals("Lot: 8 ", rowText(reload(screen, R.id.ldresearch, 1), 0, R.id.olot));
    }

    @Test
    public void selectAddSaveAndRemove() throws Exception {
        select(rows(screen, 2), 0);
        assertEquals("Home Owner: Ana Rivera  Selected", ShadowToast.getTextOfLatestToast());
        // Selecting a row copies the owner's lot into the edit field and the owner's status into
        // the checkbox.
        assertEquals("7", text(screen, R.id.tblot));
        assertTrue(((CheckBox) screen.findViewById(R.id.cbstaus)).isChecked());

        type(screen, R.id.tboname, "Carl Diaz");
        type(screen, R.id.tblot, "9");
        Spinner users = screen.findViewById(R.id.euser);
        waitUntil(() -> users.getAdapter() != null);
        users.setSelection(2); // admin, arivera, bcruz
        // The new owner is stored with status 1 because the checkbox is still ticked from Ana's
        // selection, and with user 6 from the spinner.
        ListView lv = confirmed(screen, R.id.lduseradd, 3);
        assertEquals("6", value("SELECT UserId FROM homeowners WHERE HomeOwner = 'Carl Diaz' AND Lot = '9' AND Status = 1"));

        select(lv, 1); // Bob Cruz, lot 8
        type(screen, R.id.tblot, "10");
        // Saving updates the selected row by its id, so Bob keeps HomeOwnerId 2 and gets the new
        // lot.
        lv = confirmed(screen, R.id.lbsave, 3);
        assertEquals("10", value("SELECT Lot FROM homeowners WHERE HomeOwnerId = 2"));

        select(lv, 0); // lots sort as text: 10, 7, 9
        // Row 0 is now Bob on lot 10, and removing him leaves two rows.
        confirmed(screen, R.id.lbresremove, 2);
        assertNull(value("SELECT 1 FROM homeowners WHERE HomeOwnerId = 2"));
    }

    @Test
    public void failedChangesAndSearchesShowTheServerErrorAndBackOpensTheMenuOnce() throws Exception {
        select(rows(screen, 2), 0);
        // Add, save and remove each call a procedure that now fails, so each must show the server
        // error.
        failProcedure("evphomeadd", "evphomeupd", "evphomedel");
        saysServerError(screen, true, R.id.lduseradd, R.id.lbsave, R.id.lbresremove);
        failProcedure("evphomeview");
        saysServerError(screen, false, R.id.ldresearch);
        // Without a connection the search shows Nointernet instead of the server error.
        disconnect();
        click(screen, R.id.ldresearch);
        waitForToast(thjbgdgg.Nointernet);
        assertEquals(1, pressBack(screen));
    }

    @Test
    public void saveNeedsOwnerAndLotAndRemoveNeedsASelection() {
        rows(screen, 2);
        // The checks run in order: first the owner name, then the lot.
        click(screen, R.id.lbsave);
        assertEquals("Please house owner", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.tboname, "Ana Rivera");
        click(screen, R.id.lbsave);
        assertEquals("Please lot number", ShadowToast.getTextOfLatestToast());
        // Remove with no row selected is refused with the hremove toast.
        click(screen, R.id.lbresremove);
        assertEquals(thjbgdgg.hremove, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attachedPictureIsUploadedRecordedAndViewed() throws Exception {
        select(rows(screen, 2), 1);
        // The picked file must reach the FTP store byte for byte, and its name must be stored as
        // Pictureurl of owner 2.
        File picture = picture(new File("target/gallery/owner-bob.png"));
        pickPicture(screen, R.id.btnpic, picture);
        waitForValue("owner-bob.png", "SELECT Pictureurl FROM homeowners WHERE HomeOwnerId = 2");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(ftpImage("owner-bob.png").toPath()));

        // A reload is needed so that Bob's row carries the new picture name before it is viewed.
        select(reload(screen, R.id.ldresearch, 2), 1);
        click(screen, R.id.viewpic);
        assertEquals(8, shownPictureWidth());
    }
}
