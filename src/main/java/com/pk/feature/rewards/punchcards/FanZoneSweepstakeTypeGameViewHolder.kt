/*
 * Binds one sweepstakes-style row from a pair of the game and its loaded details. The logo is
 * ringed in the game's colour, and the points balance is printed in that same colour. The details'
 * description is preferred over the game's own. A tap asks the hosting activity to open the game.
 */
package com.pk.feature.rewards.punchcards

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.graphics.toArgb
import com.bumptech.glide.Glide
import com.synevo.ui.view.PapyrusTextView
import com.pk.R
import com.pk.ui.activity.CommonMainActivity
import com.pk.data.model.scratch_off.GameList
import com.pk.shared.extension.toNumber
import com.pk.shared.repository.games.SweepstakesGameDetails
import com.pk.shared.view.GlideCircleBorderTransform

/**
 * Row for SWEEPSTAKES (and BREWERS) games: the game with its points balance. A tap opens the game.
 */
class FanZoneSweepstakeTypeGameViewHolder(val activity: CommonMainActivity?, parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_layout_fan_zone_sweepstake, parent, false)) {
    private val title: PapyrusTextView by lazy { itemView.findViewById(R.id.title) }
    private val description: PapyrusTextView by lazy { itemView.findViewById(R.id.description) }
    private val points: PapyrusTextView by lazy { itemView.findViewById(R.id.points) }
    private val icon: ImageView by lazy { itemView.findViewById(R.id.icon) }

    fun bind(item: Pair<GameList.Game, SweepstakesGameDetails>) {
        val (game, details) = item
        Glide.with(itemView.context)
            .load(game.logoImage)
            .transform(GlideCircleBorderTransform(borderSize = 1f, borderColor = game.color.toArgb()))
            .into(icon)

        title.text = game.name
        // Falls back to the game's description only when the details' description is empty.
        description.text = details.description.ifEmpty { game.description }
        // toNumber groups digits with no decimals. 1200 points named "Points" reads "1,200
        // Points".
        points.text = "${details.points.toNumber()} ${details.pointsName}"
        points.setTextColor(game.color.toArgb())

        // The listener is set again on each bind, so a recycled row opens its current game. When
        // activity is null, a tap does nothing.
        itemView.setOnClickListener {
            activity?.openGame(game)
        }
    }
}
