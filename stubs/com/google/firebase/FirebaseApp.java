// Stand-in for Firebase (its servers are not here): FirebaseApp keeps the app context, and
// FirebaseInstanceId issues a token made for this install, kept in its SharedPreferences.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        // Each call here replaces the instance; the real initializeApp returns the existing
        // default app.
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null)
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
