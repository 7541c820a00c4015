package jp.co.jalmelin.otasukebu

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.messaging.RemoteMessage
import jp.co.jalmelin.otasukebu.service.MyFirebaseMessagingService
import jp.co.jalmelin.otasukebu.service.MyWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Push: a message reaches MyFirebaseMessagingService, WorkManager (started by the manifest's
 * InitializationProvider) runs MyWorker, the notification is read back from the NotificationManager
 * and its tap is given to MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private val root = "http://localhost:18080/game/"
    private val app: Application = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)!!

    /**
     * Starts the manifest's InitializationProvider as Android does at process start (Robolectric
     * installs no providers), after dropping the singletons a new process would not have: Robolectric
     * keeps library statics from one test to the next. Android names the app's process after the
     * package when the manifest gives no android:process; Robolectric leaves it null, and WorkManager
     * would then take the app for a secondary process and run nothing in it. BitmapFactory answers
     * null for data that is no picture, as Android's does (Robolectric's default makes up a bitmap).
     */
    @Before
    fun startWorkManagerAsAtProcessStart() {
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        app.applicationInfo.processName = app.packageName
        for ((type, name) in listOf(AppInitializer::class.java to "sInstance",
                WorkManagerImpl::class.java to "sDefaultInstance", WorkManagerImpl::class.java to "sDelegatedInstance")) {
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    private fun works(): List<WorkInfo> =
        WorkManager.getInstance(app).getWorkInfosByTag(MyWorker::class.java.name).get(10, TimeUnit.SECONDS)

    private fun receive(data: Map<String, String>, part: RemoteMessage.Notification?) {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage("sender", data, part))
    }

    /** Delivers a message with a notification part and waits for MyWorker's notification. */
    private fun push(imageUrl: String?, transition: String? = "spShop"): Notification {
        notifications.cancelAll()
        val part = RemoteMessage.Notification("お知らせ", "本文", "default", imageUrl?.let { Uri.parse(it) })
        receive(transition?.let { mapOf("transition" to it) } ?: emptyMap(), part)
        TestSupport.awaitMain { shadowOf(notifications).allNotifications.isNotEmpty() }
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.channelId)
        assertEquals("お知らせ", posted.extras.getString(Notification.EXTRA_TITLE))
        return posted
    }

    private fun template(n: Notification) = n.extras.getString(Notification.EXTRA_TEMPLATE)

    private fun assertBigText(n: Notification) {
        assertEquals(Notification.BigTextStyle::class.java.name, template(n))
        assertEquals("本文", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.toString())
    }

    /** Taps the notification: the intent it starts is given to MainActivity; returns the page loaded. */
    private fun tap(n: Notification): String {
        n.contentIntent.send()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        TestSupport.awaitMain { shadowOf(webView).lastLoadedUrl != null }
        return shadowOf(webView).lastLoadedUrl
    }

    @Test
    fun messageWithNotificationRunsMyWorkerThroughWorkManager() {
        TestSupport.server()
        val posted = push(null)
        TestSupport.awaitMain { works().singleOrNull()?.state?.isFinished == true }
        assertEquals(WorkInfo.State.SUCCEEDED, works().single().state)
        assertBigText(posted)
    }

    @Test
    fun dataOnlyMessageSchedulesNothing() {
        TestSupport.server()
        receive(mapOf("transition" to "spShop"), null)
        assertTrue(works().isEmpty())
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun imageUrlFetchesPictureFromItsHostForBigPictureStyle() {
        TestSupport.server()
        val posted = push(root + "images/campaign.png")
        assertEquals(Notification.BigPictureStyle::class.java.name, template(posted))
        val picture = posted.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java)
        assertEquals(64 to 32, picture?.width to picture?.height)
    }

    @Test
    fun workWithAnImageEndsOnlyAfterItsNotificationIsPosted() {
        TestSupport.server()
        ServerSocket(0).use { slow ->
            // the picture's host answers 404 after a second
            thread { slow.accept().use { Thread.sleep(1000); it.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".toByteArray()) } }
            val image = Uri.parse("http://localhost:${slow.localPort}/images/campaign.png")
            receive(emptyMap(), RemoteMessage.Notification("お知らせ", "本文", "default", image))
            TestSupport.awaitMain { works().singleOrNull()?.state?.isFinished == true }
            assertEquals(1, shadowOf(notifications).allNotifications.size)
        }
    }

    @Test
    fun emptyUrlHttpErrorUnreadableImageOrFailedFetchPostWithoutPicture() {
        val server = TestSupport.server()
        assertBigText(push(""))
        assertBigText(push(root + "images/missing.png"))
        // a page, not a picture: 200 with HTML that BitmapFactory cannot decode
        assertBigText(push(root + "sp/mypage/"))
        server.stop()
        try {
            assertBigText(push(root + "images/campaign.png"))
        } finally {
            TestSupport.restart()
        }
    }

    @Test
    fun tapOpensMainActivityOnTheTransitionsPage() {
        TestSupport.server()
        assertEquals(root + "sp/shop/", tap(push(null, "spShop")))
    }

    @Test
    fun tapWithUnknownOrNoTransitionLoadsFirstPage() {
        TestSupport.server()
        // left untapped: the next notification replaces it and must not open its page
        push(null, "spShop")
        assertEquals(root, tap(push(null, null)))
        assertEquals(root, tap(push(null, "noSuchPage")))
    }
}
