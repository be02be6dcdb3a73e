/*
 * Tests the residents screen a home administrator opens from the resident menu. The screen lists
 * the residents on the admin's lots and offers those lots for new residents. It creates a login
 * and a resident from typed names, selects, edits and removes residents, shows their pictures, and
 * reports server and network errors. Each test starts from cleaned tables with one home admin
 * owning lots 7 and 8, one resident on each of those lots, and one resident on lot 9 who must not
 * appear.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.*;

import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A home administrator's residents, from the resident menu. */
public class HomeownerResidentsTest extends ScreensBase {
    HomeownerResidents screen;

    @Before
    public void openFromTheResidentMenu() throws Exception {
        clean();
        // User 5 is the home admin, and users 6 and 7 are the logins of the two residents.
        sql("INSERT INTO users (UserId, communityId, Username, Password, Homeadmin) VALUES (5, 1, 'hadmin', 'h', 1), (6, 1, 'ana', 'a', 0), (7, 1, 'ben', 'b', 0)");
        // Two homeowner rows for the same admin give the lot spinner its two entries, 7 and 8.
        sql("INSERT INTO homeowners (communityId, HomeOwner, Lot, UserId) VALUES (1, 'Hal Admin', '7', 5), (1, 'Hal Admin', '8', 5)");
        // The third resident lives on lot 9, outside the admin's lots, so the lists here expect
        // two rows.
        sql("INSERT INTO residents (TenantId, UserId, communityId, FirstName, LastName, LotNumber, MaintenancePaymentStatus, Pictureurl) VALUES "
                + "(6, 6, 1, 'Ana', 'Rivera', '7', 1, 'res-ana.png'), (7, 7, 1, 'Ben', 'Cruz', '8', 0, ''), (8, 1, 1, 'Other', 'Lot', '9', 0, '')");
        screen = open(loginAndOpen("hadmin", "h", ""), R.id.imresidents);
    }

    @Test
    public void opensWithTheResidentsAndLotsOfTheHomeAdmin() {
        // The name text of a row keeps a trailing space.
        assertEquals("Name Ana Rivera ", rowText(rows(screen, 2), 0, R.id.name));
        Spinner lots = screen.findViewById(R.id.elot);
        // The lot spinner fills in the background, so the test waits for both lots before reading
        // the selection.
        waitUntil(() -> lots.getAdapter() != null && lots.getAdapter().getCount() == 2);
        assertEquals("7", lots.getSelectedItem());
    }

    @Test
    public void addNeedsPasswordAndNamesThenMakesTheLoginAndResident() throws Exception {
        rows(screen, 2);
        // Each click stops at the first blank field, in the order password, first name, last name;
        // typing that field's value lets the next click reach the next check.
        String[] messages = {"Password", "First name", "Last name"};
        int[] ids = {R.id.edrassword, R.id.edfname, R.id.edlname};
        String[] values = {"pw", "Carla", "Mendez"};
        for (int i = 0; i < 3; i++) {
            click(screen, R.id.lduseradd);
            assertEquals(messages[i] + " cannot be blank....", ShadowToast.getTextOfLatestToast());
            type(screen, ids[i], values[i]);
        }
        Spinner lots = screen.findViewById(R.id.elot);
        waitUntil(() -> lots.getAdapter() != null && lots.getAdapter().getCount() == 2);
        // Position 1 is lot 8, which the database check below expects.
        lots.setSelection(1);
        confirmed(screen, R.id.lduseradd, 3);
        // Carla Mendez gives cmendez: the first letter of the first name followed by the last
        // name, in lower case.
        assertEquals("cmendez", text(screen, R.id.genusername));
        // The new login must keep the typed password and be active (1).
        assertEquals("pw 1", value("SELECT CONCAT(u.Password, ' ', u.Active) FROM users u JOIN residents r ON r.UserId = u.UserId "
                + "WHERE u.Username = 'cmendez' AND r.FirstName = 'Carla' AND r.LastName = 'Mendez' AND r.LotNumber = '8'"));
    }

    @Test
    public void failedChangesAndLoadsShowTheServerErrorAndBackOpensTheMenuOnce() throws Exception {
        select(rows(screen, 2), 1);
        type(screen, R.id.edrassword, "pw");
        type(screen, R.id.edfname, "Carla");
        type(screen, R.id.edlname, "Mendez");
        // Both procedures fail, so adding and removing must each show the server error.
        failProcedure("epvXLSENuandResident", "epvdeleteresidentbyUserId");
        saysServerError(screen, true, R.id.lduseradd, R.id.lbresremove);
        // Back must start exactly one screen, the menu.
        assertEquals(1, pressBack(screen));

        // A fresh screen whose load procedure fails shows SQLerror, and after disconnecting a
        // fresh screen shows Nointernet instead.
        failProcedure("evpmyHomeadminResident");
        ShadowToast.reset();
        Robolectric.buildActivity(HomeownerResidents.class).setup();
        waitForToast(thjbgdgg.SQLerror);
        disconnect();
        Robolectric.buildActivity(HomeownerResidents.class).setup();
        waitForToast(thjbgdgg.Nointernet);
    }

    @Test
    public void selectEditAndRemove() throws Exception {
        select(rows(screen, 2), 1);
        // Selecting a row toasts its name text followed by Selected; Ben's text ends in a space,
        // so two spaces come before Selected.
        assertEquals("Name Ben Cruz  Selected", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.lbedit);
        // Edit only starts residentA; the test never builds that screen.
        assertEquals("residentA", started(screen));
        confirmed(screen, R.id.lbresremove, 1);
        // Removal must delete both the resident row and the user row of user 7, so the sum of the
        // two counts is 0.
        assertEquals("0", value("SELECT (SELECT COUNT(*) FROM residents WHERE UserId = 7) + (SELECT COUNT(*) FROM users WHERE UserId = 7)"));
    }

    @Test
    public void selectedResidentsPictureIsShown() throws Exception {
        // Ana's picture is placed at the FTP path before she is selected, and 8 is the width the
        // viewer must then show.
        picture(ftpImage("res-ana.png"));
        select(rows(screen, 2), 0);
        click(screen, R.id.viewpic);
        assertEquals(8, shownPictureWidth());
    }
}
