/*
 * Drives the report screen end to end: three visitors are seeded, the administrator opens the
 * report from the menu, picks a date range in two date dialogs and checks the CSV that the report
 * writes to external storage and then shares. Robolectric only records the intent the menu starts,
 * so the test builds the screen from that intent itself. A second, empty range must rewrite the
 * same file with its header alone.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReportingTest extends AppTestBase {

    /**
     * Opens the button's date dialog, sets the date and presses OK. The main looper is idled so
     * the date callback has updated the button before the caller reads it. The month is
     * zero-based, so 2 is March.
     */
    static void pick(Reporting screen, int button, int year, int month, int day) {
        click(screen, button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyReportIsWrittenAndSharedAndARangeWithoutVisitsGivesTheHeaderAlone() throws Exception {
        sql("INSERT INTO visitors (communityId, UserId, RegisteredBy, Name, Phone, IdType, IDnumber, expecteddate, Lot, Note) VALUES "
                + "(1, 1, 1, 'Ann Lee', '555', 'ID', 'A1', '2024-03-05', '7', 'x'), "
                + "(1, 1, 1, 'Bob Ray', '556', 'ID', 'B2', '2024-03-09', '8', 'y'), "
                + "(1, 1, 1, 'Out Side', '557', 'ID', 'C3', '2024-04-01', '9', 'z')");
        FimiTickets menu = loginAndOpen("admin", "admin", "1");
        click(menu, R.id.imreport);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(Reporting.class.getName(), open.getComponent().getClassName());
        Reporting screen = Robolectric.buildActivity(Reporting.class, open).setup().get();

        pick(screen, R.id.frombtn, 2024, 2, 1);
        pick(screen, R.id.tobtn, 2024, 2, 31);
        // Picking month 2 is shown as the 1-based, unpadded "3", with a trailing space.
        assertEquals("2024-3-1 ", ((Button) screen.findViewById(R.id.frombtn)).getText().toString());
        assertEquals("2024-3-31 ", ((Button) screen.findViewById(R.id.tobtn)).getText().toString());

        File csv = new File(Environment.getExternalStorageDirectory(), "Myres/Dailyreport.csv");
        click(screen, R.id.viewreport);
        // The file is polled until it holds a header and two rows. The April visitor falls outside
        // 1 to 31 March, so three lines is the full result.
        waitUntil(() -> csv.exists() && read(csv).size() == 3);
        List<String> lines = read(csv);
        assertTrue(lines.get(0).startsWith("Daily report Date: "));
        // Columns in order are expecteddate, Lot, Name, Phone, IdType and IDnumber, then three
        // empty fields, then Note followed by a space and a closing comma.
        assertEquals("2024-03-05,7,Ann Lee,555,ID,A1,,,,x ,", lines.get(1));
        assertEquals("2024-03-09,8,Bob Ray,556,ID,B2,,,,y ,", lines.get(2));

        click(screen, R.id.share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the file Uri of the same CSV that was just checked.
        assertEquals(Uri.fromFile(csv), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // January 2025 has no visitors, so the file must shrink to its header alone. If the report
        // appended to the file, the size would never reach 1.
        pick(screen, R.id.frombtn, 2025, 0, 1);
        pick(screen, R.id.tobtn, 2025, 0, 31);
        click(screen, R.id.viewreport);
        waitUntil(() -> read(csv).size() == 1);
    }

    /**
     * Wraps any read failure in an AssertionError, so callers, including the polling lambdas, need
     * not handle the checked exception.
     */
    static List<String> read(File file) {
        try {
            return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
