/*
 * Drives the message inbox, the in-app web page, the contact form, the tutorial and the settings
 * screens under Robolectric. It checks both what the screens show and what reaches TestBackend.
 * Each test builds its activities with Robolectric and moves the main looper forward through idle,
 * so that posted and delayed work runs before the assertions. When a screen starts another, the
 * test reads the next started intent from the application shadow and, where it goes on, builds
 * that activity from the intent. Backend effects are read from the inbox manager's message list,
 * the user's feedback array on TestBackend.server, and AppAuthStateHolder.
 */
package com.pk.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.pk.TestBackend
import com.pk.global.SalesForce
import com.pk.state.AppAuthStateHolder
import com.pk.ui.activity.BaseActivity
import com.pk.ui.activity.ContactUsActivity
import com.pk.ui.activity.EditAccountInfoActivity
import com.pk.ui.activity.ResetPasswordActivity
import com.pk.ui.activity.preferences.PreferencesActivity
import com.pk.ui.fragment.more.SettingsFragment
import com.pk.ui.activity.InboxActivity
import com.pk.ui.activity.TutorialActivity
import com.pk.ui.activity.WebViewActivity
import com.pk.ui.adapter.InboxMessageAdapter
import com.pk.ui.fragment.contact_us.ContactUsFormFragment
import com.pk.ui.view.fields.CommentEditText
import com.pk.ui.view.toolbar.ToolbarLogo
import com.salesforce.marketingcloud.messages.inbox.InboxMessage
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

/**
 * The message inbox and the in-app web view, contact us, the tutorial and settings.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesHelpTest {

    /**
     * Read on each use; the shadow of this application holds the queue of started intents that the
     * tests pop with nextStartedActivity.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by ms and runs every task due by then, so postDelayed work
     * within that time also runs; with the default 0 only tasks already due run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Gives the view tree a fixed 1080 by 1920 pixel size, because RecyclerView creates and binds
     * row holders only during layout; without it, findViewHolderForAdapterPosition gives null.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /**
     * Waits until SalesForce exposes an inbox manager, then deletes the messages it already holds,
     * so the counts below cover only the messages this test receives.
     */
    private fun inbox(): InboxMessageManager {
        TestBackend.await { SalesForce.inboxManager != null }
        return SalesForce.inboxManager!!.apply { messages.forEach { deleteMessage(it) } }
    }

    /**
     * JUnit runs this before every test method, so sign-in or data left by one test does not carry
     * into the next.
     */
    @Before
    fun freshStart() = TestBackend.freshStart()

    @Test
    fun theInboxOpensAMessageInTheWebViewMarksItReadAndDeletesOne() {
        val inbox = inbox()
        // The dates are 1,000 and 2,000 ms after the epoch and only set the order: message 2 is
        // newer, so it should be listed at position 0.
        inbox.receive(InboxMessage("1", "Older deal", "https://example.com/older", Date(1_000)))
        inbox.receive(InboxMessage("2", "Newer deal", "https://example.com/newer", Date(2_000)))

        // ToolbarLogo is built with null and used only to start the inbox; the intent it starts is
        // popped and handed to Robolectric to build InboxActivity.
        ToolbarLogo(null).openInbox()
        val screen = Robolectric.buildActivity(InboxActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // One second of looper time lets the screen load the two messages into its adapter before
        // the count is read.
        idle(1_000)
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        // Layout comes after the items arrive, so that rows 0 and 1 get view holders.
        layOut(screen.window.decorView)
        assertEquals(2, list.adapter!!.itemCount)

        // The newest comes first; tapping it marks it read and opens its page.
        val first = list.findViewHolderForAdapterPosition(0) as InboxMessageAdapter.MessageViewHolder
        assertEquals("Newer deal", first.subject.text.toString())
        first.content.performClick()
        idle()
        // Two messages were unread, and opening message 2 leaves only message 1 unread, so the
        // count is 1.
        assertEquals(1, inbox.unreadMessageCount)
        assertTrue(inbox.messages.single { it.id() == "2" }.read())
        // nextStartedActivity removes the intent from the queue, so a later call sees only starts
        // made after this one.
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()
        // The URL given to receive for message 2 is the one the web view must load.
        assertEquals("https://example.com/newer", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        // The delete tile of the other row deletes it from the inbox.
        layOut(screen.window.decorView)
        // The layout just above runs again so that the holder at position 1 exists after the
        // changes made by the first tap.
        val second = list.findViewHolderForAdapterPosition(1) as InboxMessageAdapter.MessageViewHolder
        // The first swipe item of the row is its delete tile; clicking the tile's container
        // deletes message 1.
        second.row.swipeItems.first().container.performClick()
        idle(1_000)
        // Only message 2 is left, which shows that the second row held the older message.
        assertEquals(listOf("2"), inbox.messages.map { it.id() })

        // Mark all read with an unread message left.
        inbox.receive(InboxMessage("3", "Newest deal", "https://example.com/newest", Date(3_000)))
        // Lets the screen take in the unread message 3 before read-all is pressed, so read-all has
        // something to clear.
        idle()
        screen.findViewById<View>(R.id.readAllBtn).performClick()
        // 1.5 seconds covers the read-all work and the loading view being hidden again.
        idle(1_500)
        assertEquals(0, inbox.unreadMessageCount)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.papyrus_loading).visibility)
    }

    @Test
    fun contactUsSendsTheFormToTheBackendAndRefusesAnEmptyComment() {
        // Connecting and signing in come first because the form is sent as the signed-in user and
        // stored in that user's feedback list.
        TestBackend.connect()
        TestBackend.signIn()
        val screen = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()

        // Entry, then a category: the form follows.
        screen.findViewById<View>(R.id.send_message).performClick()
        idle()
        // The category rows are TextView children of the categories layout; the one reading Food
        // is clicked.
        val categories = screen.findViewById<android.widget.LinearLayout>(R.id.categories)
        (0 until categories.childCount).map { categories.getChildAt(it) as android.widget.TextView }
            .single { it.text == "Food" }.performClick()
        // 600 ms of looper time lets the screen put the form fragment into content_container
        // before it is looked up.
        idle(600)
        val form = screen.supportFragmentManager.findFragmentById(R.id.content_container) as ContactUsFormFragment
        val comment = form.requireView().findViewById<CommentEditText>(R.id.commentField)
        assertEquals(View.VISIBLE, comment.visibility)

        // The comment is required: nothing is sent without it.
        val send = screen.findViewById<View>(R.id.button_continue)
        // With the comment empty, the click must send nothing, so the feedback list is still empty
        // half a second later.
        send.performClick()
        idle(500)
        assertTrue(feedback().isEmpty())

        comment.editText.setText("The coffee machine at store 12 is out of order.")
        send.performClick()
        // The screen finishing marks the end of the send; waiting on it avoids guessing how long
        // the request takes.
        TestBackend.await { screen.isFinishing }
        val sent = feedback().single().asJsonObject
        // The category goes out as FOOD, in capitals, and not as the label shown on the row.
        assertEquals("FOOD", sent["category"].asString)
        assertEquals("The coffee machine at store 12 is out of order.", sent["message"].asString)
    }

    @Test
    fun theTutorialsLastPageReturnsOk() {
        val screen = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.viewpager_tutorial)
        val next = screen.findViewById<TextView>(R.id.button_next)
        // Three pages: two clicks of next reach the last page, where the button reads Done and a
        // third click ends the screen.
        assertEquals(3, pager.adapter!!.count)
        assertEquals("Scan your card", screen.findViewById<TextView>(R.id.heading).text.toString())

        next.performClick()
        idle(500)
        assertEquals(1, pager.currentItem)
        assertFalse(screen.isFinishing)
        next.performClick()
        idle(500)
        assertEquals("Done", next.text.toString())
        next.performClick()
        idle()
        // RESULT_OK is the result the screen sets when the last page's button is pressed.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun settingsOpensItsScreensAndSignsOut() {
        TestBackend.connect()
        TestBackend.signIn()
        // SettingsHost is a bare BaseActivity; addContentToBackstack puts the fragment in it, and
        // currentContent then gives the fragment back.
        val host = Robolectric.buildActivity(SettingsHost::class.java).setup().get()
        host.addContentToBackstack(SettingsFragment())
        idle()
        val settings = host.currentContent as SettingsFragment

        // Each settings row id is paired with the activity its click must start; the loop checks
        // the rows in this order.
        val targets = listOf(
            R.id.edit_account to EditAccountInfoActivity::class.java,
            R.id.reset_password to ResetPasswordActivity::class.java,
            R.id.contact_us to ContactUsActivity::class.java,
            R.id.notifications to PreferencesActivity::class.java
        )
        for ((row, screen) in targets) {
            settings.requireView().findViewById<View>(row).performClick()
            // Waits for the start, which a row may make only after other work; peek leaves the
            // intent queued so the next line can pop and check it.
            TestBackend.await { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.component!!.className)
            // Any delayed work from this row runs during these 600 ms, before the next row is
            // clicked.
            idle(600)
        }

        assertTrue(AppAuthStateHolder.isLoggedIn())
        settings.requireView().findViewById<View>(R.id.sign_out).performClick()
        // Sign-out is taken as complete once the refresh token is cleared, and isLoggedIn must
        // then be false.
        TestBackend.await { AppAuthStateHolder.refreshToken == null }
        assertFalse(AppAuthStateHolder.isLoggedIn())
    }

    /** Stands for the main screen, which shows settings as MoreFragment does. */
    class SettingsHost : BaseActivity()

    /**
     * Reads the seeded test user's feedback array straight from the server state. A user with no
     * feedback yet gives an empty array, so isEmpty and single work either way; the !! fails the
     * test if that user is missing.
     */
    private fun feedback() = TestBackend.server.user("alex@example.com")!!.getAsJsonArray("feedback") ?: com.google.gson.JsonArray()
}
