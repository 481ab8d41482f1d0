/*
 * Builds the engine view in onCreate, makes it the whole content and gives it focus, after
 * recording itself in a static field for other code to reach.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity: it shows the engine's view, and AndroidImpl reaches it through Instance.
 */
public class UnityPlayerActivity extends Activity {
    public static UnityPlayerActivity Instance;
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every onCreate overwrites this static field, so it holds the most recently created
        // activity until something clears it.
        Instance = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
