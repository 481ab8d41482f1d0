/*
 * Checks AndroidImpl's system helpers against Robolectric shadows of a launched activity: sharing
 * through a chooser, opening the review page, the version text, reading the launch link and
 * clipboard, power-save mode, time-zone conversion, country lookup and backup. Results are read
 * from the shadow's record of started intents or from service state, so nothing is really
 * launched.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SystemHelpersTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Launcher.launch();
    }

    /**
     * Takes the next started intent, which must be a chooser with this title, and returns the SEND
     * intent it wraps; each call consumes one started intent, so calls must follow the share calls
     * in order.
     */
    private Intent sharedIntent(String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }

    @Test
    public void shareIntentsCarryTheTextAndTheImageFile() {
        AndroidImpl.ShareString("Share with", "Beat my score!");
        Intent shared = sharedIntent("Share with");
        assertEquals("text/plain", shared.getType());
        assertEquals("Beat my score!", shared.getStringExtra(Intent.EXTRA_TEXT));

        AndroidImpl.ShareImage("shot.jpg");
        shared = sharedIntent("");
        assertEquals("image/jpg", shared.getType());
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file name is resolved under external storage, and the stream URI's path must equal
        // that file's path.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "shot.jpg").getPath(), stream.getPath());
    }

    /**
     * Registers a fake activity with a VIEW filter for the scheme, so intents using that scheme
     * resolve when activity checking is on.
     */
    private void handle(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ComponentName handler = new ComponentName("com.example.handler", "com.example.handler." + scheme);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void reviewOpensTheStoreOrItsWebAddressWhenNoStoreAppHandlesIt() {
        // With checkActivities on, starting an intent that no activity handles throws, so
        // RequestReview must choose a scheme that resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handle("market");
        AndroidImpl.RequestReview();
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the market handler is removed, only http resolves, so RequestReview falls back to
        // the web details page.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("com.example.handler", "com.example.handler.market"));
        handle("http");
        AndroidImpl.RequestReview();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.game",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void versionDescriptionPutsTheLastPartInBrackets() {
        assertEquals("1.10.5(5)", AndroidImpl.GetVersionDescription());
    }

    @Test
    public void schemaAndClipboardAreReadAndLeftAloneWhenAbsent() throws Exception {
        AndroidImpl.SchemaUrl = "before";
        AndroidImpl.ClipboardUrl = "before";
        AndroidImpl.GetSchemaUrl();
        // The first activity has no link data and the clipboard is empty, so both fields keep
        // their prior values.
        assertEquals("before", AndroidImpl.SchemaUrl);
        assertEquals("before", AndroidImpl.ClipboardUrl);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite?code=42"))
                .setComponent(new ComponentName(activity, UnityPlayerActivity.class));
        // The new launch becomes UnityPlayerActivity.Instance and carries the link, and it gets a
        // plain-text clip, so the next GetSchemaUrl finds both.
        Activity linked = Launcher.launch(link);
        ((ClipboardManager) linked.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", "FRIEND-42"));
        AndroidImpl.GetSchemaUrl();
        assertEquals("game://invite?code=42", AndroidImpl.SchemaUrl);
        assertEquals("FRIEND-42", AndroidImpl.ClipboardUrl);
    }

    @Test
    public void lowPowerModeFollowsThePowerManager() {
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsPowerSaveMode(true);
        assertTrue(AndroidImpl.IsLowPowerMode());
        shadowOf(power).setIsPowerSaveMode(false);
        assertFalse(AndroidImpl.IsLowPowerMode());
    }

    @Test
    public void timeZoneConversionsUseTheCurrentOffsetAndRoundTrip() {
        TimeZone saved = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in finally to keep other tests
        // unaffected.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
            // At GMT+02:00 the offset is 7200 seconds: 10000 local minus 7200 gives 2800 UTC, and
            // adding it back returns 10000, so the values are in seconds.
            assertEquals(2_800L, AndroidImpl.ConvertToUTC(10_000L));
            assertEquals(10_000L, AndroidImpl.ConvertToLocalTimezone(2_800L));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void countryComesFromTheNetworkElseFromTheLocale() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("fr");
        // The network ISO code is upper-cased; once it is empty, the country of the locale set by
        // setQualifiers is used instead.
        assertEquals("FR", AndroidImpl.GetLocaleCountry());

        shadowOf(telephony).setNetworkCountryIso("");
        RuntimeEnvironment.setQualifiers("de-rDE");
        assertEquals("DE", AndroidImpl.GetLocaleCountry());
    }

    @Test
    public void backupTellsTheSystemThatDataChanged() {
        AndroidImpl.AndroidBackup();
        assertEquals(1, shadowOf(new BackupManager(activity)).getDataChangedCount());
    }
}
