/*
 * Receives Firebase Cloud Messaging pushes and hands each message that has a notification payload
 * to MyWorker through WorkManager, so the notification is built outside the messaging callback.
 * The notification's title, body, sound and image URL, plus an optional "transition" value from
 * the data payload, travel to the worker as input data. Token refreshes are logged and passed to
 * sendRegistrationToServer.
 */
package jp.co.jalmelin.otasukebu.service

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import jp.co.jalmelin.otasukebu.helper.LogHelper

class MyFirebaseMessagingService : FirebaseMessagingService()
{
    companion object
    {
        private const val TAG = "MyFirebaseMsgService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage)
    {
        LogHelper.d(TAG, "From: " + remoteMessage.from)
        // Check if message contains a data payload.
        var transition : String? = null

        if (remoteMessage.data.isNotEmpty())
        {
            LogHelper.d(TAG, "Message data payload: " + remoteMessage.data)
            // return@loop leaves the whole run block, so the scan stops at the "transition" key;
            // other keys are ignored, and transition stays null when that key is absent.
            run loop@ { remoteMessage.data.map {
                if (it.key == "transition"){

                    transition = it.value
                    return@loop

                }
            } }
        }

        val notification = remoteMessage.notification
        // Only messages with a notification part schedule work; a data-only message ends here, and
        // the transition value read above goes nowhere.
        if(notification != null)
        {
            LogHelper.d(TAG, "Message Notification title: " + notification.title)
            LogHelper.d(TAG, "Message Notification body: " + notification.body)
            LogHelper.d(TAG, "Message Notification sound: " + notification.sound)
            LogHelper.d(TAG, "Message Notification imageUrl: " + notification.imageUrl)
            var imageUrl : String? = null
            // An empty image URL is treated the same as none, so the worker takes its text-only
            // path.
            if(notification.imageUrl != null && notification.imageUrl.toString().isNotEmpty())
            {
                imageUrl = notification.imageUrl.toString()
            }
            scheduleJob(notification.title, notification.body, notification.sound, imageUrl, transition)
        }
    }

    override fun onNewToken(token: String)
    {
        LogHelper.d("FCM", "Refreshed token: $token")
        sendRegistrationToServer(token)
    }

    private fun scheduleJob(title : String?, body:String?, sound:String?, imageUrl:String?, transition : String?)
    {
        // [START dispatch_job]
        val work = OneTimeWorkRequest.Builder(MyWorker::class.java).apply {
            val data = Data.Builder().apply {
                putString("title",title)
                putString("body", body)
                putString("sound", sound)
                putString("image",imageUrl)
                putString("transition",transition)
            }.build()
            setInputData(data)
        }.build()
        // beginWith(work).enqueue() starts a chain of one request, so each message runs its own
        // worker.
        WorkManager.getInstance(this).beginWith(work).enqueue()
        // [END dispatch_job]
    }

    private fun handleNow(remoteMessage :RemoteMessage )
    {
        LogHelper.d(TAG, "Short lived task is done.")
    }

    private fun sendRegistrationToServer(token: String?)
    {
        // TODO: Implement this method to send token to your app server.
        LogHelper.d(TAG, "sendRegistrationTokenToServer($token)")
    }

}
