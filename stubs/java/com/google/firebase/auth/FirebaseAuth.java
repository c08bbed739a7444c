// Stand-in for Firebase Authentication's FirebaseAuth (firebase-auth): LoginActivity only obtains it.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
