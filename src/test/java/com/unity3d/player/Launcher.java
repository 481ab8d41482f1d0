/*
 * Resolves the launch intent's component class by name and drives it through Robolectric's setup,
 * which creates, starts, resumes and shows it, then returns the running activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's launcher activity as the Android launcher would: by the manifest's launch intent. */
public final class Launcher {
    private Launcher() {
    }

    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and launch(Intent) then fails with a NullPointerException on getComponent.
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }
}
