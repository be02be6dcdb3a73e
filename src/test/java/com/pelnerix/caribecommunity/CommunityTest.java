/*
 * Drives the notice board screen end to end against the servers that the test base starts. Each
 * test logs in through the login screen and opens the board from the menu. It then checks the
 * list, search, the my-posts list, the form, add, save, remove, gallery upload, viewing a flier,
 * the announcement email and back navigation. Every list load ends with a "Process complete"
 * toast, so the helpers reset toasts before an action and wait for that text after it. Posts are
 * rebuilt before each test, while the extra user and the residents are inserted once for the
 * class.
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
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The notice board, opened from each menu's notice board button, for an administrator and a resident. */
public class CommunityTest extends AppTestBase {
    /**
     * Begins with the PNG signature's first four bytes; the tests write these bytes as a flier and
     * compare files byte for byte after upload and download.
     */
    static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};

    /**
     * Runs once for the class, so Maria's login and both residents last through every test. Maria
     * is resident of lot 7 with UserId 2, and Juan is resident of lot 9 with UserId 0; their
     * EmailList addresses are what the announcement test expects.
     */
    @BeforeClass
    public static void people() throws Exception {
        sql("INSERT INTO users (UserId, communityId, Username, Password, Firstname, Lastname) VALUES (2, 1, 'maria', 'm1', 'Maria', 'Lopez')");
        sql("INSERT INTO residents (UserId, communityId, FirstName, LotNumber, EmailList) VALUES (2, 1, 'Maria', '7', 'maria@example.com')");
        sql("INSERT INTO residents (UserId, communityId, FirstName, LotNumber, EmailList) VALUES (0, 1, 'Juan', '9', 'juan@example.com')");
    }

    /** Four posts: three by the administrator (one with a flier on the FTP server, one for lot 9) and a resident's draft. */
    @Before
    public void posts() throws Exception {
        // Clearing first removes the posts that earlier tests added or edited, and lets ids 1 to 4
        // be inserted again.
        sql("DELETE FROM noticeboard");
        // An empty block marks a post for every lot. Post 1 is the only one with a picture.
        post(1, 1, "Pool closed", "Cleaning on Monday", 1, "", "pool.png", "2024-05-04");
        post(2, 1, "Fair", "Bring food", 1, "7", "", "2024-05-03");
        post(3, 2, "Lost cat", "Grey, answers to Tom", 0, "7", "", "2024-05-02");
        post(4, 1, "Lot nine water", "Pipes", 1, "9", "", "2024-05-01");
        // Puts the flier where the viewing test downloads it, under the location's images folder.
        Files.write(new File(FTP_ROOT, LOCATION + "/images/pool.png").toPath(), PICTURE);
        // The static picture field survives between tests in the same process, so it is reset
        // here.
        thjbgdgg.sPictureurl = "";
    }

    /**
     * Arguments follow the column list: published goes to Active, block to block and picture to
     * NoticeImageurl; communityId is fixed at 1.
     */
    static void post(int id, int user, String subject, String text, int published, String block, String picture, String date) throws Exception {
        sql("INSERT INTO noticeboard (CommunityNoticeBoardId, communityId, UserId, subject, Noticetext, Active, block, NoticeImageurl, createddate)"
                + " VALUES (?, 1, ?, ?, ?, ?, ?, ?, ?)", id, user, subject, text, published, block, picture, date);
    }

    /** Logs in, presses the menu's notice board button and waits for the board's first list. */
    static Community openBoard(String user, String password, String lot) throws Exception {
        // The menu may start other screens before the board, so started intents are drained until
        // the Community one; if none matches, next becomes null and the loop throws.
        Activity menu = loginAndOpen(user, password, lot);
        click(menu, R.id.imnoticeboard);
        Intent next;
        do next = shadowOf(menu).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(Community.class.getName()));
        // Resetting here makes the wait below see the board's own toast, not one left from the
        // login.
        ShadowToast.reset();
        Community board = Robolectric.buildActivity(Community.class, next).setup().get();
        waitForToast("Process complete");
        return board;
    }

    /** Presses a button and waits until the list is loaded again. */
    static void press(Activity board, int id) {
        ShadowToast.reset();
        click(board, id);
        waitForToast("Process complete");
    }

    static void confirmAndWait() {
        ShadowToast.reset();
        confirm();
        waitForToast("Process complete");
    }

    static ListView list(Activity board) {
        return board.findViewById(R.id.tklist);
    }

    /**
     * Asks the adapter for a fresh view with no view to reuse, so the row shows only that
     * position's data.
     */
    static View row(Activity board, int position) {
        ListView lv = list(board);
        return lv.getAdapter().getView(position, null, lv);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String field(Activity board, int id) {
        return ((EditText) board.findViewById(id)).getText().toString();
    }

    /**
     * Each subject reads as displayed, with its "Subject: " prefix.
     */
    static List<String> subjects(Activity board) {
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < list(board).getAdapter().getCount(); i++)
            subjects.add(text(row(board, i), R.id.subject));
        return subjects;
    }

    /**
     * getCreatedFromResId gives the drawable resource the image was made from, which tells y from
     * x and attachments from noattachments.
     */
    static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks the list row with this subject, as the user taps it; returns the row's view. */
    static View select(Activity board, String subject) {
        // indexOf gives -1 when no row has this subject, and getView then fails.
        int position = subjects(board).indexOf("Subject: " + subject);
        View row = row(board, position);
        // performItemClick runs the list's item listener, which fills the form and shows the
        // selection toast.
        list(board).performItemClick(row, position, position);
        return row;
    }

    @Test
    public void administratorSeesEveryPostOfTheCommunityWithItsDetails() throws Exception {
        Community board = openBoard("admin", "admin", "1");
        // The administrator sees all four posts, drafts and other lots included, ordered newest
        // created date first.
        assertEquals(List.of("Subject: Pool closed", "Subject: Fair", "Subject: Lost cat", "Subject: Lot nine water"), subjects(board));
        View pool = row(board, 0), draft = row(board, 2);
        assertEquals("Notice: Cleaning on Monday", text(pool, R.id.noticetext));
        assertEquals("Post by: Admin ", text(pool, R.id.firstname));
        assertEquals("Created: 2024-05-04", text(pool, R.id.createddate));
        // A published post gets y and a draft gets x; a post with a NoticeImageurl gets
        // attachments, while an empty one gets noattachments.
        assertEquals(R.drawable.y, icon(pool, R.id.pub));
        assertEquals(R.drawable.attachments, icon(pool, R.id.attachment));
        assertEquals(R.drawable.x, icon(draft, R.id.pub));
        assertEquals(R.drawable.noattachments, icon(draft, R.id.attachment));
        assertEquals("7", text(draft, R.id.blk));
        assertEquals(View.VISIBLE, board.findViewById(R.id.tbblocks).getVisibility());
    }

    @Test
    public void residentSeesThePublishedPostsForEverybodyAndHisLot() throws Exception {
        Community board = openBoard("maria", "m1", "7");
        // Worked case for lot 7: post 1 is published for everybody and post 2 is published for lot
        // 7, so both show. Post 3 is a draft and post 4 is for lot 9, so neither shows.
        assertEquals(List.of("Subject: Pool closed", "Subject: Fair"), subjects(board));
        // A resident gets neither the block field nor the publish checkbox.
        assertEquals(View.GONE, board.findViewById(R.id.tbblocks).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.postactivex).getVisibility());
    }

    @Test
    public void searchFiltersBySubjectAndTheAdministratorsBlock() throws Exception {
        Community admin = openBoard("admin", "admin", "1");
        type(admin, R.id.edfname, "water");
        press(admin, R.id.ldresearch);
        // "water" matches only post 4, the draft and the other lot included, because this is the
        // administrator.
        assertEquals(List.of("Subject: Lot nine water"), subjects(admin));
        type(admin, R.id.tbblocks, "7");
        press(admin, R.id.ldresearch);
        // With block 7 typed, the result equals what a lot 7 resident sees, even though the
        // subject field still holds "water".
        assertEquals(List.of("Subject: Pool closed", "Subject: Fair"), subjects(admin));

        Community resident = openBoard("maria", "m1", "7");
        type(resident, R.id.edfname, "fai");
        // The lower-case prefix "fai" still finds "Fair".
        press(resident, R.id.ldresearch);
        assertEquals(List.of("Subject: Fair"), subjects(resident));
    }

    @Test
    public void myPostsListsTheAdministratorsPostsOrTheResidentsOwn() throws Exception {
        Community admin = openBoard("admin", "admin", "1");
        press(admin, R.id.ldmy);
        // For the administrator, my posts are those with UserId 1: posts 1, 2 and 4, but not
        // Maria's post 3.
        assertEquals(List.of("Subject: Pool closed", "Subject: Fair", "Subject: Lot nine water"), subjects(admin));

        Community resident = openBoard("maria", "m1", "7");
        press(resident, R.id.ldmy);
        // Maria's own draft shows here although her main list hides it; this list labels the date
        // "date:" instead of "Created: ".
        assertEquals(List.of("Subject: Lost cat"), subjects(resident));
        assertEquals("date:2024-05-02", text(row(resident, 0), R.id.createddate));
    }

    @Test
    public void selectingAPostFillsTheForm() throws Exception {
        Community board = openBoard("admin", "admin", "1");
        select(board, "Fair");
        assertEquals("Fair Selected", ShadowToast.getTextOfLatestToast());
        assertEquals("Fair", field(board, R.id.edfname));
        assertEquals("Bring food", field(board, R.id.ednote));
        // The block field and the checkbox take the post's block and Active values.
        assertEquals("7", field(board, R.id.tbblocks));
        assertTrue(((CheckBox) board.findViewById(R.id.postactivex)).isChecked());
        select(board, "Lost cat");
        assertFalse(((CheckBox) board.findViewById(R.id.postactivex)).isChecked());
    }

    @Test
    public void addingNeedsSubjectAndNoticeThenStoresThePost() throws Exception {
        Community admin = openBoard("admin", "admin", "1");
        click(admin, R.id.lduseradd);
        // Subject is checked before notice, and neither failure opens the confirmation dialog.
        assertEquals("Please type subject", ShadowToast.getTextOfLatestToast());
        type(admin, R.id.edfname, "Gate repair");
        click(admin, R.id.lduseradd);
        assertEquals("Please type notice", ShadowToast.getTextOfLatestToast());
        type(admin, R.id.ednote, "Use the side gate");
        type(admin, R.id.tbblocks, "7");
        ((CheckBox) admin.findViewById(R.id.postactivex)).setChecked(true);
        click(admin, R.id.lduseradd);
        confirmAndWait();
        // CONCAT_WS joins UserId, block and Active with '|', so the expected row has the
        // administrator's id 1, block 7 and Active 1.
        assertEquals("1|7|1", value("SELECT CONCAT_WS('|', UserId, block, Active) FROM noticeboard WHERE subject = 'Gate repair' AND Noticetext = 'Use the side gate'"));
        assertTrue(subjects(admin).contains("Subject: Gate repair"));

        Community resident = openBoard("maria", "m1", "7");
        type(resident, R.id.edfname, "Yard sale");
        type(resident, R.id.ednote, "Saturday");
        click(resident, R.id.lduseradd);
        confirmAndWait();
        // Maria typed no block and has no checkbox, yet the row gets her UserId 2, her lot 7 as
        // block and Active 0.
        assertEquals("2|7|0", value("SELECT CONCAT_WS('|', UserId, block, Active) FROM noticeboard WHERE subject = 'Yard sale'"));
        assertFalse(subjects(resident).contains("Subject: Yard sale"));   // waits for an administrator to publish it
    }

    @Test
    public void administratorAndResidentSaveTheirEdits() throws Exception {
        Community admin = openBoard("admin", "admin", "1");
        select(admin, "Lost cat");
        type(admin, R.id.ednote, "Found");
        type(admin, R.id.tbblocks, "");
        ((CheckBox) admin.findViewById(R.id.postactivex)).setChecked(true);
        click(admin, R.id.lbsave);
        confirmAndWait();
        // The trailing '|' shows that block was stored as an empty string; CONCAT_WS skips NULL
        // values but keeps empty strings.
        assertEquals("Found|1|", value("SELECT CONCAT_WS('|', Noticetext, Active, block) FROM noticeboard WHERE CommunityNoticeBoardId = 3"));

        Community resident = openBoard("maria", "m1", "7");
        // Maria's save changes only the subject: the notice and Active written by the
        // administrator remain.
        press(resident, R.id.ldmy);
        select(resident, "Lost cat");
        type(resident, R.id.edfname, "Cat found");
        click(resident, R.id.lbsave);
        confirmAndWait();
        assertEquals("Cat found|Found|1", value("SELECT CONCAT_WS('|', subject, Noticetext, Active) FROM noticeboard WHERE CommunityNoticeBoardId = 3"));
        assertTrue(subjects(resident).contains("Subject: Cat found"));
    }

    @Test
    public void removeNeedsASelectedPostAndAConfirmation() throws Exception {
        Community resident = openBoard("maria", "m1", "7");
        click(resident, R.id.lbresremove);
        // With nothing selected, the hint toast appears and no dialog opens.
        assertEquals(thjbgdgg.hremove, ShadowToast.getTextOfLatestToast());
        select(resident, "Fair");   // the administrator's post: a resident cannot remove it
        click(resident, R.id.lbresremove);
        // The confirmation and reload still run, but the administrator's post stays in the table.
        confirmAndWait();
        assertEquals("1", value("SELECT COUNT(*) FROM noticeboard WHERE CommunityNoticeBoardId = 2"));

        Community admin = openBoard("admin", "admin", "1");
        select(admin, "Lost cat");
        click(admin, R.id.lbresremove);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button cancels with a toast and deletes nothing, so the next click asks
        // again.
        assertEquals("Process canceled...", ShadowToast.getTextOfLatestToast());
        click(admin, R.id.lbresremove);
        confirmAndWait();
        assertEquals("0", value("SELECT COUNT(*) FROM noticeboard WHERE CommunityNoticeBoardId = 3"));
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndAttachedToThePost() throws Exception {
        Community board = openBoard("admin", "admin", "1");
        View row = select(board, "Fair");
        // The row's own picture button starts a gallery pick for result.
        row.findViewById(R.id.updatepix).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        ContentValues media = new ContentValues();   // the gallery holds a picture that the test made
        media.put(MediaStore.Images.Media.DISPLAY_NAME, "fair-flier.jpg");
        Uri chosen = board.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
        File picture;   // where the gallery keeps it
        try (Cursor found = board.getContentResolver().query(chosen, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            found.moveToFirst();
            picture = new File(found.getString(0));
        }
        picture.getParentFile().mkdirs();
        // The bytes go to the path that the DATA column reported, which is the file the app reads
        // from the chosen row.
        Files.write(picture.toPath(), PICTURE);
        // Delivers the pick result as the gallery would after the user chose the picture.
        shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        // The upload and the database update run in the background, so the test polls until
        // NoticeImageurl holds the picture's file name.
        waitUntil(() -> {
            try {
                return picture.getName().equals(value("SELECT NoticeImageurl FROM noticeboard WHERE CommunityNoticeBoardId = 2"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The file is stored under images/ with the same name it had in the gallery.
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(FTP_ROOT, LOCATION + "/images/" + picture.getName()).toPath()));
        press(board, R.id.ldmy);
        // After the reload, Fair's row shows the attachments icon because its NoticeImageurl is
        // now set.
        assertEquals(R.drawable.attachments, icon(row(board, subjects(board).indexOf("Subject: Fair")), R.id.attachment));
    }

    @Test
    public void viewingAPostShowsTheNoticeAndOpensItsFlier() throws Exception {
        Community board = openBoard("maria", "m1", "7");
        select(board, "Pool closed");
        click(board, R.id.viewpic);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Notice: Cleaning on Monday", ((TextView) dialog.findViewById(R.id.lbpost)).getText().toString());
        // A resident's view dialog hides the announcement button.
        assertEquals(View.GONE, dialog.findViewById(R.id.announcement).getVisibility());
        dialog.findViewById(R.id.viewpic).performClick();
        // The flier is fetched in the background, so the test waits until the viewer intent has
        // been started.
        waitUntil(() -> shadowOf(board).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        // The download lands in an evp folder under the name stored in NoticeImageurl.
        assertTrue(viewer.getData().getPath().endsWith("/evp/pool.png"));
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(viewer.getData().getPath()).toPath()));

        select(board, "Fair");
        click(board, R.id.viewpic);
        ShadowToast.reset();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.viewpic).performClick();
        // Fair has an empty NoticeImageurl, so only the toast appears and no viewer starts.
        waitForToast("No image attached!");
        assertNull(shadowOf(board).getNextStartedActivity());
    }

    @Test
    public void announcementSendsTheResidentsAddressesToAnEmailChooser() throws Exception {
        Community board = openBoard("admin", "admin", "1");
        select(board, "Pool closed");
        click(board, R.id.viewpic);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.announcement).performClick();
        Intent chooser = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The addresses come from the residents' EmailList values, Juan's before Maria's.
        assertArrayEquals(new String[]{"juan@example.com", "maria@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Community Announcement", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backReturnsToTheMenu() throws Exception {
        Community board = openBoard("admin", "admin", "1");
        click(board, R.id.ldback);
        // The back button opens the menu screen and finishes the board.
        assertEquals(FimiTickets.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        assertTrue(board.isFinishing());
    }

    @Test
    public void backKeyOpensTheMenuOnce() throws Exception {
        // One press and release of the back key starts exactly one screen.
        assertEquals(1, pressBack(openBoard("admin", "admin", "1")));
    }

    @Test
    public void aFailedRemoveAddOrSaveSaysServerErrorAndDoesNotReload() throws Exception {
        Community admin = openBoard("admin", "admin", "1");
        // Dropping the procedures makes these three calls fail; the test base reloads them after
        // the test.
        failProcedure("epvRemoveCmomunityboardmy", "epvAddCmomunityboard", "epvUpdateCmomunityboardadmin");
        // Selecting a post fills subject and notice and sets a selection, so each button gets past
        // its own checks before it reaches the server.
        select(admin, "Lost cat");
        saysServerError(admin, true, R.id.lbresremove, R.id.lduseradd, R.id.lbsave);
    }

    @Test
    public void offlineTheListsSayNoInternet() throws Exception {
        Community admin = openBoard("admin", "admin", "1");
        // The mobile network is already down from the test base, so losing Wi-Fi leaves no
        // network.
        disconnect();
        for (int button : new int[]{R.id.ldresearch, R.id.ldmy}) {
            ShadowToast.reset();
            click(admin, button);
            waitForToast(thjbgdgg.Nointernet);
        }
        ShadowToast.reset();
        // A board built with no intent runs its first load, which also checks the network.
        Robolectric.buildActivity(Community.class).setup();   // the administrator's first list
        waitForToast(thjbgdgg.Nointernet);
    }

    @Test
    public void aGalleryPictureWithoutAPathSaysNoImagePicked() throws Exception {
        Community board = openBoard("admin", "admin", "1");
        select(board, "Fair").findViewById(R.id.updatepix).performClick();
        Intent pick = shadowOf(board).getNextStartedActivityForResult().intent;
        Uri row = Uri.parse("content://gallery.test/images/8");
        // The cursor reports a null path for the picked row, as newer Android does when DATA is
        // empty.
        shadowOf(board.getContentResolver()).setCursor(row, new BaseCursor() {   // newer Android: DATA is null
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        shadowOf(board).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        // The toast appears immediately, and nothing is uploaded.
        assertEquals("No image picked!", ShadowToast.getTextOfLatestToast());
    }
}
