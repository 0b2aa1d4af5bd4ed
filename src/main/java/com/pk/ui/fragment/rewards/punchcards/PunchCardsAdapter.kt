/*
 * Binds PunchCard items to rows and tracks one selected position. Each bind loads the decoded
 * image, shows points against the threshold as text and on a progress bar, and shows details only
 * on the selected row. A tap passes the row's current position to a PunchCardsSelectionListener
 * made with this adapter. items and selectedPosition are set directly by callers, so changes need
 * a matching notify call.
 */
package com.pk.ui.fragment.rewards.punchcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.pk.data.model.PunchCard
import com.pk.util.DateFormats
import com.synevo.util.Res
import util.decodeBase64

/**
 * The punch cards, each with its punches; a tap selects one card, which then shows its full
 * details and expiry.
 */
class PunchCardsAdapter : RecyclerView.Adapter<PunchCardsAdapter.PunchCardViewHolder>() {

    val items = ArrayList<PunchCard>()
    /**
     * NO_POSITION means no card is selected, so every details row is hidden.
     */
    var selectedPosition = RecyclerView.NO_POSITION
    private val selectionListener = PunchCardsSelectionListener(this)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PunchCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_punch_card, parent, false))

    override fun onBindViewHolder(holder: PunchCardViewHolder, position: Int) = holder.run {
        val card = items[position]
        Glide.with(image).load(decodeBase64(card.image)).into(image)
        title.text = card.title
        description.text = card.description
        // For example, 3 points with a threshold of 10 put 3 and 10 in the text and fill the bar
        // to 3 of 10.
        punches.text = Res.string(R.string.punch_card_punches, card.currentPoints, card.pointRewardThreshold)
        progress.max = card.pointRewardThreshold
        progress.progress = card.currentPoints
        val selected = position == selectedPosition
        details.visibility = if (selected) View.VISIBLE else View.GONE
        // Null details or a null formatted expiry become empty text; the text is set even on rows
        // where it is hidden.
        details.text = Res.string(R.string.punch_card_details, card.fullDetails.orEmpty(), DateFormats.formatDate(card.expirationDate).orEmpty())
        itemView.isSelected = selected
        // bindingAdapterPosition is read at tap time, so the position stays right after rows move
        // without a rebind.
        itemView.setOnClickListener { selectionListener(bindingAdapterPosition) }
    }

    class PunchCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image_punch_card)
        val title: TextView = view.findViewById(R.id.label_punch_card_title)
        val description: TextView = view.findViewById(R.id.label_punch_card_description)
        val punches: TextView = view.findViewById(R.id.label_punch_card_punches)
        val progress: ProgressBar = view.findViewById(R.id.progress_punch_card)
        val details: TextView = view.findViewById(R.id.label_punch_card_details)
    }
}
