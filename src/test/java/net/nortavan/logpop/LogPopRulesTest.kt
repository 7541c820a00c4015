/*
 * Robolectric tests for LogPop's rule logic without a running app: rule search by trigger, period,
 * weekday and time slot; frequency checked against popup records; choice of variation; the update
 * service's handling of server answers; and PopUpActivity closing on layouts it does not know.
 * rule() builds MessageRule objects from JSON through a Gson with LogPopTypeAdapterFactory, so
 * each test states only what differs from the defaults. The SDK is forgotten before and after each
 * test, and popup record work runs through offMain on its own thread.
 */
package net.nortavan.logpop

import android.content.Context
import android.os.Bundle
import com.google.android.gms.gcm.GcmNetworkManager
import com.google.android.gms.gcm.TaskParams
import com.google.gson.GsonBuilder
import jp.co.jalmelin.otasukebu.TestSupport
import net.nortavan.logbase.LBEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Date

/** The rules LogPop's jobs rest on: rule filters, frequency, variation, update answers, display types. */
@RunWith(RobolectricTestRunner::class)
class LogPopRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * MessageRule and its parts are read through the adapters from LogPopTypeAdapterFactory.
     */
    private val gson = GsonBuilder().registerTypeAdapterFactory(LogPopTypeAdapterFactory.create()).create()

    @Before
    fun reset() = TestSupport.forgetStartedSdk()

    @After
    fun forget() = TestSupport.forgetStartedSdk()

    /**
     * Defaults: trigger "t", an empty period, all seven weekday bits (0x7f), no time slots,
     * frequency Every, priority 1 and one variation of ratio 1; each ratio becomes a
     * BasicDialogDisplay variation numbered from 1, and a null n is written as JSON null.
     */
    private fun rule(id: String, trigger: String = "t", period: String = "{}", days: Int = 0x7f, slots: String = "null",
                     frequency: String = "Every", n: Int? = null, priority: Int = 1, fixed: Boolean = false,
                     ratios: List<Int> = listOf(1)): MessageRule = gson.fromJson("""{"id":"$id","triggerId":"$trigger",
        "priority":$priority,"fixedVariation":$fixed,"frequency":{"type":"$frequency","n":$n},
        "notifyTiming":{"period":$period,"dayOfWeeks":$days,"timeSlots":$slots},
        "displayVariations":[${ratios.mapIndexed { i, r -> """{"variationId":${i + 1},"name":"v","ratio":$r,
            "popUpDisplay":{"type":"BasicDialogDisplay"}}""" }.joinToString()}]}""", MessageRule::class.java)

    @Test
    fun searchKeepsRulesOfTheTriggerInTheirPeriodWeekdayAndTimeSlotWhileValid() {
        // A Wednesday, 12:00:00.
        val now = Calendar.getInstance().apply { set(2024, Calendar.MAY, 15, 12, 0, 0) }.timeInMillis
        // "ended" ends 1 ms before now and "notYet" starts 1 ms after it; "notWednesday" clears
        // bit 0x04; "morning" ends at 11:59:59; "noon" has a 12:00:00–12:00:00 slot, which matches
        // because both ends are inclusive.
        val rules = listOf(
                rule("always"), rule("otherTrigger", trigger = "u"),
                rule("ended", period = """{"end":${now - 1}}"""), rule("notYet", period = """{"start":${now + 1}}"""),
                rule("inPeriod", period = """{"start":${now - 1000},"end":${now + 1000}}"""),
                rule("notWednesday", days = 0x7f and 0x04.inv()), rule("wednesday", days = 0x04),
                rule("morning", slots = """[{"start":"09:00:00","end":"11:59:59"}]"""),
                rule("noon", slots = """[{"start":"09:00:00","end":"10:00:00"},{"start":"12:00:00","end":"12:00:00"}]"""))
        val store = object : MessageRuleDataStore {
            // The rules are valid until one minute after now.
            override fun getData() = MessageRuleDataStore.Data.create(rules, Date(now + 60_000))
            override fun putData(data: MessageRuleDataStore.Data) = Unit
            override fun updateValidUntil(validUntil: Date) = Unit
        }
        val repository = MessageRuleRepositoryImpl(store)
        // The kept rules come back in the order given, with the other trigger, the period misses,
        // the cleared weekday and the morning slot left out.
        assertEquals(listOf("always", "inPeriod", "wednesday", "noon"),
                repository.searchMessageRules("t", now).map { it.id() })
        // Expired rules serve five more minutes, then none.
        assertTrue(repository.searchMessageRules("t", now + 60_000 + 299_000).any { it.id() == "always" })
        assertEquals(0, repository.searchMessageRules("t", now + 60_000 + 300_000).size)
    }

    @Test
    fun frequencyOnceEveryAndOnceInNAgainstPopUpRecords() {
        val records = PopUpRecordRepositoryImpl(app)
        val useCase = TriggerPopUpUseCase(records)
        // The highest priority whose frequency allows wins: once (3), then everyThird (2), then
        // every (1).
        val rules = listOf(rule("once", frequency = "Once", priority = 3),
                rule("everyThird", frequency = "OnceInN", n = 3, priority = 2), rule("every", priority = 1))
        // displayRule() is null when no rule may show, which gives a null id.
        fun shown() = offMain { useCase.findRuleToDisplay(rules).displayRule()?.id() }

        assertEquals("once", shown())
        // After "once" has been displayed it is not chosen again.
        offMain { records.updateDisplayedDate("once", 1, 1L) }
        assertEquals("everyThird", shown())
        // With one fulfilled trigger, OnceInN with n = 3 does not show and "every" wins.
        offMain { records.incrementFulfilled("everyThird", 2L) }
        assertEquals("every", shown())
        offMain { records.incrementFulfilled("everyThird", 3L); records.incrementFulfilled("everyThird", 4L) }
        // At three fulfilled triggers it shows again; it also showed at zero.
        assertEquals("everyThird", shown())
    }

    @Test
    fun fixedVariationReusesTheStoredOneOtherwiseRatioDecides() {
        // Both rules give variation 1 a ratio of 100 and variation 2 a ratio of 0.
        MessageRuleDiskDataStore(app).putData(MessageRuleDataStore.Data.create(listOf(
                rule("fixed", trigger = "a", fixed = true, ratios = listOf(100, 0)),
                rule("free", trigger = "b", ratios = listOf(100, 0))), Date(System.currentTimeMillis() + 60_000)))
        val records = PopUpRecordRepositoryImpl(app)
        // Both rules are recorded as last showing variation 2.
        offMain { records.updateDisplayedDate("fixed", 2, 1L); records.updateDisplayedDate("free", 2, 1L) }
        // The fixed rule reuses variation 2 even though its ratio is 0.
        assertEquals(2, shownVariation(records, "a"))
        // The free rule ignores the record and the ratio picks variation 1.
        assertEquals(1, shownVariation(records, "b"))

        val counts = IntArray(3)
        // Weights 1, 0 and 3: index 1 is never drawn, and index 2 should take about 3/4 of 4000
        // draws, 3000 ± 150.
        repeat(4000) { counts[TriggerPopUpUseCase.randomIndex(intArrayOf(1, 0, 3))]++ }
        assertEquals(0, counts[1])
        assertEquals(3000.0, counts[2].toDouble(), 150.0)
    }

    /** popup_record.db is used off the main thread only (PopUpRecordDbHelper asserts it). */
    private fun <T> offMain(work: () -> T): T {
        var result: Result<T>? = null
        // The work runs on a new thread that is joined at once; runCatching carries any failure
        // back so getOrThrow rethrows it on the test thread.
        Thread { result = runCatching(work) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    private fun shownVariation(records: PopUpRecordRepository, trigger: String): Int {
        var shown: Int? = null
        // willDisplay returning true and isAlreadyDisplayed returning false leave nothing to stop
        // the display.
        TriggerPopUpUseCase(records).execute(app, trigger, object : TriggerPopUpUseCase.Callback {
            override fun showPopUpDisplay(messageRuleId: String, variationId: Int, popUpDisplay: PopUpDisplay) {
                shown = variationId
            }
            override fun willDisplay(info: WillDisplayInfo) = true
            override fun isAlreadyDisplayed() = false
        })
        // Runs the services the use case started until the callback has given a variation.
        TestSupport.awaitMain {
            TestSupport.runStartedServices()
            shown != null
        }
        return shown!!
    }

    @Test
    fun updateAnswers304ExtendOnly403StopsOthersRetry() {
        TestSupport.server()
        val prefs = app.getSharedPreferences("net.nortavan.logpop", Context.MODE_PRIVATE)
        val service = Robolectric.buildService(MessageRuleUpdateService::class.java).create().get()
        // extras can be passed in so the test can see what the task writes back into the bundle,
        // such as the etag.
        fun run(key: String, baseUrl: String = "http://localhost:18080", extras: Bundle =
                MessageRuleUpdateService.makeBundle("otasukebu-android", key, LBEnvironment.Production, baseUrl)) =
            service.onRunTask(TaskParams(MessageRuleUpdateService.TAG, extras))
        // Reads the declared field tasks of GcmNetworkManager through reflection to count the
        // tasks it holds.
        val pending = GcmNetworkManager::class.java.getDeclaredField("tasks").apply { isAccessible = true }
        fun scheduled() = (pending.get(GcmNetworkManager.getInstance(app)) as Map<*, *>).size
        // The secret key is looked up by resource name.
        val key = app.getString(app.resources.getIdentifier("logbase_secret_key", "string", app.packageName))

        val extras = MessageRuleUpdateService.makeBundle("otasukebu-android", key, LBEnvironment.Production, "http://localhost:18080")
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, run(key, extras = extras))
        // The first answer is a 200, and the task stores its etag in the same bundle.
        assertTrue(extras.getString("etag") != null)
        prefs.edit().remove("message_rule_json").putLong("message_rule_valid_until", 0).commit()
        // With the stored rules removed and validUntil at 0, the second run sends the etag and
        // gets a 304, which still counts as success.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, run(key, extras = extras))
        // The 304 does not write rules back, but it moves validUntil more than 1700 s ahead.
        assertFalse(prefs.contains("message_rule_json"))
        assertTrue(prefs.getLong("message_rule_valid_until", 0) > System.currentTimeMillis() + 1700_000)

        // Cancelled, with the preferences cleared, so the 403 run starts with no task held and
        // nothing stored.
        GcmNetworkManager.getInstance(app).cancelTask(MessageRuleUpdateService.TAG, MessageRuleUpdateService::class.java)
        prefs.edit().clear().commit()
        // A 403 counts as success and schedules nothing.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, run("wrong-key"))
        assertEquals(0, scheduled())
        assertFalse(prefs.contains("message_rule_valid_until"))

        // No answer at all gives RESULT_RESCHEDULE.
        assertEquals(GcmNetworkManager.RESULT_RESCHEDULE, run(key, baseUrl = "http://localhost:1"))
    }

    @Test
    fun unknownDisplayTypeOrItemLayoutClosesTheActivity() {
        // Builds the activity from makeIntent with the given type and item layout, runs only
        // create, and reports whether it is finishing.
        fun finishes(type: String, itemLayout: String? = null) = Robolectric.buildActivity(PopUpActivity::class.java,
                PopUpActivity.makeIntent(app, "r", 1, PopUpDisplay.builder().type(type).itemLayout(itemLayout).build()))
            .create().get().isFinishing
        assertTrue(finishes("BannerDisplay"))
        assertTrue(finishes("ListDisplay", "CenterImage"))
        // LeftImage is a list layout the activity accepts, so it stays open.
        assertFalse(finishes("ListDisplay", "LeftImage"))
    }
}
