/*
 * Exercises the guard's visitor log screen (Mysecurity) and the permanent-visitor screen
 * (MysecurityPermanent) under Robolectric, opening each from the menu as user "guard". Every test
 * seeds visitors with visitor(...) before opening a screen, because the lists are read from the
 * database only when a load button is clicked, and clickAndWait blocks until the DONE toast so
 * assertions see the reloaded list. Entry and exit first ask a confirm question and write the
 * visitor row only after it is accepted. The failure tests swap in failing or rewritten stored
 * procedures so the error paths show thjbgdgg.SQLerror instead of reloading.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MysecurityTest extends GateTestBase {
    /**
     * Toast both screens show when the picked visitor's host is user 13; the requester-detail and
     * picture buttons expect it for Zoe and Beto.
     */
    static final String ELSEWHERE = "Olga Owner is a Home Owner that does not live in the community!";

    Mysecurity openGate() throws Exception {
        return openFromMenu("guard", "g1", "", R.id.visitlog);
    }

    @Test
    public void arrivalsAreTodaysVisitorsOfTheLotAndNameWithTheirIcons() throws Exception {
        // Only lot 7 visitors named like "Ruiz" for today should list: Ana is on lot 9, and Tomas
        // (-1) and Lena (3) fall outside today, so Juana and Pedro remain, in that order.
        visitor("Pedro Ruiz", 11, "7", 0);
        // The extra image name gives Juana the attachments icon on row 0, while Pedro on row 1
        // keeps noattachments.
        visitor("Juana Ruiz", 11, "7", 0, 0, "juana.png");
        visitor("Ana Ruiz", 12, "9", 0);
        visitor("Tomas Ruiz", 11, "7", -1);
        visitor("Lena Ruiz", 11, "7", 3);
        Mysecurity gate = openGate();
        type(gate, R.id.edlot, "7");
        type(gate, R.id.edvfname, "Ruiz");
        clickAndWait(gate, R.id.ldarival, DONE);
        assertEquals("Juana Ruiz|Pedro Ruiz", names(gate));
        assertEquals(R.drawable.attachments, icon(row(gate, 0), R.id.attachment));
        assertEquals(R.drawable.noattachments, icon(row(gate, 1), R.id.attachment));
        // Clearing the lot drops the lot filter while the name filter stays, so Ana of lot 9 joins
        // the list at row 2 and shows walkingred.
        type(gate, R.id.edlot, "");
        clickAndWait(gate, R.id.ldarival, DONE);
        assertEquals(R.drawable.walkingred, icon(row(gate, 2), R.id.pay)); // Ana, whose host has not paid
    }

    @Test
    public void entryAndExitAreConfirmedAndMoveVisitorsThroughDepartures() throws Exception {
        visitor("Pedro", 11, "7", 0);
        visitor("Juana", 11, "7", 0);
        Mysecurity gate = openGate();
        // With no row picked, entry and exit only show the hrgrant and hrremove hints and ask
        // nothing.
        click(gate, R.id.ldentryx);
        assertEquals(thjbgdgg.hrgrant, toast());
        click(gate, R.id.lbexitx);
        assertEquals(thjbgdgg.hrremove, toast());
        clickAndWait(gate, R.id.ldarival, DONE);
        // Row 1 is Pedro, since arrivals list Juana first; after his confirmed entry he is the
        // only departure, and after his confirmed exit departures are empty.
        pick(gate, 1);
        click(gate, R.id.ldentryx);
        assertEquals(thjbgdgg.Sgrant, question());
        confirmAndWait(DONE);
        clickAndWait(gate, R.id.lddepart, DONE);
        assertEquals("Pedro", names(gate));
        pick(gate, 0);
        click(gate, R.id.lbexitx);
        assertEquals(thjbgdgg.Sregrant, question());
        confirmAndWait(DONE);
        clickAndWait(gate, R.id.lddepart, DONE);
        assertEquals("", names(gate));
    }

    @Test
    public void visitorsPictureIsDownloadedAndOpenedInAViewer() throws Exception {
        // The picture must exist under FTP_ROOT/LOCATION/images for the download to find it; the
        // viewer intent's file must then hold the same three bytes.
        Files.write(new File(FTP_ROOT, LOCATION + "/images/juana.png").toPath(), new byte[]{7, 7, 7});
        visitor("Pedro", 11, "7", 0);
        visitor("Juana", 11, "7", 0, 0, "juana.png");
        Mysecurity gate = openGate();
        clickAndWait(gate, R.id.ldarival, DONE);
        // Row 1 is Pedro, who has no image, so only a toast appears; row 0 is Juana, whose file is
        // downloaded and opened.
        pick(gate, 1);
        click(gate, R.id.btnviewvisitor);
        assertEquals("No image attached!", toast());
        pick(gate, 0);
        click(gate, R.id.btnviewvisitor);
        waitUntil(() -> shadowOf(gate).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(gate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " image/*", viewer.getAction() + " " + viewer.getType());
        assertArrayEquals(new byte[]{7, 7, 7}, Files.readAllBytes(new File(viewer.getData().getPath()).toPath()));
    }

    @Test
    public void requesterDetailsOpenTheHostOrSayTheHostLivesElsewhere() throws Exception {
        visitor("Pedro", 11, "7", 0);
        visitor("Zoe", 13, "3", 0);
        Mysecurity gate = openGate();
        clickAndWait(gate, R.id.ldarival, DONE);
        // Row 0 is Zoe, hosted by user 13, giving the ELSEWHERE toast; row 1 is Pedro, whose host
        // 11 opens residentA with resUsernameId set to "11".
        pick(gate, 0);
        click(gate, R.id.btnrequesterdetails);
        assertEquals(ELSEWHERE, toast());
        pick(gate, 1);
        click(gate, R.id.btnrequesterdetails);
        assertEquals(residentA.class.getName(), started(gate));
        assertEquals("11", thjbgdgg.resUsernameId);
    }

    MysecurityPermanent openPermanent() throws Exception {
        // Rosa and Beto are permanent visitors dated 30 days back; Pedro is an ordinary visitor
        // for today and must stay off the permanent list.
        visitor("Rosa", 11, "7", -30, 1, "");
        visitor("Beto", 13, "9", -30, 1, "");
        visitor("Pedro", 11, "7", 0);
        MysecurityPermanent screen = openFromMenu("guard", "g1", "", R.id.permavisit);
        clickAndWait(screen, R.id.ldarival, DONE);
        return screen;
    }

    @Test
    public void listsPermanentVisitorsAndOpensTheirHosts() throws Exception {
        MysecurityPermanent screen = openPermanent();
        assertEquals("Rosa|Beto", names(screen));
        pick(screen, 1);
        click(screen, R.id.viewpic);
        assertEquals(ELSEWHERE, toast());
        pick(screen, 0);
        click(screen, R.id.viewpic);
        assertEquals(residentA.class.getName(), started(screen));
        // The permanent screen hands the host over in restenantid, where the log screen uses
        // resUsernameId.
        assertEquals("11", thjbgdgg.restenantid);
    }

    @Test
    public void entryAndExitButtonsAreConfirmedAndRecorded() throws Exception {
        MysecurityPermanent screen = openPermanent();
        click(screen, R.id.ldentryx);
        assertEquals(thjbgdgg.hrgrant, toast());
        click(screen, R.id.lbexitx);
        assertEquals(thjbgdgg.hrremove, toast());
        pick(screen, 0);
        click(screen, R.id.ldentryx);
        assertEquals(thjbgdgg.Sgrant, question());
        decline();
        // Declining cancels before any write, so Rosa's Entrydate stays null.
        assertEquals("Process canceled...", toast());
        assertNull(value("SELECT Entrydate FROM visitors WHERE Name = 'Rosa'"));
        click(screen, R.id.ldentryx);
        confirmAndWait(DONE);
        // The CURDATE filter proves the confirmed entry is stamped today, with EntryBy 10; the
        // exit check below expects ExitBy 10 as well.
        assertEquals("10", value("SELECT EntryBy FROM visitors WHERE Name = 'Rosa' AND DATE(Entrydate) = CURDATE()"));
        click(screen, R.id.lbexitx);
        assertEquals(thjbgdgg.Sregrant, question());
        confirmAndWait(DONE);
        assertEquals("10", value("SELECT ExitBy FROM visitors WHERE Name = 'Rosa' AND Exitdate IS NOT NULL"));
    }

    @Test
    public void departOnThePermanentScreenListsTheVisitorsInside() throws Exception {
        MysecurityPermanent screen = openPermanent();
        pick(screen, 0);
        click(screen, R.id.ldentryx);
        confirmAndWait(DONE);
        clickAndWait(screen, R.id.lddepart, DONE);
        assertEquals("Rosa", names(screen));
    }

    @Test
    public void failedEntryAndExitSaySoAndDoNotReload() throws Exception {
        // Both update procedures fail before either screen opens; each screen then picks row 0 and
        // saysServerError checks the entry and exit buttons.
        failProcedure("evpSecurityUpdateEntry", "evpSecurityUpdateExit");
        MysecurityPermanent permanent = openPermanent();
        Mysecurity gate = openGate();
        clickAndWait(gate, R.id.ldarival, DONE);
        for (Activity screen : new Activity[]{gate, permanent}) {
            pick(screen, 0);
            saysServerError(screen, true, R.id.ldentryx, R.id.lbexitx);
        }
    }

    @Test
    public void visitorsWithoutEntryOrExitTimesAreListedAndFailedLoadsSaySo() throws Exception {
        visitor("Pedro", 11, "7", 0);
        proceduresDropped = true; // SQL Server's NULL where the stand-in's view gives 1900-01-01; restored after the test
        // Redefines both list procedures to return the raw EntryTime and ExitTime, so a visit not
        // yet entered or left comes back with NULL dates.
        String rows = " SELECT EntryTime AS Entrydate, ExitTime AS Exitdate, VisitorId, Name, Phone, IdType, IDnumber, Note, expecteddate,"
                + " Lot, UserId, TenantId, VisitorImageurl, Attachment, Maintenacepay, FirstName, LastName FROM visitorlist";
        sql("CREATE OR REPLACE PROCEDURE evpSecurityViewEntryVisitors(c TEXT, d TEXT, l TEXT, n TEXT)" + rows);
        sql("CREATE OR REPLACE PROCEDURE evpSecurityViewExitVisitors(c TEXT, l TEXT, n TEXT)" + rows + " WHERE ExitTime IS NULL");
        Mysecurity gate = openGate();
        clickAndWait(gate, R.id.ldarival, DONE);
        // With NULL dates the labels still show, just with empty values after them.
        assertEquals("Entry Date: |Exit Date: ", text(row(gate, 0), R.id.vendate) + "|" + text(row(gate, 0), R.id.vexdate));
        pick(gate, 0);
        click(gate, R.id.ldentryx);
        confirmAndWait(DONE);
        clickAndWait(gate, R.id.lddepart, DONE);
        // The departures procedure keeps only rows whose ExitTime is NULL, so the entered Pedro
        // lists with an empty exit date.
        assertEquals("Pedro|Exit Date: ", names(gate) + "|" + text(row(gate, 0), R.id.vexdate));
        failProcedure("evpSecurityViewExitVisitors");
        // Each list procedure is then made to fail in turn, and its load button must show
        // SQLerror.
        clickAndWait(gate, R.id.lddepart, thjbgdgg.SQLerror);
        failProcedure("evpSecurityViewEntryVisitors");
        clickAndWait(gate, R.id.ldarival, thjbgdgg.SQLerror);
    }
}
