/*
 * Exercises the LogBase SDK as MainActivity starts it: events, purchases, tags and device ids are
 * stored locally, then posted to the stub server's /device/event path. Tests begin with startApp
 * and call LogBaseServices. They read results in two ways: from the SDK's stores through offMain
 * or awaitOffMain, since those refuse the main thread, and from recorded posts through awaitEvent,
 * which advances the main looper a minute at a time. tearDown forgets the SDK statics so the next
 * test initializes from nothing.
 */
package net.nortavan.logbase

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import jp.co.jalmelin.otasukebu.MainActivity
import jp.co.jalmelin.otasukebu.R
import jp.co.jalmelin.otasukebu.ShadowAdvertisingIdClient
import jp.co.jalmelin.otasukebu.TestSupport
import net.nortavan.logbase.init.LogBaseInitializer
import net.nortavan.logbase.init.LogBaseParams
import net.nortavan.logbase.init.LogBaseServices
import net.nortavan.logpop.LogPopManager
import net.nortavan.logpush.LogPushManager
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.util.Date
import kotlin.concurrent.thread

/**
 * LogBase's jobs as MainActivity starts them (LogBaseInitializer): events, purchases, tags and
 * device ids, stored by the SDK and sent by SendEventService (run by the GCM stand-in) to the
 * server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class LogBaseJobsTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.server()
    }

    @After
    fun tearDown() {
        // Reading token asks Firebase for a token again, which the device-id test needs after its
        // deleteToken.
        FirebaseMessaging.getInstance().token // a test that deleted the token gets a new one
        TestSupport.forgetStartedSdk()
    }

    @Test
    fun logEventStoresAValidNameWithItsParamsAndDropsAnInvalidOne() {
        val services = server.startApp()
        // This name holds a space and is expected to be dropped. Only stage_clear reaches the
        // store and the post.
        services.logEvent("stage clear")
        services.logEvent("stage_clear", EventParams().putString("stage", "s1").putInt("score", 3)
            .putDouble("rate", 1.5).putDate("at", Date(1_700_000_000_000)))
        TestSupport.runStartedServices()

        // app_foreground is also stored at start-up, so it is filtered out. awaitOffMain retries
        // until the filtered list is non-empty.
        val stored = awaitOffMain { EventRepositoryImpl(EventDBHelper(app)).getOldest(10).filter { it.name != "app_foreground" } }
        assertEquals(listOf("stage_clear"), stored.map { it.name })
        // paramsOf gives each param as type=value, and the Date appears as its epoch milliseconds,
        // 1700000000000.
        val params = mapOf("stage" to "string=s1", "score" to "int=3", "rate" to "double=1.5", "at" to "dateTime=1700000000000")
        assertEquals(params, paramsOf(JsonParser.parseString(stored[0].toJSON().toString()).asJsonObject))
        server.awaitEvent { post -> post.events().any { it["name"].asString == "stage_clear" } }
        assertEquals(listOf(params), server.events("stage_clear").map(::paramsOf))
    }

    @Test
    fun purchasesAddUpPerCurrencyIntoTheLtvTagAndLogPurchasedItem() {
        val services = server.startApp()
        services.logPurchaseEvent(100.0)
        services.logPurchaseEvent(2.5, PurchaseEventParams().setCurrency("USD").setContentsName("gem_pack")
            .setContentsCategory("gems").setContentsAmount(3))
        services.logPurchaseEvent(20.0)

        val ltv = app.getSharedPreferences("net.nortavan.logbase.ltv", Context.MODE_PRIVATE)
        // Purchases without a currency count as JPY: 100.0 plus 20.0 gives 120.0, while USD keeps
        // its own 2.5.
        assertEquals("120.0" to "2.5", ltv.getString("JPY", null) to ltv.getString("USD", null))
        server.awaitEvent { server.events("purchased_item").size == 3 && server.tags()["ltv_JPY"]?.asString == "120.0" }
        assertEquals("2.5", server.tags()["ltv_USD"]!!.asString)
        // A purchase logged without params carries currency JPY and contentsAmount 1. Name and
        // category appear only when set.
        val jpy = mapOf("currency" to "string=JPY", "contentsAmount" to "int=1")
        assertEquals(listOf(jpy + ("contentsValue" to "double=100.0"),
            mapOf("currency" to "string=USD", "contentsAmount" to "int=3", "contentsValue" to "double=2.5",
                "contentsName" to "string=gem_pack", "contentsCategory" to "string=gems"),
            jpy + ("contentsValue" to "double=20.0")), server.events("purchased_item").map(::paramsOf))
    }

    @Test
    fun tagsOfEachKindAreStoredAndSentWithThoseSetBeforeLogBaseStarted() {
        // This tag is set before LogBase starts, and the test expects it in the sent tags too.
        TaggerManager.getTagger().setTag("early_bird", "yes")
        val services = server.startApp()
        val joined = Date(1_700_000_000_000)
        services.setTag("flag")
        services.setTag("level", 12L)
        services.setTag("ratio", 0.25)
        services.setTag("rank", "gold")
        services.setTag("joined", joined)
        services.setTagWithCurrentTime("visited")
        services.setDeviceTags()
        services.deleteTag("old_tag")

        // The store is polled until old_tag is among deleteTags, which is the last change made
        // above.
        val stored = awaitOffMain { LPDbAdapter(app).query().takeIf { "old_tag" in it.deleteTags } }
        // setTag with only a name stores an empty string, numbers are stored as text, and a Date
        // stays a Date.
        assertEquals(listOf("", "12", "0.25", "gold", joined), listOf("flag", "level", "ratio", "rank", "joined").map { stored.tags[it] })
        assertTrue(stored.tags["visited"] is Date && stored.tags["latest_launch_time"] is Date)
        server.awaitEvent { "old_tag" in deleteTagNames(it) }
        val sent = server.tags()
        assertEquals(listOf("yes", "", "12", "0.25", "gold", "Android"),
            listOf("early_bird", "flag", "level", "ratio", "rank", "OS").map { sent[it]!!.asString })
        // Dates are sent as an object whose dateTime holds epoch milliseconds.
        assertEquals(joined.time, sent["joined"]!!.asJsonObject["dateTime"].asLong)
        assertTrue(sent["visited"]!!.asJsonObject.has("dateTime"))
    }

    @Test
    fun sendEventPostsIdsTagsAndEventsThenRemovesWhatWasSent() {
        val services = server.startApp()
        services.logEvent("tutorial_done")
        services.setTag("rank", "gold")
        services.deleteTag("old_tag")
        // All three changes are awaited together because they may arrive in different posts.
        val sent = server.awaitEvent { it.toString().contains("tutorial_done") && server.tags().containsKey("rank") &&
            server.posts().any { p -> "old_tag" in deleteTagNames(p) } }

        // The stored ids are read off the main thread to compare with the post's platform, token
        // and deviceUuid.
        val ids = offMain { DeviceIdRepositoryImpl(app).let { it.load()!! to it.loadUUID()!! } }
        assertEquals(listOf(app.getString(R.string.logbase_application_id), app.getString(R.string.logbase_secret_key),
            ids.first.platform().networkName(), ids.first.token(), "production", ids.second.token()),
            listOf("applicationId", "secretKey", "platform", "token", "environment", "deviceUuid").map { sent[it].asString })
        // The post with a data object carries the advertising id from ShadowAdvertisingIdClient,
        // the package name and the app name.
        val feature = server.posts().first { it.has("data") }["data"].asJsonObject
        assertEquals(listOf(ShadowAdvertisingIdClient.ADVERTISING_ID, app.packageName, "おたすけ部"),
            listOf("advertisingId", "appId", "appName").map { feature[it].asString })

        // Accepted, so the sent events and tags leave the stores.
        TestSupport.awaitMain { offMain { EventRepositoryImpl(EventDBHelper(app)).getOldest(10).isEmpty() && LPDbAdapter(app).query().isEmpty } }
    }

    @Test
    fun firstRunMakesAUuidIdThenThePushTokenReplacesItAndIsMigrated() {
        // With the Firebase token deleted, the SDK starts with no push token and creates an id on
        // the UUID platform.
        FirebaseMessaging.getInstance().deleteToken()
        val created = mutableListOf<DeviceId>()
        val changed = mutableListOf<Pair<DeviceId, DeviceId>>()
        val callback = object : DeviceIdCallback {
            override fun onCreate(id: DeviceId) { created += id }
            override fun onChange(oldId: DeviceId, newId: DeviceId) { changed += oldId to newId }
        }
        LogBaseInitializer.initialize(Robolectric.buildActivity(Activity::class.java).setup().get(),
            LogBaseParams.builder().deviceIdCallback(callback).build())

        TestSupport.awaitMain { created.isNotEmpty() }
        val uuid = created.single()
        assertEquals(DeviceIdPlatform.UUID, uuid.platform())
        assertEquals(uuid, offMain { DeviceIdRepositoryImpl(app).load() })

        // Firebase makes a token; LogPush's retry stores it as the device id.
        val token = FirebaseMessaging.getInstance().token.result
        // Each round advances the looper 15 seconds for LogPush's retry, within a 30-second
        // real-time limit.
        TestSupport.awaitMain(30_000) { idle(Duration.ofSeconds(15)); server.received("/device/migration").size() > 0 }
        val pushId = DeviceIdFactory.gcmToken(token, LBEnvironment.Production)
        // Exactly one change is expected: from the uuid id to the push-token id for Production.
        assertEquals(listOf(uuid to pushId), changed)
        val migration = server.received("/device/migration").single().asJsonObject
        assertEquals(listOf("uuid", uuid.token(), "android", token, "production"), listOf(migration["from"]["platform"],
            migration["from"]["token"], migration["to"]["platform"], migration["to"]["token"], migration["to"]["environment"]).map { it.asString })
    }
}

/**
 * Reads a member with brackets, as it["name"]. This throws if the element is not an object.
 */
private operator fun JsonElement.get(name: String): JsonElement = asJsonObject[name]

/** Starts MainActivity and waits for the send task's first post, so later steps never race it. */
internal fun StubServer.startApp(): LogBaseServices {
    val services = Robolectric.buildActivity(MainActivity::class.java).setup().get().logBaseServices
    // Waiting for the first post keeps later awaitEvent checks from racing the start-up post.
    TestSupport.awaitMain { posts().isNotEmpty() }
    return services
}

internal fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

/** Runs [block] on a worker thread (the SDK's stores refuse the main thread). */
internal fun <T> offMain(block: () -> T): T {
    // runCatching carries an exception out of the thread, and getOrThrow rethrows it on the
    // caller's thread.
    var result: Result<T>? = null
    thread { result = runCatching(block) }.join()
    return result!!.getOrThrow()
}

/** Polls [block] off the main thread, without running the main looper, until it gives a non-empty answer. */
internal fun <T : Any> awaitOffMain(block: () -> T?): T {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        // Null and empty collections count as no answer. Any other value returns at once.
        offMain(block)?.takeIf { it !is Collection<*> || it.isNotEmpty() }?.let { return it }
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
    }
}

internal fun StubServer.posts(): List<JsonObject> = received("/device/event").map { it.asJsonObject }

/** Hands logged events to EventService, then runs the send task each minute until a post holds [what]. */
internal fun StubServer.awaitEvent(what: (JsonObject) -> Boolean): JsonObject {
    TestSupport.runStartedServices()
    // Each round advances the main looper one minute so the periodic send task runs, then scans
    // every post so far.
    TestSupport.awaitMain { idle(Duration.ofMinutes(1)); posts().any(what) }
    return posts().first(what)
}

internal fun JsonObject.events(): List<JsonObject> = (getAsJsonArray("events") ?: JsonArray()).map { it.asJsonObject }

/**
 * Matches across all posts, so an event sent twice appears twice.
 */
internal fun StubServer.events(name: String) = posts().flatMap { it.events() }.filter { it["name"].asString == name }

/**
 * A post without deleteTagNames gives an empty list, and tags drops these names after adding that
 * post's tags.
 */
internal fun deleteTagNames(post: JsonObject) = (post.getAsJsonArray("deleteTagNames") ?: JsonArray()).map { it.asString }

/** The tags as the server holds them after every post: later values win, deleted names go. */
internal fun StubServer.tags(): Map<String, JsonElement> = posts().fold(mapOf()) { tags, post ->
    tags + (post.getAsJsonArray("tags") ?: JsonArray()).map { it["name"].asString to it["value"] } - deleteTagNames(post).toSet()
}

/** An event's params as name to "type=value". */
internal fun paramsOf(event: JsonObject): Map<String, String> =
    event.getAsJsonArray("params").associate { it["name"].asString to it["type"].asString + "=" + it["value"].asString }
