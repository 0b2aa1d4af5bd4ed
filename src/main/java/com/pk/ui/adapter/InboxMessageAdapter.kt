/*
 * Binds the caller's mutable message list to MessageSwipeLayout rows, each showing a subject, a
 * medium-style local date and an unread dot. The list is shared with the caller. The delete tile
 * calls onDelete and then removes the message only if it still sits at the same index, so a
 * message the caller has already removed is not removed a second time.
 */
package com.pk.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.pk.ui.view.MessageSwipeLayout
import com.salesforce.marketingcloud.messages.inbox.InboxMessage
import java.text.DateFormat

/**
 * The inbox's messages, newest first as given: a tap opens one ([onClick]), swiping a row away
 * or tapping its delete tile deletes it ([onDelete]) and takes it off the list.
 */
class InboxMessageAdapter(
    private val activity: Activity,
    private val messages: MutableList<InboxMessage>,
    private val onClick: (InboxMessage) -> Unit,
    private val onDelete: (InboxMessage) -> Unit
) : RecyclerView.Adapter<InboxMessageAdapter.MessageViewHolder>() {

    class MessageViewHolder(val row: MessageSwipeLayout) : RecyclerView.ViewHolder(row) {
        /**
         * The swipe layout must have a content view; if it has none, the !! throws when the holder
         * is created.
         */
        val content: View = row.contentView!!
        val subject: TextView = content.findViewById(R.id.subject)
        val date: TextView = content.findViewById(R.id.date)
        val unread: View = content.findViewById(R.id.unread)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_inbox_message, parent, false) as MessageSwipeLayout)

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = messages[position]
        holder.subject.text = message.subject()
        // A message without a send date leaves the date text blank.
        holder.date.text = message.sendDateUtc()?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) }
        holder.unread.visibility = if (message.read()) View.INVISIBLE else View.VISIBLE
        // A recycled row may have been left swiped open. Resetting the translation brings its
        // content back into place.
        holder.content.translationX = 0f
        holder.content.setOnClickListener { onClick(message) }
        holder.row.swipeItems.firstOrNull()?.container?.setOnClickListener {
            holder.row.close()
            // The index is looked up at tap time rather than taken from the bound position,
            // because earlier deletions shift positions.
            val index = messages.indexOf(message)
            onDelete(message)
            // Example: with [a, b, c] and b deleted, index is 1. If onDelete already removed b,
            // messages[1] is c and nothing more is removed. Either way, notifyItemRemoved(1)
            // follows.
            if (index >= 0 && messages.getOrNull(index) === message) messages.removeAt(index)
            if (index >= 0) notifyItemRemoved(index)
        }
    }

    override fun getItemCount() = messages.size
}
