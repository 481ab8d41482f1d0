/*
 * Tests AndroidImpl's notification helpers on a launched activity. The token fetch completes only
 * after the main looper runs and needs UnityPlayerActivity.Instance. Queued notification strings
 * come back in insertion order and are then cleared. The enabled check mirrors
 * NotificationManager, and OpenSettings starts this app's details page.
 */
package com.unity3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Launcher.launch();
    }

    @Test
    public void tokenArrivesOnceTheLooperRuns() {
        AndroidImpl.GetNotificationToken();
        // Still false right after the call, so the token arrives through a task posted to the main
        // looper, not during the call.
        assertFalse(AndroidImpl.NotificationTokenDone);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AndroidImpl.NotificationTokenDone);
        assertFalse(AndroidImpl.NotificationToken.isEmpty());
    }

    @Test
    public void withoutAnActivityNoTokenIsFetched() {
        // With the static activity cleared, GetNotificationToken starts no fetch, and the flag
        // stays false even after the looper runs.
        UnityPlayerActivity.Instance = null;
        AndroidImpl.GetNotificationToken();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AndroidImpl.NotificationTokenDone);
    }

    @Test
    public void queueComesBackInOrderAndIsEmptiedAfter() {
        AndroidImpl._Notifications.add("first");
        AndroidImpl._Notifications.add("second");
        assertArrayEquals(new String[] {"first", "second"}, AndroidImpl.GetNotificationsAndClear());
        // The second call gets an empty array, not null, because the first one emptied the queue.
        assertEquals(0, AndroidImpl.GetNotificationsAndClear().length);
    }

    @Test
    public void notificationsEnabledFollowsTheSystem() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(AndroidImpl.AndroidNotificationsEnabled());
        shadowOf(manager).setNotificationsEnabled(true);
        assertTrue(AndroidImpl.AndroidNotificationsEnabled());
    }

    @Test
    public void settingsOpenThisAppsDetails() {
        AndroidImpl.OpenSettings();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The package URI names the app's own package, so the details screen opened is for this
        // app.
        assertEquals("package:com.example.game", intent.getDataString());
    }
}
