/*
 * Binds Sweepstakes items to rows, each showing a decoded image, title, formatted end date and
 * entry count. A tap opens the detail activity with the item as an extra and
 * SweepstakesReviewResult as the result handler. Callers fill items and must notify the adapter
 * themselves.
 */
package com.pk.ui.fragment.rewards.sweepstakes

import com.pk.ui.activity.SweepstakesDetailActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.pk.data.model.Sweepstakes
import com.pk.ui.adapter.holder.SweepstakesReviewResult
import com.pk.util.DateFormats
import com.synevo.util.Res
import papyrus.core.NavigatorProvider
import util.decodeBase64

/**
 * The sweepstakes, each with its end date and the user's entries; a tap opens its detail screen.
 */
class SweepstakesAdapter : RecyclerView.Adapter<SweepstakesAdapter.SweepstakesViewHolder>() {

    val items = ArrayList<Sweepstakes>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SweepstakesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sweepstakes, parent, false))

    override fun onBindViewHolder(holder: SweepstakesViewHolder, position: Int) = holder.run {
        val sweepstakes = items[position]
        Glide.with(image).load(decodeBase64(sweepstakes.image)).into(image)
        title.text = sweepstakes.title
        // A null from formatDate shows as an empty date in the end text.
        ends.text = Res.string(R.string.sweepstakes_ends, DateFormats.formatDate(sweepstakes.endDate).orEmpty())
        entries.text = Res.string(R.string.sweepstakes_entries, sweepstakes.currentBalance)
        // The listener captures the item bound here, and it is replaced on each bind, so a
        // recycled row opens its current item.
        itemView.setOnClickListener {
            // The detail screen reads the sweepstakes from the extra "sweepstakes".
            NavigatorProvider.navigator().putExtra("sweepstakes", sweepstakes).onResult(SweepstakesReviewResult)
                .start(SweepstakesDetailActivity::class)
        }
    }

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    class SweepstakesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image_sweepstakes)
        val title: TextView = view.findViewById(R.id.label_sweepstakes_title)
        val ends: TextView = view.findViewById(R.id.label_sweepstakes_ends)
        val entries: TextView = view.findViewById(R.id.label_sweepstakes_entries)
    }
}
