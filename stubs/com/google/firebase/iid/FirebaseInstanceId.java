package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Stand-in for the legacy Firebase Instance ID API (not served by the registries). It holds no
 * token of its own: the device's token is the one FirebaseMessaging's stand-in makes once and keeps,
 * so both APIs report the same token. As the real getToken(), it returns null while there is no
 * token: after FirebaseMessaging.deleteToken(), until FirebaseMessaging.getToken() makes a new one.
 */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return FirebaseMessaging.getInstance().currentToken();
    }
}
