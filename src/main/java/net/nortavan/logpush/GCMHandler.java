package net.nortavan.logpush;

import android.content.Context;
import android.content.Intent;

/**
 * Shows the notification for a received push. With a big_picture_url the image is downloaded first
 * by BigPictureNotificationTask; otherwise the notification is built and posted at once.
 */
class GCMHandler {
    void showNotification(Context context, Intent intent, LPMessage message) {
        String bigPictureUrl = message.getBigPictureUrl();
        if (bigPictureUrl != null) {
            new BigPictureNotificationTask(context, intent, message).execute(bigPictureUrl);
        } else {
            NotificationUtil.notify(context, NotificationUtil.buildNotification(context, intent, message, null));
        }
    }
}
