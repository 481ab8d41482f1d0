// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): a plain view in
// the engine's place, whose creation sets currentActivity, and UnitySendMessage, which logs what
// the engine would deliver to the named game object.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /**
     * Unity's constructor starts the engine; this one only paints black and takes focus.
     */
    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(\"" + message + "\")");
    }
}
