/*
 * Checks that starting MainActivity makes LogBase store an app_foreground event and post it under
 * the app's applicationId. runStartedServices hands recorded intents to their services. Each
 * waiting round then advances the main looper a minute, so the periodic send task fires.
 */
package jp.co.jalmelin.otasukebu

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    @Test
    fun mainActivityStartsLogBaseWhichStoresAppForegroundAndSendsIt() {
        val server = TestSupport.server()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // LogBrain stored app_foreground through EventService; the periodic send task posts it.
        TestSupport.runStartedServices()
        TestSupport.awaitMain {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
            server.received("/device/event").any { it.asJsonObject.has("events") }
        }

        // Other posts to the same path may lack an events array, so the first post that has one is
        // checked.
        val sent = server.received("/device/event").first { it.asJsonObject.has("events") }.asJsonObject
        assertEquals("otasukebu-android", sent.get("applicationId").asString)
        val names = sent.getAsJsonArray("events").map { it.asJsonObject.get("name").asString }
        assertEquals(listOf("app_foreground"), names)
    }
}
