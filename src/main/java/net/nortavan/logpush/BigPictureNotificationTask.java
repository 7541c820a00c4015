/*
 * Downloads an image from a URL off the main thread and then posts a notification with it. execute
 * takes the URL as its first argument; doInBackground fetches and decodes the image. onPostExecute
 * then runs on the main thread and builds the notification from the stored context, intent and
 * message plus the bitmap, and shows it.
 */
package net.nortavan.logpush;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.nortavan.logbase.Logger;

class BigPictureNotificationTask extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = "BigPictureNotificationTask";
    private final Context context;
    private final Intent intent;
    private final LPMessage message;

    public BigPictureNotificationTask(final Context context, final Intent intent, final LPMessage message) {
        this.context = context;
        this.intent = intent;
        this.message = message;
    }

    @Override
    protected Bitmap doInBackground(final String... parameters) {
        final URL url;
        HttpURLConnection connection = null;
        InputStream input = null;

        Bitmap bitmap = null;

        // Any failure, including a response that BitmapFactory cannot decode, leaves bitmap null.
        try {
            url = new URL(parameters[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (MalformedURLException e) {
            Logger.user.e(TAG, parameters[0] + " is malformed.");
        } catch (Exception e) {
            Logger.user.w(TAG, "Failed to get BigPictureStyle image.", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                Logger.user.e(TAG, e);
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(final Bitmap image) {
        // Runs even when the download failed, in which case the notification is built with a null
        // image.
        final Notification notification = NotificationUtil.buildNotification(context, intent, message, image);
        NotificationUtil.notify(context, notification);
    }
}
