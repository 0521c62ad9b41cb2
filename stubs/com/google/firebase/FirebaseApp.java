// Stand-in for Firebase's FirebaseApp (the Firebase SDK is not served by the registries used here),
// written from its callers: no network, nothing to set up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
