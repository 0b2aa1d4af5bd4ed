/*
 * Shows Salesforce Marketing Cloud inbox messages in a list with pull-to-refresh, a mark-all-read
 * button, and empty and offline states. onCreate registers responseListener with the inbox manager
 * and starts refreshInbox. onDestroy unregisters it, so the registration lasts as long as the
 * activity. refreshInbox either asks the manager to refresh, passing InboxRefreshListener mode 1,
 * or switches to the offline view with a retry listener. displayMessages builds the adapter from
 * the manager's sorted messages, or shows the empty state when there is no manager or no message.
 * updateReadAllButton dims or enables mark-all-read from the unread count.
 */
package com.pk.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.kwiktrip.R
import com.synevo.PapyrusApp
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.global.SalesForce
import com.pk.ui.adapter.InboxMessageAdapter
import com.pk.ui.view.NoInternetView
import com.pk.util.Analytics
import extensions.fadeIn
import extensions.hide
import extensions.show
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager

/**
 * Inbox class representing inbox view
 * - This class initializes inbox from SalesForce SDK
 * - Also displays messages from sdk
 */
class InboxActivity : BaseActivity() {

    /**
     * Views are looked up lazily on first access, so none may be touched before setContent runs in
     * onCreate.
     */
    val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler) }
    val swipeRefreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) }
    val markAllReadFrame by lazy { findViewById<FrameLayout>(R.id.markAllReadFrame) }
    val readAllBtn by lazy { findViewById<TextView>(R.id.readAllBtn) }
    val noInternetView by lazy { findViewById<NoInternetView>(R.id.no_internet) }
    val noMessageView by lazy { findViewById<LinearLayout>(R.id.no_message) }

    lateinit var adapter : InboxMessageAdapter
    /**
     * One instance is kept, so the listener registered in onCreate is the same one unregistered in
     * onDestroy.
     */
    var responseListener: InboxMessageManager.InboxResponseListener = InboxResponseHandler(this@InboxActivity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ButterKnife.bind(this, setContent(R.layout.activity_inbox))

        Analytics.trackInboxActivityViewed()

        //SwipeRefreshLayout Listener
        with(swipeRefreshLayout) {
            isEnabled = true
            // Pull-to-refresh uses InboxRefreshListener mode 0. refreshInbox and the offline retry
            // use modes 1 and 2.
            setOnRefreshListener(InboxRefreshListener(this@InboxActivity, 0))
        }

        // Fetch messages from Salesforce and register local listener for sdk response
        SalesForce.inboxManager?.run {
            // Without an inbox manager, no listener is registered and nothing reports an error.
            registerInboxResponseListener(responseListener)
        }

        // Runs after the listener is registered, so the SDK response to this refresh can reach it.
        refreshInbox()

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Elevation is 0 until the list scrolls past a quarter of the frame height, then
                // 3dp. For example, with a 120px frame the threshold is 30px, so an offset of 40
                // raises it.
                markAllReadFrame.elevation = if(recyclerView.computeVerticalScrollOffset() <= markAllReadFrame.height / 4) 0f else Res.dp(3f)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        SalesForce.inboxManager?.unregisterInboxResponseListener(responseListener)
    }

    /**
     * Refresh inbox if network is available or display error message otherwise
     */
    fun refreshInbox(){
        // The spinner is turned on before the network check. Only the offline branch turns it off
        // here.
        swipeRefreshLayout.isRefreshing = true

        if(PapyrusApp.isNetworkConnected()) {
            SalesForce.inboxManager?.run {
                refreshInbox(InboxRefreshListener(this@InboxActivity, 1))      // refresh messages from inbox
            }
        }else{
            // Offline hides the spinner, the list and the empty view, then fades in the
            // no-internet view with a mode 2 retry.
            swipeRefreshLayout.isRefreshing = false
            markAllReadFrame.hide()
            recyclerView.hide()
            noMessageView.hide()
            noInternetView.fadeIn()
            noInternetView.retryListener = InboxRefreshListener(this@InboxActivity, 2)
        }
    }

    /**
     * Update MarkAllRead Button
     * Make it fully opaque and clickable if any message is in unread state otherwise dim it
     */
    fun updateReadAllButton(manager : InboxMessageManager){
        // At zero unread the button is only dimmed to 0.25. Otherwise it becomes opaque and gets a
        // listener bound to this manager.
        if(manager.unreadMessageCount == 0) {
            readAllBtn.alpha = 0.25f
        } else {
            //MarkAllRead Face Change and Action Listener
            readAllBtn.alpha = 1f
            readAllBtn.setOnClickListener(ReadAllClickListener(manager, this@InboxActivity))
        }
    }


    /**
     * Display Inbox Messages
     */
    fun displayMessages() {
        // Get inbox manager instance and fetch messages
        val inboxManager = SalesForce.inboxManager

        // A missing manager and an empty inbox both end in the empty state with loading hidden.
        if (inboxManager == null){
            hideLoading()
            showEmptyState()
            return
        }

        if (inboxManager.messageCount == 0) {
            showEmptyState()
            hideLoading()
            return
        }

        markAllReadFrame.show()
        noInternetView.hide(false)
        noMessageView.hide(false)

        val messages = inboxManager.messages
        // Sorts the manager's returned list in place. The adapter receives this same list, and the
        // delete callback removes from it.
        messages.sortWith(MessageDateComparator())

        // The first lambda runs when a message is opened, the second when one is deleted.
        adapter = InboxMessageAdapter(
            this@InboxActivity,
            messages,
            { message ->
                SalesForce.inboxManager?.setMessageRead(message)

                Analytics.trackInboxMessageViewed(message.subject())

                // Opens the message URL in WebViewActivity under the generic message title.
                WebViewActivity.launch(
                    this@InboxActivity,
                    message.url(),
                    Res.string(R.string.message_title),
                    HashMap(),
                    true
                )

                // Marking the message read can change the unread count, so the button state is
                // recomputed.
                updateReadAllButton(inboxManager)
            }
            ,
            { message ->
                SalesForce.inboxManager?.deleteMessage(message)
                messages.remove(message)
            }
        )

        // Setup adapter for recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this@InboxActivity)
        recyclerView.adapter = adapter
        recyclerView.fadeIn()

        // Setup markAllRead button based on unread messages count
        updateReadAllButton(inboxManager)

        // Loading is hidden only after the list and button are set up.
        hideLoading()
    }

    /**
     * Update ui to show empty state when no message is found
     */
    fun showEmptyState(){
        // Hides the list, the mark-all-read frame and the offline view, leaving only the
        // no-message view.
        markAllReadFrame.hide()
        recyclerView.hide()
        noInternetView.hide()
        noMessageView.fadeIn()
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {

        super.configureToolbar(toolbar)

        toolbar.setTitle(Res.string(R.string.inbox_title))
        toolbar.setNavigation(R.drawable.ic_back, NavigationClickListener(this@InboxActivity))

        val navi = mToolbar.findViewById<ImageView>(R.id.toolbar_navigation)
        navi.setColorFilter(Color.argb(255, 255, 255, 255)) // White Tint
    }

    companion object {

        /**
         * Marks every message read and shows the loading view. The button is dimmed right away,
         * while MarkAllReadRunnable mode 0 runs on the main thread one second later.
         */
        fun markAllReadAndHide(manager : InboxMessageManager, activity: InboxActivity){
            manager.markAllMessagesRead()
            activity.loadingView?.visibility = View.VISIBLE

            Handler(Looper.getMainLooper()).postDelayed(MarkAllReadRunnable(activity, 0), 1000)
            activity.readAllBtn.alpha = 0.25f
        }
    }
}
