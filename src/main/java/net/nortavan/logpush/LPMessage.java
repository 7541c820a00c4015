/*
 * Parses a push payload into an immutable value. The Bundle, Intent and RemoteMessage entry points
 * each find the JSON string stored under the key logpush and pass it to parseMessagePayload. A
 * null result means there was no logpush key, the JSON was unreadable, or push_token was missing.
 * Lombok @Value supplies the constructor, getters, equals, hashCode and toString.
 */
package net.nortavan.logpush;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import lombok.Value;

import net.nortavan.logbase.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@Value
final class LPMessage {
    private static final String TAG = "LPMessage";

    private final String message;
    private final String pushToken;
    private final String launchUrl;
    private final String bigPictureUrl;
    private final String title;
    private final JSONObject customField;

    static LPMessage parse(final Bundle bundle) {
        if (bundle == null) {
            Logger.lib.v(TAG, "parse() bundle is null");
            return null;
        }

        final String logpush = bundle.getString("logpush");
        if (logpush == null) {
            Logger.lib.v(TAG, "parse() logpush is null");
            return null;
        }

        return parseMessagePayload(logpush);
    }

    static LPMessage parse(final Intent intent) {
        if (intent == null) {
            Logger.lib.v(TAG, "parse() intent is null");
            return null;
        }

        // Reads the extras Bundle, so an Intent without extras also yields null.
        return parse(intent.getExtras());
    }

    static LPMessage parse(final RemoteMessage message) {
        final Map<String, String> data = message.getData();
        // An empty data map means the message carries no payload to parse.
        if (data.size() <= 0) {
            return null;
        }
        final String logpush = data.get("logpush");
        if (logpush == null) {
            Logger.lib.v(TAG, "data does not contain logpush key");
            return null;
        }
        return parseMessagePayload(logpush);
    }

    private static LPMessage parseMessagePayload(final String logpush) {
        try {
            final JSONObject json = new JSONObject(logpush);
            // Every string field is optional and null when absent; only push_token is required,
            // and it is checked below.
            final String push_token = getString(json, "push_token", null);
            final String message = getString(json, "message", null);
            final String launchUrl = getString(json, "launch_url", null);
            final String bigPictureUrl = getString(json, "big_picture_url", null);
            final String title = getString(json, "title", null);
            JSONObject customField = null;
            // custom_field must be a JSON object; any other value, or a missing key, leaves it
            // null without failing the whole parse.
            try {
                customField = json.getJSONObject("custom_field");
            } catch (JSONException e) {
                Logger.lib.v(TAG, "Failed to parse custom_field: " + json.toString());
            }
            if (push_token != null) {
                LPMessage result = new LPMessage(message, push_token, launchUrl, bigPictureUrl, title, customField);
                Logger.lib.v(TAG, "parsed: " + result);
                return result;
            }
        } catch (JSONException e) {
            Logger.lib.i(TAG, "logpush key has an invalid JSON: " + logpush, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a missing key into defaultValue, so one absent field does not abort the parse.
     */
    private static String getString(JSONObject json, String key, String defaultValue) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            Logger.lib.d(TAG, "Failed to get " + key + ": " + json);
            return defaultValue;
        }
    }
}
