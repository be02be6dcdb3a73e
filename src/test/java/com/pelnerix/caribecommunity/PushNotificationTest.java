/*
 * Exercises the push-notification service from boot: a boot broadcast reaches AutoStart, which
 * asks for the PushNotification service with action "start". bootAndRunTheService builds that
 * service under Robolectric, marks its beep sound loaded, drains its background work and checks
 * the ongoing foreground notification; each boot test then checks whether a noticeboard post led
 * to a beep and an image toast. The boot tests both seed a post for block 0 and differ only in
 * whether the block file names block 7.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PushNotificationTest extends AppTestBase {

    /** The system's part: the boot broadcast reaches AutoStart, the service it asks for runs, its beep loads. */
    static SoundPool bootAndRunTheService() throws Exception {
        saveServerRecord();
        startLoginScreen();
        ShadowToast.reset();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast, so the started service can be read next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PushNotification.class.getName(), start.getComponent().getClassName());
        assertEquals("start", start.getAction());

        // AsyncTasks run on an executor the test owns, so shutting it down and awaiting
        // termination waits for all the service's background work; assertTrue fails if that takes
        // over 30 seconds.
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        PushNotification service = Robolectric.buildService(PushNotification.class, start).create().startCommand(0, 1).get();
        // Reads the private soundPool field and marks the beep as loaded, so a later play is
        // recorded by wasResourcePlayed.
        SoundPool pool = ReflectionHelpers.getField(service, "soundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.beep, true);
        background.shutdown();
        assertTrue(background.awaitTermination(30, TimeUnit.SECONDS));
        // A second idle runs the main-thread work the background tasks posted, such as the beep
        // and toast, before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Notification running = shadowOf(service).getLastForegroundNotification();
        assertEquals(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("CPC Push Manager is running", shadowOf(running).getContentText());
        assertTrue(shadowOf(running).isOngoing());
        return pool;
    }

    @Test
    public void bootStartsTheServiceThatStaysQuietWithoutNewPostsForItsBlock() throws Exception {
        // the post is for block 0, the service's block when its file is missing; the file names block 7
        sql("INSERT INTO noticeboard (communityId, UserId, subject, Noticetext, Active, block) VALUES (1, 1, 'Lot 0', 'x', 1, '0')");
        // Mode 0 is MODE_PRIVATE; the file holds "7-A", which names block 7, so the block 0 post
        // should not trigger anything.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("MUEuwgtg.txt", 0)) {
            out.write("7-A".getBytes());
        }
        SoundPool pool = bootAndRunTheService();
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.beep));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aStickyRestartWithoutAnIntentKeepsTheServiceRunning() {
        PushNotification service = Robolectric.buildService(PushNotification.class).create().get();
        // A restart with a null intent must not fail and must return START_STICKY.
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }

    @Test
    public void bootStartsTheServiceThatBeepsAndShowsNewPosts() throws Exception {
        sql("INSERT INTO noticeboard (communityId, UserId, subject, Noticetext, Active, block) VALUES (1, 1, 'Lot 0', 'x', 1, '0')");
        // Without the block file the service uses block 0, so the post matches: the beep plays and
        // the latest toast shows the neworder image.
        SoundPool pool = bootAndRunTheService();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.beep));
        ImageView alert = (ImageView) ShadowToast.getLatestToast().getView();
        assertEquals(R.drawable.neworder, shadowOf(alert.getDrawable()).getCreatedFromResId());
    }
}
