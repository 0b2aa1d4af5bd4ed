package com.pk.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pk.ui.view.NoInternetView
import com.pk.ui.view.toolbar.ToolbarLogo
import com.salesforce.marketingcloud.messages.inbox.InboxMessage
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager

/**
 * Hears of inbox changes: the inbox screen shows the messages anew, the toolbar logo updates its
 * unread icon.
 */
class InboxResponseHandler private constructor(
    private val activity: InboxActivity?,
    private val toolbarLogo: ToolbarLogo?
) : InboxMessageManager.InboxResponseListener {

    /**
     * Each handler serves one side; the other stays null.
     */
    constructor(activity: InboxActivity) : this(activity, null)
    constructor(toolbarLogo: ToolbarLogo) : this(null, toolbarLogo)

    override fun onInboxMessagesChanged(messages: List<InboxMessage>) {
        // Posted to the UI thread; a screen destroyed meanwhile is skipped.
        activity?.let { it.runOnUiThread { if (!it.isDestroyed) it.displayMessages() } }
        // Runs on the calling thread, not posted.
        toolbarLogo?.updateInboxIcon()
    }
}

/**
 * The inbox screen's refreshes: 0 = pull to refresh, 1 = the inbox's refresh finished, 2 = retry
 * from the no-internet view.
 */
class InboxRefreshListener(private val activity: InboxActivity, private val kind: Int) :
    SwipeRefreshLayout.OnRefreshListener, InboxMessageManager.InboxRefreshListener, NoInternetView.RetryListener {

    override fun onRefresh() = activity.refreshInbox()

    override fun onRefreshComplete(successful: Boolean) {
        // Runs whether or not the refresh succeeded, so the spinner stops on failure too.
        activity.runOnUiThread { activity.swipeRefreshLayout.isRefreshing = false }
    }

    override fun onRetry() = activity.refreshInbox()
}

/** "Mark all read": marks every message read and dims the button. */
class ReadAllClickListener(private val manager: InboxMessageManager, private val activity: InboxActivity) : View.OnClickListener {
    override fun onClick(v: View?) = InboxActivity.markAllReadAndHide(manager, activity)
}

/** Ends the "mark all read" pause: hides the loading view. */
class MarkAllReadRunnable(private val activity: InboxActivity, private val kind: Int) : Runnable {
    override fun run() = activity.hideLoading()
}

/** Newest message first. */
class MessageDateComparator : Comparator<InboxMessage> {
    /**
     * b before a gives descending order; compareValues puts null first, so with the swap, messages
     * without a date sort last.
     */
    override fun compare(a: InboxMessage, b: InboxMessage) = compareValues(b.sendDateUtc(), a.sendDateUtc())
}
