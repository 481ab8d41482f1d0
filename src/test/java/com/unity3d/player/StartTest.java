/*
 * Launches through the manifest's launch intent and checks that the Application is App and is
 * returned by App.getContext. It also checks that the launcher activity is the UnityPlayerActivity
 * held in both UnityPlayerActivity.Instance and UnityPlayer.currentActivity, and that its first
 * content child is the engine view.
 */
package com.unity3d.player;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheActivityUnderTheAppAndShowsTheEngineView() throws Exception {
        Activity activity = Launcher.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), App.getContext());
        assertTrue(activity instanceof UnityPlayerActivity);
        assertSame(activity, UnityPlayerActivity.Instance);
        assertSame(activity, UnityPlayer.currentActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }
}
