// Stand-in for Firebase (its servers are not here): FirebaseApp keeps the app context, and
// FirebaseInstanceId issues a token made for this install, kept in its SharedPreferences.
package com.google.firebase.iid;

/**
 * Unlike Firebase's interface, this class lacks getId().
 */
public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
