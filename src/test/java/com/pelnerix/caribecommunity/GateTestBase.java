/*
 * Shared setup and helpers for tests of the gate and visitor screens. Before each test it empties
 * the visitors table, seeds fixed users and residents, and clears the static selection fields on
 * thjbgdgg, so every test starts with nothing selected. A test adds visitors with visitor and
 * reaches a screen by logging in and clicking a menu button. It then drives that screen with
 * helpers that click, wait for a toast, answer dialogs, pick dates and read list rows. next and
 * started both take the menu's next started intent off the queue, so each launch can be read only
 * once.
 */
package com.pelnerix.caribecommunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import java.sql.*;
import java.time.LocalDate;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

/** The gate's and the visitors' screens, opened as the app opens them. */
public abstract class GateTestBase extends AppTestBase {
    /**
     * Fixed when the class loads and taken from the JVM clock, whereas visitor dates come from the
     * database's CURDATE().
     */
    static final LocalDate TOMORROW = LocalDate.now().plusDays(1);
    /**
     * Toast texts a test waits for after an action or a load finishes, passed to clickAndWait,
     * confirmAndWait or waitForToast.
     */
    static final String DONE = "Process complete", LOADED = "Data load complete";

    /** Guard, chief (also admin), residents Maria (lot 7) and Jose (lot 9), an owner living elsewhere; no visitors. */
    @Before
    public void seedPeople() throws Exception {
        // Visitor inserts carry no id, so visitors are deleted each time to stop rows piling up
        // across tests; users and residents use fixed ids with INSERT IGNORE, so a row that
        // already exists is skipped instead of failing.
        sql("DELETE FROM visitors");
        // User 14 has both Securityadmin and Admin set, user 10 has Securityadmin only, and users
        // 11 to 13 have neither flag.
        sql("INSERT IGNORE INTO users (UserId, communityId, Username, Password, Firstname, Lastname, Securityadmin, Admin) VALUES "
                + "(10,1,'guard','g1','Gina','Guard',1,0), (11,1,'maria','m1','Maria','Lopez',0,0), (12,1,'jose','j1','Jose','Diaz',0,0), "
                + "(13,1,'owner','o1','Olga','Owner',0,0), (14,1,'chief','c1','Carl','Chief',1,1)");
        // Only Maria and Jose get resident rows, so user 13 can log in but has no lot; Maria pays
        // (status 1) and has a picture, while Jose has status 0 and an empty Pictureurl.
        sql("INSERT IGNORE INTO residents (TenantId, UserId, communityId, FirstName, LastName, LotNumber, MaintenancePaymentStatus, "
                + "Pictureurl, Make, Model, LicNo, Address) VALUES (11,11,1,'Maria','Lopez','7',1,'maria.png','Kia','Rio','P123','7 Palm Rd'), "
                + "(12,12,1,'Jose','Diaz','9',0,'','Ford','Ka','F9','9 Palm Rd')");
        // a new app process starts with nothing selected
        thjbgdgg.vid = thjbgdgg.sPictureurl = thjbgdgg.restenantid = thjbgdgg.userid = thjbgdgg.ResidentLot = "";
    }

    /**
     * Shorthand for a visitor who is not permanent and has no image.
     */
    static void visitor(String name, int host, String lot, int days) throws Exception {
        visitor(name, host, lot, days, 0, "");
    }

    /**
     * The host fills both UserId and RegisteredBy, and days counts from the database's current
     * date, so 0 means today and 1 means tomorrow.
     */
    static void visitor(String name, int host, String lot, int days, int permanent, String image) throws Exception {
        sql("INSERT INTO visitors (communityId, UserId, RegisteredBy, Name, expecteddate, Lot, permanent, VisitorImageurl) "
                + "VALUES (1, ?, ?, ?, CURDATE() + INTERVAL ? DAY, ?, ?, ?)", host, host, name, days, lot, permanent, image);
    }

    /**
     * Logs in, clicks the given menu button, and returns the screen that click started, built from
     * the started intent.
     */
    static <T extends Activity> T openFromMenu(String user, String pass, String lot, int button) throws Exception {
        Activity menu = loginAndOpen(user, pass, lot);
        click(menu, button);
        return next(menu);
    }

    /**
     * Fills in the credentials and presses the offline button without waiting, so the caller
     * checks the toast or the started intent itself.
     */
    static volar offlineLogin(String username, String password) {
        volar screen = startLoginScreen();
        type(screen, R.id.lgusername, username);
        type(screen, R.id.lgpassword, password);
        click(screen, R.id.offline);
        return screen;
    }

    /** Opens the screen that `from` started last, as the host would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the intent off the shadow's queue, so a second call for the same launch finds null
        // and fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Toasts from the old screen are cleared so later checks see only the new screen's toasts.
        ShadowToast.reset();
        // The class is resolved from the component name and built with the same intent, so its
        // extras reach onCreate; setup runs create, start and resume.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * Takes the next started intent off the queue like next does, but only reports its class name
     * and builds no screen.
     */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static void clickAndWait(Activity screen, int id, String toast) {
        // Resetting first means the toast being waited for can only come from this click.
        ShadowToast.reset();
        click(screen, id);
        waitForToast(toast);
    }

    static void confirmAndWait(String toast) {
        // Confirms the latest dialog and then waits for the toast that confirmation causes.
        ShadowToast.reset();
        confirm();
        waitForToast(toast);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void decline() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the tasks queued on the main looper so the effects of the button's handler are
        // visible before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CharSequence question() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    static void pickDate(Activity screen, LocalDate date) {
        click(screen, R.id.dtpick);
        // The date button must open a DatePickerDialog, because the cast fails otherwise.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so May (month value 5) is passed as 4.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inflates a fresh row from the adapter instead of reading a laid-out child, so rows that are
     * off screen can be read too.
     */
    static View row(Activity screen, int position) {
        ListView lv = screen.findViewById(R.id.tklist);
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * Passes the position as the row id as well.
     */
    static void pick(Activity screen, int position) {
        ((ListView) screen.findViewById(R.id.tklist)).performItemClick(row(screen, position), position, position);
    }

    /** The texts of view `id` in every row of a list, joined by "|". */
    static String column(ListView lv, int id) {
        // For three rows with texts A, B and C this returns "A|B|C", and an empty list gives an
        // empty string.
        return java.util.stream.IntStream.range(0, lv.getAdapter().getCount())
                .mapToObj(i -> text(lv.getAdapter().getView(i, null, lv), id)).collect(java.util.stream.Collectors.joining("|"));
    }

    static String column(Activity screen, int id) {
        return column((ListView) screen.findViewById(R.id.tklist), id);
    }

    static String names(Activity screen) {
        // Removes every "Name: " prefix, so rows "Name: Ann" and "Name: Bo" give "Ann|Bo".
        return column(screen, R.id.vname).replace("Name: ", "");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searches from the decor view, so any view in the window can be found, including ones
        // outside the content layout.
        return text(screen.getWindow().getDecorView(), id);
    }

    static int icon(View view, int id) {
        // Returns the resource id the shadow recorded when the drawable was created, so tests
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
