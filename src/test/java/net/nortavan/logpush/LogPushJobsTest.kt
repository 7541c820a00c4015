/*
 * Robolectric tests for LogPush as LogBaseInitializer starts it, either from MainActivity or
 * through startSdk with a host's own LogBaseParams listeners, while a stub server takes the SDK's
 * posts. Token tests give or withhold a device token through FirebaseMessaging's token and
 * deleteToken; setUp and tearDown both ask for a token, so a test that deletes it does not leave
 * the next one without. Pushes go to a freshly created LogBaseMessagingService and are read back
 * from the shadow NotificationManager; opens arrive as MainActivity intents carrying a logpush
 * extra. Most checks wait in TestSupport.awaitMain while advancing the main looper.
 */
package net.nortavan.logpush

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.google.gson.JsonObject
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import jp.co.jalmelin.otasukebu.MainActivity
import jp.co.jalmelin.otasukebu.R
import jp.co.jalmelin.otasukebu.TestSupport
import net.nortavan.logbase.LogBaseManager
import net.nortavan.logbase.LogBrainManager
import net.nortavan.logbase.TaggerManager
import net.nortavan.logbase.tags
import net.nortavan.logbase.init.LogBaseInitializer
import net.nortavan.logbase.init.LogBaseParams
import net.nortavan.logpop.LogPopManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/**
 * LogPush's jobs as MainActivity starts it (LogBaseInitializer): the token registered with the
 * SDK's server, a push shown by LogBaseMessagingService, its open recorded, the deprecated entry
 * point, and tags reaching LogBase's Tagger.
 */
@RunWith(RobolectricTestRunner::class)
class LogPushJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Its shadow lists the notifications that were posted.
     */
    private val notifications = app.getSystemService(NotificationManager::class.java)
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        FirebaseMessaging.getInstance().token // the device has a token unless a test deletes it
        server = TestSupport.server()
    }

    @After
    fun tearDown() {
        FirebaseMessaging.getInstance().token // a test that deleted the token gets a new one
        TestSupport.forgetStartedSdk()
    }

    private fun startApp(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /** Starts the SDK with a host's own listeners, from an activity that starts nothing itself. */
    private fun startSdk(params: LogBaseParams) =
        LogBaseInitializer.initialize(Robolectric.buildActivity(Activity::class.java).setup().get(), params)

    private fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** Waits for the n-th post to [path] (advancing time for retries and the send task). */
    private fun posted(path: String, n: Int = 1): JsonObject {
        // Each poll advances 30 s of main-looper time, then counts the posts; n counts from 1.
        TestSupport.awaitMain { idle(Duration.ofSeconds(30)); server.received(path).size() >= n }
        return server.received(path)[n - 1].asJsonObject
    }

    /**
     * Builds the JSON text of a push payload; a JSONObject value such as custom_field stays a
     * nested object.
     */
    private fun payload(vararg fields: Pair<String, Any>) = JSONObject(mapOf(*fields)).toString()

    /**
     * The same shape as a notification's tap intent: MainActivity with the raw payload in the
     * logpush extra.
     */
    private fun openIntent(payload: String) = Intent(app, MainActivity::class.java).putExtra("logpush", payload)

    private fun receive(payload: String) {
        // Each push goes to a newly created service, with the payload under the data key logpush.
        val service = Robolectric.buildService(LogBaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage("sender", mapOf("logpush" to payload), null))
    }

    private fun shown(): Notification {
        TestSupport.awaitMain { shadowOf(notifications).allNotifications.isNotEmpty() }
        // single() fails if more than one notification is shown, so tests call cancelAll between
        // pushes.
        return shadowOf(notifications).allNotifications.single()
    }

    private fun template(n: Notification) = n.extras.getString(Notification.EXTRA_TEMPLATE)

    /**
     * Taking each started activity empties the queue, so a call sees only starts since the last
     * one.
     */
    private fun openedUrls(): List<Uri?> = generateSequence { shadowOf(app).nextStartedActivity }
        .filter { it.action == Intent.ACTION_VIEW }.map { it.data }.toList()

    @Test
    fun startRegistersTheFirebaseTokenAsThePushDeviceId() {
        val services = startApp().get().logBaseServices
        // The token the registration should carry.
        val token = FirebaseInstanceId.getInstance().token

        val sent = posted("/device")
        assertEquals(app.getString(R.string.logbase_application_id), sent["applicationId"].asString)
        assertEquals(app.getString(R.string.logbase_secret_key), sent["secretKey"].asString)
        assertEquals("android", sent["platform"].asString)
        assertEquals(token, sent["token"].asString)
        assertEquals("production", sent["environment"].asString)
        // The posted token is also the one logPush() reports.
        assertEquals(token, services.logPush()!!.token)
    }

    @Test
    fun storedPushIdGoesToTheListenerAtOnceUntilTokenRefreshMarksIt() {
        startApp()
        // The first start posts the token; the SDK is then forgotten and the server cleared, so
        // the next start's posts are counted from zero.
        val first = posted("/device")["token"].asString
        TestSupport.forgetStartedSdk()
        server.clear()

        val heard = mutableListOf<String>()
        startSdk(LogBaseParams.builder().onGetTokenListener { heard += it }.build())
        idle(Duration.ofSeconds(30))
        // The second start hands the stored id to the listener without posting /device again.
        assertEquals(listOf(first), heard)
        assertEquals(0, server.received("/device").size())

        // Firebase rotates the token and tells LogBaseInstanceIdService; the next start fetches it.
        FirebaseMessaging.getInstance().deleteToken()
        val second = FirebaseMessaging.getInstance().token.result
        // The INSTANCE_ID_EVENT start marks the stored id, so the next start fetches and posts the
        // new token.
        Robolectric.buildService(LogBaseInstanceIdService::class.java, Intent("com.google.firebase.INSTANCE_ID_EVENT"))
            .create().startCommand(0, 1)
        TestSupport.forgetStartedSdk()
        startSdk(LogBaseParams.builder().onGetTokenListener { heard += it }.build())
        assertEquals(second, posted("/device")["token"].asString)
        // The listener hears the stored token on the second start and the new one on the third.
        assertEquals(listOf(first, second), heard)
    }

    @Test
    fun tokenThatNeverComesEndsInTheErrorListener() {
        FirebaseMessaging.getInstance().deleteToken()
        val errors = mutableListOf<String>()
        startSdk(LogBaseParams.builder().onErrorTokenListener { errors += it }.build())

        // Each poll advances a minute of looper time until the error listener fires.
        TestSupport.awaitMain(30_000) { idle(Duration.ofMinutes(1)); errors.isNotEmpty() }
        assertTrue(errors.single(), errors.single().startsWith("Failed to get device token: "))
        // With no token nothing is posted to /device.
        assertEquals(0, server.received("/device").size())
    }

    @Test
    fun pushIsShownOnTheLogbaseChannelAndItsTapLaunchesTheAppWithIt() {
        startApp()
        val message = payload("push_token" to "pt-1", "message" to "本文", "title" to "セール")
        receive(message)

        val n = shown()
        assertEquals("logbase", n.channelId)
        assertEquals(app.getString(R.string.logpush_default_channel_name), notifications.getNotificationChannel("logbase").name)
        assertEquals("セール", n.extras.getString(Notification.EXTRA_TITLE))
        // The message is shown as big text.
        assertEquals("本文", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // Tapping opens MainActivity with the payload unchanged.
        assertEquals(message, tap.getStringExtra("logpush"))

        // an app whose manifest declares no meta-data gets its pushes shown too
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = null
        notifications.cancelAll()
        receive(payload("push_token" to "pt-2", "message" to "次"))
        // Without meta-data the push still shows, here with its message as EXTRA_TEXT.
        assertEquals("次", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun bigPictureIsFetchedAndAFailedFetchStillNotifies() {
        startApp()
        receive(payload("push_token" to "pt-1", "message" to "本文", "big_picture_url" to "http://localhost:18080/images/campaign.png"))
        val withPicture = shown()
        assertEquals(Notification.BigPictureStyle::class.java.name, template(withPicture))
        // The assertion accepts the picture under either extra.
        assertNotNull(withPicture.extras.get(Notification.EXTRA_PICTURE) ?: withPicture.extras.get(Notification.EXTRA_PICTURE_ICON))

        notifications.cancelAll()
        receive(payload("push_token" to "pt-2", "message" to "本文", "big_picture_url" to "http://localhost:18080/images/missing.png"))
        // The picture that is not served falls back to big text, and the push is still shown.
        assertEquals(Notification.BigTextStyle::class.java.name, template(shown()))
    }

    @Test
    fun messageWithoutPushTokenOrTextShowsNothing() {
        startApp()
        // The first push has no push_token and the second has no message; after a second neither
        // has been shown.
        receive(payload("message" to "本文"))
        receive(payload("push_token" to "pt-1", "title" to "セール"))
        idle(Duration.ofSeconds(1))
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun openIsPostedHandedToTheHandlerOpenedAndLoggedToLogBrain() {
        val controller = startApp()
        // Waits for the registration so an id exists before the open arrives.
        val token = posted("/device")["token"].asString
        val fields = mutableListOf<JSONObject>()
        // Initializes again on the same activity with a custom field handler.
        LogBaseInitializer.initialize(controller.get(), LogBaseParams.builder().customFieldHandler { fields += it }.build())
        // Empties the started activities left from startup, so only the open's URL is counted
        // later.
        openedUrls()

        // The open is delivered to the running activity as a new intent.
        controller.newIntent(openIntent(payload("push_token" to "pt-1", "launch_url" to "https://example.com/sale",
            "custom_field" to JSONObject().put("coupon", "A1"))))
        val open = posted("/device/open")
        assertEquals("pt-1", open["pushToken"].asString)
        // The open post pairs the push's token with the device token.
        assertEquals(token, open["token"].asString)
        assertEquals("A1", fields.single().getString("coupon"))
        assertEquals(listOf(Uri.parse("https://example.com/sale")), openedUrls())

        // Runs the recorded services, and the loop below advances time until an event post
        // contains push_open.
        TestSupport.runStartedServices()
        TestSupport.awaitMain {
            idle(Duration.ofMinutes(1))
            server.received("/device/event").any { it.toString().contains("push_open") }
        }
        val event = server.received("/device/event").filter { it.asJsonObject.has("events") }
            .flatMap { it.asJsonObject.getAsJsonArray("events") }
            .map { it.asJsonObject }.single { it["name"].asString == "push_open" }
        // The single push_open event carries the push token it came from.
        assertTrue(event.toString(), event.toString().contains("pt-1"))
    }

    @Test
    fun openBeforeAnyPushIdPostsNoOpenButStillOpensTheUrl() {
        FirebaseMessaging.getInstance().deleteToken()
        startApp(openIntent(payload("push_token" to "pt-1", "launch_url" to "https://example.com/sale")))
        // The launch URL is opened even before any token exists.
        assertEquals(listOf(Uri.parse("https://example.com/sale")), openedUrls())

        // The token comes on a retry, after an open would have been posted on the same handler.
        FirebaseMessaging.getInstance().token
        posted("/device")
        // After the token comes, the earlier open is still not posted.
        assertEquals(0, server.received("/device/open").size())
    }

    @Suppress("DEPRECATION")
    @Test
    fun deprecatedInitializeStartsLogPushWithItsParamsAsV2() {
        val heard = mutableListOf<String>()
        LogPushManager.initialize(LogPushParams.builder()
            .activity(Robolectric.buildActivity(Activity::class.java).setup().get())
            .applicationId(app.getString(R.string.logbase_application_id))
            .secretKey(app.getString(R.string.logbase_secret_key))
            .environment(LPEnvironment.Development)
            .baseUrl(app.getString(R.string.logbase_base_url))
            .onGetTokenListener { heard += it }
            .build())

        val sent = posted("/device")
        // LPEnvironment.Development is posted as "development".
        assertEquals("development", sent["environment"].asString)
        TestSupport.awaitMain { heard.isNotEmpty() }
        // The listener hears exactly the token that was posted.
        assertEquals(listOf(sent["token"].asString), heard)
        // The old params name no channel, so the SDK's own name is used.
        assertEquals(app.getString(R.string.net_nortavan_logpush_default_channel_name), notifications.getNotificationChannel("logbase").name)
    }

    @Test
    fun tagsSetThroughLogPushReachLogBaseTagger() {
        val services = startApp().get().logBaseServices
        // One tag goes through LogPush and the other straight through the services.
        services.logPush()!!.setTag("push_tag", "p")
        services.setTag("base_tag", "b")

        TestSupport.runStartedServices()
        // Each poll advances a minute of looper time until the server has both tags.
        TestSupport.awaitMain(30_000) {
            idle(Duration.ofMinutes(1))
            server.tags().keys.containsAll(listOf("push_tag", "base_tag")) // one post or two, as each write lands
        }
        // Both values arrive unchanged.
        assertEquals(listOf("p", "b"), listOf("push_tag", "base_tag").map { server.tags()[it]!!.asString })
    }
}
