// Stand-in for Firebase Authentication's UserInfo (firebase-auth).
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getDisplayName();

    String getEmail();
}
