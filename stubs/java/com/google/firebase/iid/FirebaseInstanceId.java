/*
 * Stand-in for Firebase's instance id client, which needs Google's servers and Play services.
 * getToken() returns an instance token made once, on the first call, and kept for the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            // A local random UUID, not a server-issued Firebase token.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
