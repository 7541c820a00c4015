/*
 * Robolectric tests that start MainActivity against the stub server and follow LogPop end to end:
 * rules fetched and stored in the net.nortavan.logpop preferences, events and purchases that open
 * a PopUpActivity, how each display type lays out, and the pop_view and pop_tap events logged for
 * views and taps. startApp waits until the rules are stored, so every test starts with rules in
 * place. trigger fires an event, runs the services it records and builds the PopUpActivity from
 * the intent it asks for, keeping its controller. close destroys that activity through the same
 * controller before the next trigger. runServices starts each recorded service and copies every
 * EventService intent into logged.
 */
package net.nortavan.logpop

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import jp.co.jalmelin.otasukebu.MainActivity
import jp.co.jalmelin.otasukebu.TestSupport
import net.nortavan.logbase.EventService
import net.nortavan.logpush.R
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.time.Duration

/** LogPop's jobs, through MainActivity (LogBaseInitializer → LogPopManager) and the server replacement. */
@RunWith(RobolectricTestRunner::class)
class LogPopJobsTest {
    /**
     * A getter, so each access reads the current application rather than one captured when the
     * test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private lateinit var main: MainActivity
    /** Events LogBrain was asked to log (EventService intents): name → params by name. */
    private val logged = mutableListOf<Pair<String, Map<String, String>>>()

    @Before
    fun startApp() {
        server = TestSupport.server()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The rules must be stored before any test fires a trigger.
        TestSupport.awaitMain { rules().contains("message_rule_json") }
    }

    @After
    fun forgetApp() = TestSupport.forgetStartedSdk()

    @Test
    fun rulesAreFetchedStoredAndUpdatedOnSchedule() {
        // The first rules request names the application and platform and carries a non-empty
        // device token.
        val asked = server.received("/logpop/message_rules")[0].asJsonObject
        assertEquals("otasukebu-android", asked.get("applicationId").asString)
        assertTrue(asked.has("platform") && asked.get("token").asString.isNotEmpty())
        assertTrue(rules().getString("message_rule_json", "")!!.contains("rule_list_full"))
        val validUntil = rules().getLong("message_rule_valid_until", 0)
        // validUntil is about now plus 1800 s, checked with a tolerance of one minute.
        assertEquals(System.currentTimeMillis() + 1800_000.0, validUntil.toDouble(), 60_000.0)

        // The next update runs when max-age has passed (the 304 it gets only moves validUntil).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1830))
        TestSupport.awaitMain { rules().getLong("message_rule_valid_until", 0) > validUntil }
        // Exactly two requests: the one at start and the scheduled one.
        assertEquals(2, server.received("/logpop/message_rules").size())
    }

    @Test
    fun logEventAndPurchaseTriggerTheirPopUpsWithImagesPrefetched() {
        val shop = trigger { main.logBaseServices.logEvent("open_shop") }
        assertEquals("rule_basic", shop.intent.getStringExtra("messageRuleId"))
        // The rule's image is already in the repository when the pop-up is shown.
        assertNotNull(Injection.providePopUpDisplayImageRepository().getDrawable(IMAGE))
        // Closed before the next trigger so that one can show.
        close(shop)

        // A purchase of 120.0 triggers its own rule.
        val purchase = trigger { main.logBaseServices.logPurchaseEvent(120.0) }
        assertEquals("rule_purchase", purchase.intent.getStringExtra("messageRuleId"))
    }

    @Test
    fun popUpActivityShowsEachDisplayTypeFromTheRule() {
        val basic = trigger { main.logBaseServices.logEvent("open_shop") }
        val title = text(basic, "ショップ開店")
        // Colors are compared as ARGB ints; toInt() is needed for literals above Int.MAX_VALUE,
        // while 0x7fffeb3b already fits in an Int.
        assertEquals(0xffffffff.toInt(), title.currentTextColor)
        assertEquals(0xffc62828.toInt(), (title.background as ColorDrawable).color)
        assertEquals(0x7fffeb3b, text(basic, "今だけ石が2倍").currentTextColor)
        assertEquals("見に行く", basic.requireViewById<TextView>(R.id.button1).text.toString())
        // The first image button is hidden in this rule, and the second has its image loaded.
        assertEquals(View.GONE, basic.requireViewById<View>(R.id.image_button1).visibility)
        assertNotNull(basic.requireViewById<ImageView>(R.id.image_button2).drawable)
        assertNotNull(basic.requireViewById<ImageView>(R.id.image).drawable)
        assertEquals(View.VISIBLE, basic.requireViewById<View>(R.id.close_button).visibility)
        close(basic)

        val image = trigger { main.logBaseServices.logEvent("open_gacha") }
        assertEquals("引く", image.requireViewById<TextView>(R.id.button1).text.toString())
        close(image)

        // Each entry gives the event, the view id that carries its labels and the labels expected
        // on screen in order; the ranking list uses R.id.title instead of R.id.label.
        for ((event, labelId, labels) in listOf(
                Triple("open_news", R.id.label, listOf("メンテナンスのお知らせ", "新キャラ登場")),
                Triple("open_event", R.id.label, listOf("冬イベント開催")),
                Triple("open_ranking", R.id.title, listOf("週間ランキング")))) {
            val list = trigger { main.logBaseServices.logEvent(event) }
            // isShown leaves out hidden views, so only rows actually displayed are counted.
            val shown = views(list.window.decorView).filter { it.id == labelId && it.isShown }
            assertEquals(labels, shown.map { (it as TextView).text.toString() })
            // Every shown list image has a drawable loaded.
            assertTrue(views(list.window.decorView).filter { it.id == R.id.list_image && it.isShown }
                .all { (it as ImageView).drawable != null })
            close(list)
        }
    }

    @Test
    fun tapsAndClosesAreReportedAndLogged() {
        val basic = trigger { main.logBaseServices.logEvent("open_shop") }
        basic.requireViewById<View>(R.id.button1).performClick()
        // The button opens its link and finishes the pop-up.
        assertEquals("http://localhost:18080/sp/shop/", shadowOf(basic).nextStartedActivity.dataString)
        assertTrue(basic.isFinishing)
        close(basic)

        val list = trigger { main.logBaseServices.logEvent("open_news") }
        // Finds the second row by its label and clicks the row, which is the label's parent.
        val second = views(list.window.decorView).first { it.id == R.id.label && (it as TextView).text == "新キャラ登場" }
        (second.parent as View).performClick()
        assertEquals("http://localhost:18080/sp/news/2/", shadowOf(list).nextStartedActivity.dataString)
        close(list)

        val image = trigger { main.logBaseServices.logEvent("open_gacha") }
        image.requireViewById<View>(R.id.close_button).performClick()
        assertTrue(image.isFinishing)
        close(image)

        // The views and taps started EventService intents; this runs them and records their events
        // in logged.
        runServices()
        // Keeps the pop events as name, rule id and tappable area id; the expected ids are "0" for
        // button1, "1" for the second list row (counted from zero), "-1" for the close button, and
        // none for a view.
        val pops = logged.filter { it.first.startsWith("pop_") }
            .map { listOf(it.first, it.second["messageRuleId"], it.second["tappableAreaId"]) }
        assertEquals(listOf(
                listOf("pop_view", "rule_basic", null), listOf("pop_tap", "rule_basic", "0"),
                listOf("pop_view", "rule_list_left", null), listOf("pop_tap", "rule_list_left", "1"),
                listOf("pop_view", "rule_image", null), listOf("pop_tap", "rule_image", "-1")), pops)
    }

    /**
     * Holds message_rule_json and message_rule_valid_until.
     */
    private fun rules() = app.getSharedPreferences("net.nortavan.logpop", Context.MODE_PRIVATE)

    /**
     * Lets close find the controller of an activity that trigger built.
     */
    private val controllers = mutableMapOf<PopUpActivity, ActivityController<PopUpActivity>>()

    /** Fires a trigger, runs the services it starts, and shows the PopUpActivity it asks for. */
    private fun trigger(fire: () -> Unit): PopUpActivity {
        fire()
        var started: Intent? = null
        // Each poll runs the recorded services and takes the next started activity; started
        // activities of any other class are taken from the queue and dropped.
        TestSupport.awaitMain {
            runServices()
            val next = shadowOf(app).nextStartedActivity
            if (next?.component?.className == PopUpActivity::class.java.name) started = next
            started != null
        }
        val controller = Robolectric.buildActivity(PopUpActivity::class.java, started).setup()
        // Lets main-looper work posted while the activity was set up run before the activity is
        // returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return controller.get().also { controllers[it] = controller }
    }

    /** Destroys the pop-up, so LogPop lets the next one show. */
    private fun close(activity: PopUpActivity) {
        // remove(...)!! throws for an activity that trigger did not build or that was already
        // closed.
        controllers.remove(activity)!!.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts each recorded service as the system would, noting the events LogBrain logs. */
    private fun runServices() {
        while (true) {
            // Taking a service removes it from the queue, and services started during a command
            // are picked up by the same loop, which ends once the queue is empty.
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className == EventService::class.java.name) {
                // The params extra is a JSON array of name and value objects, turned here into a
                // map from name to value.
                val params = JSONArray(intent.getStringExtra("net.nortavan.logbase.extra.Params"))
                logged += intent.getStringExtra("net.nortavan.logbase.extra.Name")!! to
                    (0 until params.length()).associate { params.getJSONObject(it).let { p -> p.getString("name") to p.getString("value") } }
            }
            @Suppress("UNCHECKED_CAST")
            val service = Class.forName(intent.component!!.className) as Class<Service>
            Robolectric.buildService(service, intent).create().startCommand(0, 1)
        }
    }

    /**
     * The view and all its descendants, depth first, each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun text(activity: PopUpActivity, text: String): TextView =
        views(activity.window.decorView).first { it is TextView && it.text.toString() == text && it.isShown } as TextView

    companion object {
        /**
         * The image that open_shop's rule prefetches into the display image repository.
         */
        const val IMAGE = "http://localhost:18080/images/campaign.png"
    }
}
