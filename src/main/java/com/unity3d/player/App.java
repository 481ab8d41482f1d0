/*
 * Stores the running Application in a static field during onCreate, so getContext can hand out the
 * app context without needing an activity.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
