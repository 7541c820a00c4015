/*
 * Receives Firebase messages and shows a notification for each one whose logpush payload parses
 * and carries message text.
 */
package net.nortavan.logpush;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import net.nortavan.logbase.Logger;

public class LogBaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "LPFirebaseMessaging";

    public LogBaseMessagingService() {
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Logger.lib.v(TAG, "remoteMessage:" + remoteMessage);

        LPMessage message = LPMessage.parse(remoteMessage);
        if (message != null && message.getMessage() != null) {
            final Intent intent = new Intent();
            // Repackages the raw JSON under the same logpush extra that LPMessage.parse(Intent)
            // reads.
            intent.putExtra("logpush", remoteMessage.getData().get("logpush"));
            new GCMHandler().showNotification(this, intent, message);
        }
    }
}
