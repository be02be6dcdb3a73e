package com.pelnerix.caribecommunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.*;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

/** What the tests of the resident, home-owner and user screens share: the host's parts and reads of the database. */
abstract class ScreensBase extends AppTestBase {

    /** Empties what these tests make, keeping the seeded administrator. */
    static void clean() throws Exception {
        for (String table : new String[]{"homeowners", "visitors", "residents WHERE TenantId > 1", "users WHERE UserId > 1"})
            sql("DELETE FROM " + table);
    }

    /** Clicks a button and starts the screen it asks for, as the host would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int button) throws Exception {
        click(from, button);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().substring(1);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static ListView rows(Activity screen, int count) {
        ListView lv = screen.findViewById(R.id.tklist);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    /** Clicks a button and waits until the list is loaded again with that many rows. */
    static ListView reload(Activity screen, int button, int count) {
        return reload(screen, button, count, false);
    }

    /** The same, answering Yes to the button's question. */
    static ListView confirmed(Activity screen, int button, int count) {
        return reload(screen, button, count, true);
    }

    private static ListView reload(Activity screen, int button, int count, boolean yes) {
        ListView lv = screen.findViewById(R.id.tklist);
        ListAdapter old = lv.getAdapter();
        click(screen, button);
        if (yes)
            confirm();
        waitUntil(() -> lv.getAdapter() != old && lv.getAdapter().getCount() == count);
        return lv;
    }

    static void select(ListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    static String rowText(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    static void waitForValue(String expected, String query) {
        waitUntil(() -> expected.equals(value(query)));
    }

    /** A PNG picture, 8 by 6 pixels. */
    static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Clicks the picture button and plays the gallery: the picked row's DATA column is the file's path. */
    static void pickPicture(Activity screen, int button, File file) {
        click(screen, button);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri row = Uri.parse("content://gallery.test/images/7");
        shadowOf(screen.getContentResolver()).setCursor(row, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            @Override public String getString(int column) { return file.getAbsolutePath(); }
            @Override public void close() { }
        });
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
    }

    /** The width of the picture in the picture dialog, once the download has put it there. */
    static int shownPictureWidth() {
        int[] width = {0};
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                ImageView image = d.findViewById(R.id.imgph);
                if (image != null && image.getDrawable() != null)
                    width[0] = image.getDrawable().getIntrinsicWidth();
            }
            return width[0] > 0;
        });
        return width[0];
    }

    static File ftpImage(String name) {
        return new File(FTP_ROOT, LOCATION + "/images/" + name);
    }
}
