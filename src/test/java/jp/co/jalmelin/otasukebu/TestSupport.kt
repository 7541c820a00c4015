package jp.co.jalmelin.otasukebu

import android.app.Service
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Shared by the tests: the server replacement on root_url's port, and waiting on the main looper. */
object TestSupport {
    private var server: StubServer? = null

    /**
     * The server replacement, started once for the whole run and emptied for each test; the SDK is
     * forgotten too, so each test starts the app as a new process would.
     */
    fun server(): StubServer {
        forgetStartedSdk()
        val running = server ?: StubServer(StubServer.DEFAULT_PORT, StubServer.defaultDataDir()).start().also { server = it }
        running.clear()
        return running
    }

    /**
     * The SDK keeps what it started in statics, which outlive each test's application (one class
     * loader serves the whole run): each test starts them afresh.
     */
    fun forgetStartedSdk() {
        for ((type, field) in listOf(
            "net.nortavan.logpop.LogPopManager" to "logPop",
            "net.nortavan.logpop.MessageRuleRepositoryImpl" to "messageRuleRepository",
            "net.nortavan.logpop.Injection" to "popUpDisplayImageRepository",
            "net.nortavan.logpush.LogPushManager" to "logPushWithSettings",
            "net.nortavan.logbase.LogBaseManager" to "cbManager",
            "net.nortavan.logbase.TaggerManager" to "tagger",
            "net.nortavan.logbase.LogBrainManager" to "logBrain",
            "android.support.v4.content.LocalBroadcastManager" to "mInstance"
        )) {
            Class.forName(type).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        val memory = Class.forName("net.nortavan.logbase.TaggerManager").getDeclaredField("forwardableTagger")
            .apply { isAccessible = true }.get(null)
        memory.javaClass.getDeclaredField("forwarder").apply { isAccessible = true }.set(memory, null)
    }

    /** Starts a new server after a test stopped it. */
    fun restart() {
        server = null
    }

    /** Runs the main looper until [done] holds (work on other threads posts back to it). */
    fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Starts each service the app asked for, as the system would (Robolectric only records the
     * intents): created once, then given each intent in turn; an IntentService handles them in
     * order on its own thread.
     */
    fun runStartedServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val running = mutableMapOf<String, Service>()
        var startId = 0
        while (true) {
            val intent = app.nextStartedService ?: return
            val name = intent.component!!.className
            @Suppress("UNCHECKED_CAST")
            val service = running.getOrPut(name) {
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get()
            }
            service.onStartCommand(intent, 0, ++startId)
        }
    }
}
