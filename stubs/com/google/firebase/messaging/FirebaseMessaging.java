package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's token API (not served by the registries). The device's
 * registration token is made here when the app starts (auto-init) and kept until deleteToken();
 * the next getToken() makes a new one. Nothing leaves the machine.
 */
public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token = newToken();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = newToken();
        }
        return Tasks.forResult(token);
    }

    /** The current token, null after deleteToken() until getToken() makes a new one. */
    public synchronized String currentToken() {
        return token;
    }

    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
