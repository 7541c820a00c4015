/*
 * Builds and posts the system notification for one pushed message from the title, body, image URL
 * and transition in the WorkManager input data. When an image URL is present, it downloads the
 * image with HelpAPIService.fetchImage on a Retrofit client rooted at that URL's host. It then
 * blocks the worker thread on a latch until a callback has posted the notification. A failed
 * download falls back to a text-only notification, and tapping any notification opens
 * MainActivity.
 */
package jp.co.jalmelin.otasukebu.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.IOException
import java.util.concurrent.CountDownLatch
import jp.co.jalmelin.otasukebu.MainActivity
import jp.co.jalmelin.otasukebu.R
import jp.co.jalmelin.otasukebu.helper.LogHelper
import jp.co.jalmelin.otasukebu.helper.PendingIntentHelper
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyWorker(private val cxt: Context, workerParams: WorkerParameters) : Worker(cxt, workerParams) {

    companion object {
        private const val TAG = "MyWorker"
    }

    override fun doWork(): Result {

        LogHelper.d(TAG, "Performing long running task in scheduled job")
        // Missing keys become empty strings, so an absent image and an empty image URL both take
        // the text-only branch.
        val title = inputData.getString("title")?:""
        val body = inputData.getString("body")?:""
        val sound = inputData.getString("sound")?:""
        val image = inputData.getString("image")?:""
        val transition = inputData.getString("transition")?:""

        if(image.isNotEmpty()){

            val imageUrl = Uri.parse(image)
            // The base keeps only the scheme and the encoded authority, e.g. "https" and
            // "host:8080" joined by "://". The path goes to fetchImage through @Url, which
            // Retrofit resolves against that base.
            val scheme = "${imageUrl.scheme}://"
            val host   = imageUrl.encodedAuthority
            val url    = "$scheme$host"
            val path   = imageUrl.path!!
            val remoteData = RetrofitServiceGenerator.createService(
                    HelpAPIService::class.java,
                    url
            )
            // enqueue is asynchronous, so doWork waits below until a callback has posted the
            // notification.
            val notified = CountDownLatch(1)
            remoteData.fetchImage(path).enqueue(object : Callback<ResponseBody> {

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful)
                    {
                        try
                        {
                            response.body()?.also { responseBody ->
                                val bitmap = BitmapFactory.decodeStream(responseBody.byteStream())
                                sendNotification(cxt, title, body, sound, bitmap, transition)
                            }
                        }
                        catch (e: IOException)
                        {
                            LogHelper.d(TAG, e.toString())
                        }
                    }
                    else
                    {
                        sendNotification(cxt, title,body, sound, null, transition)
                        LogHelper.d(TAG, "画像は諦める①")
                    }
                    // Reached after both the success and error branches, including a caught
                    // IOException, and releases the await below.
                    notified.countDown()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    sendNotification(cxt, title, body, sound, null, transition)
                    LogHelper.d(TAG, "画像は諦める②")
                    notified.countDown()
                }

            })
            // Blocks this background thread, so Result.success() is returned only after a callback
            // has counted down.
            notified.await()

        }else {
            sendNotification(cxt, title,body, sound, null, transition)
        }

        // Indicate whether the task finished successfully with the Result
        return Result.success()
    }

    /**
     * Posts a tap-to-open notification on the channel named by default_notification_channel_id. It
     * uses the big-picture style when a bitmap is given and the big-text style otherwise.
     */
    private fun sendNotification(cxt: Context, title: String?, body: String?, sound: String?, image: Bitmap?, transition: String?){

        val intent = Intent(cxt, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (transition != null && transition.isNotEmpty()) {
            intent.putExtra("transition", transition)
        }
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier pending intent with the same
        // code, so an older notification's tap stops working once a newer one is posted.
        // FLAG_ONE_SHOT lets each intent fire only once.
        val pendingIntent = PendingIntent.getActivity(cxt, 0, intent, PendingIntentHelper.getFlag(PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT))

        val channelId = cxt.getString(R.string.default_notification_channel_id)

        val notificationBuilder = NotificationCompat.Builder(cxt, channelId).apply {
            setSmallIcon(R.drawable.ic_stat_notification)
            setContentTitle(title)
            setContentText(body)
            setAutoCancel(true)
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            if(image != null){
                setLargeIcon(image)
                // bigLargeIcon(null) hides the large icon while the notification is expanded, so
                // the picture is not shown twice.
                setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon(null))
            }else{
                setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(body))
            }

            setContentIntent(pendingIntent)

        }

        val notificationManager = cxt.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this runs
            // for every notification.
            val channel = NotificationChannel(channelId,
                cxt.getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
