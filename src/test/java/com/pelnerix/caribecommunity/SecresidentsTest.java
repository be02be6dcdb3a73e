/*
 * Tests the guard's resident lookup and the visitor screen it opens for a picked resident, using
 * the gate fixtures of GateTestBase. A search with no filters lists three residents; lot and
 * partial-name filters narrow it. Picking a resident sets the user id that the visitor screen
 * uses. openForJose seeds visitors from two registrars, so the tests can check that the list,
 * adds, saves and removes follow the guard and the picked date. The last tests replace procedures
 * to force server errors and missing entry and exit times.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class SecresidentsTest extends GateTestBase {
    static Secresidents openResidents() throws Exception {
        return openFromMenu("guard", "g1", "", R.id.resowner);
    }

    @Test
    public void searchesResidentsByLotAndName() throws Exception {
        Secresidents screen = openResidents();
        clickAndWait(screen, R.id.ldresearch, DONE);
        // With no filters, all three residents are listed in this order.
        assertEquals("Admin Caribe |Maria Lopez |Jose Diaz ", column(screen, R.id.name));
        type(screen, R.id.edlot, "9");
        clickAndWait(screen, R.id.ldresearch, DONE);
        assertEquals("Jose Diaz ", column(screen, R.id.name));
        // Jose's and Maria's rows show different pay icons.
        assertEquals(R.drawable.x, icon(row(screen, 0), R.id.pay));
        type(screen, R.id.edlot, "");
        type(screen, R.id.edfname, "Mar");
        type(screen, R.id.edlname, "Lop");
        clickAndWait(screen, R.id.ldresearch, DONE);
        assertEquals("Maria Lopez ", column(screen, R.id.name));
        assertEquals(R.drawable.y, icon(row(screen, 0), R.id.pay));
    }

    @Test
    public void showsTheSelectedResidentsPicture() throws Exception {
        // The 40-pixel-wide PNG is placed on the FTP root under Maria's picture name, and the
        // shown bitmap's width proves it was downloaded.
        try (FileOutputStream out = new FileOutputStream(new File(FTP_ROOT, LOCATION + "/images/maria.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Secresidents screen = openResidents();
        type(screen, R.id.edlot, "7");
        clickAndWait(screen, R.id.ldresearch, DONE);
        pick(screen, 0);
        click(screen, R.id.viewpic);
        waitUntil(() -> screen.image.getDrawable() != null);
        assertEquals(40, ((BitmapDrawable) screen.image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void addVisitorNeedsASelectedResident() throws Exception {
        Secresidents screen = openResidents();
        click(screen, R.id.ldadvisit);
        assertEquals("Please select a resident", toast());
        clickAndWait(screen, R.id.ldresearch, DONE);
        pick(screen, 2);
        click(screen, R.id.ldadvisit);
        assertEquals(secMyvisitors.class.getName(), started(screen));
        // Picking row 2, Jose, leaves his id 12 in thjbgdgg.userid for the visitor screen.
        assertEquals("12", thjbgdgg.userid);
    }

    /** The guard registered Pedro and Juana (tomorrow), Maria registered Luis; the guard opens Jose's visitors. */
    static secMyvisitors openForJose() throws Exception {
        // UserId 11 and RegisteredBy 10 put Pedro and Juana under the guard's name, while Luis is
        // registered by 11.
        sql("INSERT INTO visitors (communityId, UserId, RegisteredBy, Name, IdType, expecteddate, Lot) VALUES (1,11,10,'Pedro','Passport',CURDATE(),'7'), "
                + "(1,11,10,'Juana','Passport',CURDATE() + INTERVAL 1 DAY,'7'), (1,11,11,'Luis','',CURDATE(),'7')");
        Secresidents residents = openResidents();
        type(residents, R.id.edlot, "9");
        clickAndWait(residents, R.id.ldresearch, DONE);
        pick(residents, 0);
        click(residents, R.id.ldadvisit);
        secMyvisitors screen = next(residents);
        waitForToast(DONE);
        return screen;
    }

    @Test
    public void listsTheGuardsVisitorsForThePickedDate() throws Exception {
        secMyvisitors screen = openForJose();
        // Luis is missing because the guard did not register him; Juana is listed ahead of Pedro.
        assertEquals("Juana|Pedro", names(screen));
        pickDate(screen, TOMORROW);
        clickAndWait(screen, R.id.ldresearch, DONE);
        assertEquals("Expected Date: " + TOMORROW, column(screen, R.id.vdate));
    }

    @Test
    public void addsAVisitorForTheSelectedResident() throws Exception {
        secMyvisitors screen = openForJose();
        click(screen, R.id.lduseradd);
        assertEquals("Please type name", toast());
        type(screen, R.id.tbname, "Marta");
        click(screen, R.id.lduseradd);
        assertEquals("Please select expected date", toast());
        pickDate(screen, TOMORROW);
        click(screen, R.id.lduseradd);
        confirmAndWait(DONE);
        // The new row carries Jose's id 12, the guard's id 10 as registrar and lot 9.
        assertEquals("12|10|9|" + TOMORROW, value("SELECT CONCAT_WS('|', UserId, RegisteredBy, Lot, expecteddate) FROM visitors WHERE Name = 'Marta'"));
        // After the add the list shows tomorrow's visitors, Marta and Juana.
        assertEquals("Marta|Juana", names(screen));
    }

    @Test
    public void savesAndRemovesTheSelectedVisitor() throws Exception {
        secMyvisitors screen = openForJose();
        click(screen, R.id.lbresremove);
        assertEquals(thjbgdgg.hremove, toast());
        pick(screen, 0);
        type(screen, R.id.tbphone, "555-2");
        type(screen, R.id.tbnote, "red car");
        click(screen, R.id.lbsave);
        confirmAndWait(DONE);
        assertEquals("555-2|red car|Passport|" + TOMORROW, value("SELECT CONCAT_WS('|', Phone, Note, IdType, expecteddate) FROM visitors WHERE Name = 'Juana'"));
        assertEquals("Juana", names(screen)); // the list follows the selected visitor's date
        pick(screen, 0);
        click(screen, R.id.lbresremove);
        confirmAndWait(DONE);
        // After the confirmed remove, no row named Juana is left.
        assertNull(value("SELECT VisitorId FROM visitors WHERE Name = 'Juana'"));
        assertEquals("", names(screen));
    }

    @Test
    public void backKeyOpensTheScreenBeforeOnce() throws Exception {
        // pressBack is expected to return 1 for the visitor screen and for each of the three
        // screens the guard's menu opens.
        assertEquals(1, pressBack(openForJose()));
        Activity menu = loginAndOpen("guard", "g1", "");
        for (int button : new int[]{R.id.visitlog, R.id.permavisit, R.id.resowner}) {
            click(menu, button);
            assertEquals(1, pressBack(next(menu)));
        }
    }

    @Test
    public void failedVisitorWritesAndLoadsSaySo() throws Exception {
        secMyvisitors screen = openForJose();
        failProcedure("evpmyAddsecvisitors", "evpmyUpdateVisitorsec", "evpmyRemoveVisitor");
        type(screen, R.id.tbname, "Marta");
        pickDate(screen, TOMORROW);
        saysServerError(screen, true, R.id.lduseradd);
        pick(screen, 0);
        saysServerError(screen, true, R.id.lbsave); // SaveB (no id type picked), then SaveA
        ((Spinner) screen.findViewById(R.id.dpidtype)).setSelection(1);
        saysServerError(screen, true, R.id.lbsave, R.id.lbresremove);
        failProcedure("evpmyVisitorssec");
        // With the list procedure failing, a search shows the SQLerror text.
        clickAndWait(screen, R.id.ldresearch, thjbgdgg.SQLerror);
    }

    @Test
    public void visitorsWithoutEntryOrExitTimesAreListed() throws Exception {
        proceduresDropped = true; // SQL Server's NULL where the stand-in's view gives 1900-01-01; restored after the test
        sql("CREATE OR REPLACE PROCEDURE evpmyVisitorssec(u TEXT, c TEXT, w TEXT) SELECT EntryTime AS Entrydate, ExitTime AS Exitdate,"
                + " VisitorId, Name, Phone, IdType, IDnumber, expecteddate, cancel, Note, permanent FROM visitorlist WHERE RegisteredBy = u");
        secMyvisitors screen = openForJose();
        // Null times give the bare labels with nothing after them.
        assertEquals("Entry Date: |Entry Date: ", column(screen, R.id.vendate));
        assertEquals("Exit Date: |Exit Date: ", column(screen, R.id.vexdate));
    }
}
