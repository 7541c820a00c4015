/*
 * Robolectric tests for LogBase's validators, stored tag operations, send and migration tasks, and
 * the reset of stored device ids, each run against the StubServer that setUp takes from
 * TestSupport.server(). Tests that need a running SDK start it with server.startApp(), queue
 * events or tags through the returned services, and wait for them in storage. They then call
 * onRunTask on SendEventService or DeviceMigrateService directly, with TaskParams shaped like
 * GcmNetworkManager's, and check both the result code and what the server received. tearDown
 * forgets the started SDK so the next test starts it afresh, and storage reads and task runs go
 * through offMain or awaitOffMain.
 */
package net.nortavan.logbase

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.gcm.GcmNetworkManager
import com.google.android.gms.gcm.TaskParams
import jp.co.jalmelin.otasukebu.R
import jp.co.jalmelin.otasukebu.TestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.time.Duration
import java.util.Date
import kotlin.concurrent.thread

/**
 * The rules and error paths LogBase's jobs rest on: name and param limits, the fold of stored tag
 * operations, a send or migration the server does not accept, and ids cleared by a changed app.
 */
@RunWith(RobolectricTestRunner::class)
class LogBaseRulesTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Application id, secret key and base URL come from the app's string resources, so sendEvents
     * and the migration test use the same credentials and server as the app itself.
     */
    private val applicationId = app.getString(R.string.logbase_application_id)
    private val secretKey = app.getString(R.string.logbase_secret_key)
    private val baseUrl = app.getString(R.string.logbase_base_url)
    /**
     * Set in setUp before each test.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.server()
    }

    @After
    fun tearDown() = TestSupport.forgetStartedSdk()

    @Test
    fun namesAndParamsAreCheckedAgainstTheirLimits() {
        // The expected results mark the limits: "a_1" and 64 letters pass, while 65 letters, the
        // empty name, a hyphen and non-ASCII letters are refused.
        assertEquals(listOf(true, true, false, false, false, false),
            listOf("a_1", "a".repeat(64), "a".repeat(65), "", "stage-1", "ステージ").map(EventNameValidator::isValidName))
        val ints = EventParams()
        (1..26).forEach { ints.putInt("p$it", it) }
        assertEquals((1..25).map { "p$it" }.toSet(), ints.params.keys)
        // A 128-character value is kept, a 129-character one is dropped, and so is the key with a
        // space, which leaves only "max".
        val strings = EventParams().putString("max", "x".repeat(128)).putString("over", "x".repeat(129)).putString("bad name", "v")
        assertEquals(setOf("max"), strings.params.keys)

        // A purchase keeps its reserved params' types and a valid currency (JPY by default).
        val purchase = PurchaseEventParams().setCurrency("US D").putString("contentsAmount", "2").putInt("currency", 1)
        // "US D" is refused, so the currency stays JPY, and the string put for contentsAmount does
        // not replace its value, which still reads "1".
        assertEquals("JPY" to "1", purchase.currency to purchase.eventParams.params["contentsAmount"]!!.value)

        // Tag names are checked the same way; long values are trimmed to 128 characters.
        val tagger = TaggerManager.getTagger()
        assertThrows(IllegalArgumentException::class.java) { tagger.setTag("bad name", "x") }
        assertThrows(IllegalArgumentException::class.java) { tagger.deleteTag("a".repeat(65)) }
        // A 200-character value comes back trimmed to 128 rather than refused.
        assertEquals("x".repeat(128), TagValidator.validateValue("x".repeat(200)).stringOrThrowException)
    }

    @Test
    fun storedTagOperationsFoldSoTheLaterOfSetAndDeleteWins() {
        val services = server.startApp()
        // Tag a is set and then deleted, and b is deleted and then set; only the later operation
        // for each name should be kept.
        services.setTag("a", "1")
        services.deleteTag("a")
        services.deleteTag("b")
        services.setTag("b", "2")

        // takeIf yields null until b has a value, so the state read is the one after all four
        // operations are stored.
        val stored = awaitOffMain { LPDbAdapter(app).query().takeIf { it.tags.containsKey("b") } }
        assertEquals(listOf(null, "2"), listOf(stored.tags["a"], stored.tags["b"]))
        assertEquals(listOf(true, false), listOf("a" in stored.deleteTags, "b" in stored.deleteTags))
    }

    @Test
    fun sendThatIsRefusedOrUnansweredKeepsEventsAndTagsForTheNextRun() {
        val services = server.startApp()
        services.logEvent("offline_event")
        services.setTag("rank", "gold")
        // Runs the services that logEvent and setTag recorded, so the event and the tag reach
        // their databases.
        TestSupport.runStartedServices()
        awaitOffMain { EventRepositoryImpl(EventDBHelper(app)).getOldest(10).filter { it.name == "offline_event" } }
        awaitOffMain { LPDbAdapter(app).query().takeIf { it.tags.containsKey("rank") } }

        // Both the refused key and the unreachable port give RESULT_RESCHEDULE, and the check
        // below shows neither left the event on the server.
        assertEquals(GcmNetworkManager.RESULT_RESCHEDULE, sendEvents(key = "wrong-key")) // answered 403
        assertEquals(GcmNetworkManager.RESULT_RESCHEDULE, sendEvents(url = "http://localhost:1")) // no answer
        assertFalse(server.posts().any { it.toString().contains("offline_event") })

        // The third run uses the real URL and key; app_foreground entries are filtered out, so
        // offline_event must be the only other event in that post.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, sendEvents())
        val sent = server.posts().last()
        assertEquals(listOf("offline_event"), sent.events().map { it["name"].asString }.filter { it != "app_foreground" })
        // The tag stored before the failures went out on the same successful run.
        assertEquals("gold", server.tags()["rank"]!!.asString)
    }

    @Test
    fun eventsPastTheLimitOfOneSendStayForTheNextOneOldestFirst() {
        val services = server.startApp()
        // 260 events is ten more than one send carries.
        val names = (1..260).map { "queued_$it" }
        names.forEach { services.logEvent(it) }
        TestSupport.runStartedServices()
        // A limit of 1000 is more than the 260 queued, so every stored name is listed.
        fun stored() = EventRepositoryImpl(EventDBHelper(app)).getOldest(1000).map { it.name }
        awaitOffMain { stored().takeIf { it.containsAll(names) } }

        assertEquals(GcmNetworkManager.RESULT_SUCCESS, sendEvents())
        val first = server.posts().last().events().map { it["name"].asString }
        val rest = offMain(::stored)
        // One send carries 250 events, which leaves 10 in storage.
        assertEquals(250, first.size)
        // Sent plus remaining, in order, equals the queued list, so the 250 oldest went first.
        assertEquals(names, (first + rest).filter { it in names }) // the oldest went, the rest wait

        assertEquals(GcmNetworkManager.RESULT_SUCCESS, sendEvents())
        assertEquals(emptyList<String>(), offMain(::stored))
        // Across all posts each queued name appears exactly once and in the order it was logged.
        assertEquals(names, server.posts().flatMap { it.events() }.map { it["name"].asString }.filter { it in names })
    }

    @Test
    fun tagSetWhileBufferedTagsAreReplayedWaitsForThemAndKeepsItsNewValue() {
        // Both tags are buffered in memory before any forwarder exists.
        val memory = TaggerOnMemory()
        memory.setTag("a", "old")
        memory.setTag("b", "old")
        val last = HashMap<String, String>()
        var racer: Thread? = null
        // setForwarder replays the buffered tags into this forwarder; the first replayed call
        // starts the racer.
        memory.setForwarder(object : TaggerBase() {
            override fun setVerifiedTag(name: String, value: String) {
                synchronized(last) { last[name] = value }
                // Only the first replayed tag starts a racer.
                if (racer != null) return
                // while the first buffered tag is replayed, another thread sets the other one anew
                val other = if (name == "a") "b" else "a"
                racer = thread(start = false) { memory.setTag(other, "new") }
                racer!!.start()
                // The 500 ms bound keeps the test from hanging if setTag waits until the replay is
                // over.
                racer!!.join(500)
            }
            override fun setVerifiedTag(name: String, value: Date) = Unit
            override fun deleteVerifiedTag(name: String) = Unit
            override fun flush() = Unit
        })
        // racer!! throws unless setForwarder replayed at least one buffered tag; join waits for
        // the racer's set to finish.
        racer!!.join()
        // One name ends with "old" and the other with "new", so the replay did not overwrite the
        // value set during it.
        assertEquals(setOf("old", "new"), synchronized(last) { last.values.toSet() })
    }

    @Test
    fun retryableTaskPostedWithADelayRunsOnceAfterIt() {
        var runs = 0
        // attempt returns a value, which the test treats as success.
        RichHandler(Looper.getMainLooper()).postDelayed(object : RetryableTask<String>() {
            override fun attempt(handler: RichHandler): String = "run ${++runs}"
            override fun getName() = "delayed"
        }, 1000)
        // At 999 ms the 1000 ms delay has not passed, so the task has not run.
        idle(Duration.ofMillis(999))
        assertEquals(0, runs)
        idle(Duration.ofSeconds(10))
        // After ten more seconds it has run exactly once, with no second run.
        assertEquals(1, runs)
    }

    /** Runs SendEventService's task once, as GcmNetworkManager would, and gives its result. */
    private fun sendEvents(url: String = baseUrl, key: String = secretKey): Int {
        // Each call builds a new service; url and key default to the app's values, and the tests
        // override them to get a 403 or no answer.
        val service = Robolectric.buildService(SendEventService::class.java).create().get()
        return offMain {
            service.onRunTask(TaskParams("SendEvent", Bundle().apply {
                putString("baseURL", url); putString("applicationId", applicationId); putString("secretKey", key)
            }))
        }
    }

    @Test
    fun migrationAnsweredOtherThan200IsRescheduled() {
        val from = DeviceIdFactory.generateUuid()
        // The migration goes from a generated UUID id to a push-token id.
        val to = DeviceIdFactory.gcmToken("push-token-1", LBEnvironment.Production)
        val service = Robolectric.buildService(DeviceMigrateService::class.java).create().get()
        fun run(key: String) = offMain {
            service.onRunTask(TaskParams("DeviceMigrateService",
                DeviceMigrateService.makeBundle(DeviceMigrator.Params.create(applicationId, key, from, to, baseUrl))))
        }

        assertEquals(GcmNetworkManager.RESULT_RESCHEDULE, run("wrong-key")) // answered 403
        // After the 403 the server has no migration recorded, so the rescheduled run left nothing
        // behind.
        assertEquals(0, server.received("/device/migration").size())
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, run(secretKey))
        val migration = server.received("/device/migration").single().asJsonObject
        // The posted body carries the token of each id, under from.token and to.token.
        assertEquals(from.token() to to.token(), migration["from"].asJsonObject["token"].asString to migration["to"].asJsonObject["token"].asString)
    }

    @Test
    fun changedApplicationIdOrEnvironmentClearsTheStoredIds() {
        // A plain Activity, so initialize runs only as this test calls it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Forgets the started SDK, initializes it with the given application id and environment,
        // and returns whatever DeviceId is stored afterwards.
        fun start(appId: String, environment: LBEnvironment): DeviceId? {
            TestSupport.forgetStartedSdk()
            LogBaseManager.initialize(CommonParams.builder().activity(activity).applicationId(appId).secretKey(secretKey)
                .environment(environment).baseUrl(baseUrl).build())
            return DeviceIdRepositoryImpl(app).load()
        }
        val id = DeviceIdFactory.gcmToken("push-token-1", LBEnvironment.Production)

        start("app_a", LBEnvironment.Production)
        DeviceIdUseCaseFactory.getInstance(app).storeDeviceId(id)
        // The same application id and environment keep the stored id.
        assertEquals(id, start("app_a", LBEnvironment.Production))
        // A changed environment alone clears the stored id.
        assertNull(start("app_a", LBEnvironment.Development))
        DeviceIdUseCaseFactory.getInstance(app).storeDeviceId(id)
        // The previous start was app_a on Development, so here only the application id changes,
        // and that alone clears the id as well.
        assertNull(start("app_b", LBEnvironment.Development))
    }
}
