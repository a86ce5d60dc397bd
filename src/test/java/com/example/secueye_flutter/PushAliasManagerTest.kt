package com.example.secueye_flutter

import android.os.Looper
import com.igexin.sdk.PushManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushAliasManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun aliasesAfter(seconds: Long): Set<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        return PushManager.getInstance().getBoundAliases(app)
    }

    /**
     * Through Dart's calls: no push before consent; after it the user's alias is bound. Another
     * user's login waits for the push service's reply (through DemoIntentService) to the unbinding
     * of the first alias before it binds its own; a logout unbinds it.
     */
    @Test
    fun pushStartsAfterConsentAndKeepsTheAliasBound() {
        val main = openApp().get()
        fun push(method: String, args: Map<String, String>) = main.callFromDart("com.secueye/push", method, args)

        push("login", mapOf("alias" to "user-7"))
        assertEquals(emptySet<String>(), aliasesAfter(3))

        assertEquals(true, main.callFromDart("com.secueye/privacy", "agree"))
        push("login", mapOf("alias" to "user-7"))
        assertEquals(setOf("user-7"), aliasesAfter(3))

        push("login", mapOf("alias" to "user-8"))
        assertEquals(setOf("user-8"), aliasesAfter(5))

        push("logout", mapOf("previousAlias" to "user-8"))
        assertEquals(emptySet<String>(), aliasesAfter(1))
    }
}
