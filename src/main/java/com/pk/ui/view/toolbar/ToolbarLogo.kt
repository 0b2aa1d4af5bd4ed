/*
 * Binds the toolbar's logo and inbox button views and keeps the inbox icon showing read or unread
 * according to the SalesForce inbox manager's unread count. updateInboxIcon sets the icon, and
 * openInbox starts the inbox screen and refreshes the icon when a result comes back. The inbox
 * listener is an InboxResponseHandler given this toolbar.
 */
package com.pk.ui.view.toolbar

import android.view.View
import android.widget.ImageView
import com.kwiktrip.R
import com.pk.global.SalesForce
import com.pk.ui.activity.InboxActivity
import com.pk.ui.activity.InboxResponseHandler
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager
import papyrus.core.NavigatorProvider

class ToolbarLogo(toolBarView: View?) {

    var logoView: ImageView? = toolBarView?.findViewById(R.id.logo)
    var inboxButton: ImageView? = toolBarView?.findViewById(R.id.inboxBtn)

    var inboxListener: InboxMessageManager.InboxResponseListener =
        InboxResponseHandler(this)

    fun updateInboxIcon() {
        // Stays false when either the inbox manager or the button is null, so the fallback below
        // shows the read icon; with a null button that fallback does nothing.
        var setManually = false
        SalesForce.inboxManager?.let { inboxMessageManager ->
            val unreadCount = inboxMessageManager.unreadMessageCount
            inboxButton?.let {
                // Only an exact count of zero shows the read icon; any other count, e.g. 3, shows
                // the unread one.
                if (unreadCount == 0) {
                    it.setImageResource(R.drawable.inbox_read)
                } else {
                    it.setImageResource(R.drawable.inbox_unread)
                }
                setManually = true
            }
        }

        if (!setManually) {
            inboxButton?.setImageResource(R.drawable.inbox_read)
        }
    }

    fun openInbox() {
        val nav = NavigatorProvider.navigator()
        // Registered before start so messages read inside the inbox are reflected in the icon once
        // the result arrives.
        nav.onResult { _, _ ->
            updateInboxIcon()
        }
        nav.start(InboxActivity::class)
    }
}
