// Stand-in for Firebase's FirebaseApp: initializeApp needs no google-services config and keeps nothing.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
