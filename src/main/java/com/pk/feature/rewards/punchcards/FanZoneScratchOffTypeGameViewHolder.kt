/*
 * Binds one scratch-off game row: its banner image is drawn as a circle, with its name and
 * description below. A tap asks the hosting activity to open that game. The view lookups are lazy,
 * so each one runs once per holder and is then reused across binds.
 */
package com.pk.feature.rewards.punchcards

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Res
import com.pk.R
import com.pk.ui.activity.CommonMainActivity
import com.pk.data.model.scratch_off.GameList
import com.pk.shared.view.GlideCircleBorderTransform

/**
 * Row for SCRATCH_OFF games. A tap opens the game.
 */
class FanZoneScratchOffTypeGameViewHolder(val activity: CommonMainActivity?, parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_layout_fan_zone_scratch_off, parent, false)) {
    private val title: PapyrusTextView by lazy { itemView.findViewById(R.id.title) }
    private val description: PapyrusTextView by lazy { itemView.findViewById(R.id.description) }
    private val icon: ImageView by lazy { itemView.findViewById(R.id.icon) }

    fun bind(scratchOffGame: GameList.Game) {
        // The circle crop uses a 1px transparent border, so the ring stays invisible and only the
        // crop shows.
        Glide.with(itemView.context)
            .load(scratchOffGame.bannerImage)
            .transform(GlideCircleBorderTransform(borderSize = 1f, borderColor = Res.color(R.color.transparent)))
            .into(icon)

        title.text = scratchOffGame.name
        description.text = scratchOffGame.description

        // The listener is set again on each bind, so a recycled row opens the game it currently
        // shows. When activity is null, a tap does nothing.
        itemView.setOnClickListener {
            activity?.openGame(scratchOffGame)
        }
    }
}
