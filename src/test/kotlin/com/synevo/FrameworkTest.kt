/*
 * Checks the screen framework's navigation, result delivery and back handling, using bare
 * BaseActivity subclasses and a Page fragment that has no layout and records back presses. Each
 * test builds its host first and reads the intents the host started from the host's shadow. Back
 * presses reach the current content first through IBackHandler; the content is popped when it
 * declines, and the activity finishes once no content is left to take the press.
 */
package com.synevo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.pk.ui.activity.BaseActivity
import com.synevo.iface.IBackHandler
import com.synevo.ui.activity.PapyrusActivity
import com.synevo.ui.fragment.PapyrusFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import papyrus.core.NavigatorProvider

/**
 * The screen framework as the screens use it, on a plain screen and content written here.
 */
@RunWith(RobolectricTestRunner::class)
class FrameworkTest {

    class HostActivity : BaseActivity()

    class TargetActivity : BaseActivity()

    class Page : PapyrusFragment(), IBackHandler {
        /**
         * consumeBack decides the answer handleBackPress gives, and backPresses counts how many
         * times it was asked.
         */
        var consumeBack = false
        var backPresses = 0

        override fun getLayoutRes() = 0

        override fun handleBackPress(): Boolean {
            backPresses++
            return consumeBack
        }
    }

    private fun host() = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun navigatorStartsTheTargetWithItsExtras() {
        val host = host()
        NavigatorProvider.navigator().putExtra("offerID", 7).putExtra("title", "Coffee").start(TargetActivity::class)

        val started = shadowOf(host).nextStartedActivity
        assertEquals(TargetActivity::class.java.name, started.component?.className)
        assertEquals(7, started.getIntExtra("offerID", 0))
        assertEquals("Coffee", started.getStringExtra("title"))
    }

    @Test
    fun resultsComeBackToTheCaller() {
        val host = host()
        var navigatorResult: String? = null
        // The callback keeps choice only for RESULT_OK and ignores any other code.
        NavigatorProvider.navigator().onResult { code, data ->
            if (code == Activity.RESULT_OK) navigatorResult = data?.getStringExtra("choice")
        }.start(TargetActivity::class)
        val forNavigator = shadowOf(host).nextStartedActivityForResult

        var staticCode = 0
        // Extras are null here, and the callback stores whatever code comes back, so
        // RESULT_CANCELED + 5 (that is, 5, since RESULT_CANCELED is 0) checks that custom codes
        // pass through.
        PapyrusActivity.startForResult(HostActivity::class.java, null) { code, _ -> staticCode = code }
        val forStatic = shadowOf(host).nextStartedActivityForResult

        // Results arrive in the reverse of the start order, so each callback must be matched to
        // its own request, not to the order of the calls.
        shadowOf(host).receiveResult(forStatic.intent, Activity.RESULT_CANCELED + 5, null)
        shadowOf(host).receiveResult(forNavigator.intent, Activity.RESULT_OK, Intent().putExtra("choice", "large"))
        assertEquals("large", navigatorResult)
        assertEquals(Activity.RESULT_CANCELED + 5, staticCode)
    }

    @Test
    fun backGoesToTheContentFirstAndFinishesOnlyWhenNothingTakesIt() {
        val host = host()
        val page = Page().apply { consumeBack = true }
        host.addContentToBackstack(page)
        idle()

        // First press: the page consumes it, so it stays the current content and nothing finishes.
        host.onBackPressed()
        assertEquals(1, page.backPresses)
        assertSame(page, host.currentContent)
        assertFalse(host.isFinishing)

        page.consumeBack = false
        // Second press: the page declines, so it is popped; with no content left, currentContent
        // is null but the host keeps running.
        host.onBackPressed()
        idle()
        assertEquals(2, page.backPresses)
        assertNull(host.currentContent)
        assertFalse(host.isFinishing)

        // Third press: no content remains to take it, so the activity finishes.
        host.onBackPressed()
        assertTrue(host.isFinishing)
    }

    @Test
    fun contentPushedOnTheBackstackIsPoppedByBack() {
        val host = host()
        val first = Page()
        val second = Page()
        host.addContentToBackstack(first)
        idle()
        // This overload adds enter and exit animations; back must still pop to first.
        host.addContentToBackstack(second, android.R.anim.fade_in, android.R.anim.fade_out)
        idle()
        assertSame(second, host.currentContent)

        host.onBackPressed()
        idle()
        assertSame(first, host.currentContent)
        assertFalse(host.isFinishing)
    }
}
