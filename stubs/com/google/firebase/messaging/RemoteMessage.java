/*
 * Keeps only the sender, the data map (copied into an unmodifiable map) and a notification with
 * four fields; the Firebase class also has getMessageId(), getSentTime() and many more
 * notification fields.
 */
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's incoming message (not served by the registries): the sender, the data
 * payload and an optional notification part.
 */
public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message. */
    public static final class Notification {
        private final String title;
        private final String body;
        private final String sound;
        private final Uri imageUrl;

        public Notification(String title, String body, String sound, Uri imageUrl) {
            this.title = title;
            this.body = body;
            this.sound = sound;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getSound() {
            return sound;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }
    }
}
