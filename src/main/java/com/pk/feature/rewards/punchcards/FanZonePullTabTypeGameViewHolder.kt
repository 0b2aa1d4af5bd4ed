/*
 * Binds a pull-tab game to a row. It loads the game's banner into a round icon sized to the icon
 * view, sets the title and description text, and opens the game through the activity on click. The
 * views are looked up lazily and cached for the life of the holder.
 */
package com.pk.feature.rewards.punchcards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Res
import com.pk.R
import com.pk.ui.activity.CommonMainActivity
import com.pk.data.model.scratch_off.GameList
import com.pk.shared.view.GlideCircleBorderTransform
import android.widget.ImageView

class FanZonePullTabTypeGameViewHolder(val activity: CommonMainActivity?, parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_layout_fan_zone_pull_tab, parent, false)) {
    /**
     * These lookups run once, on first bind, and recycled binds reuse them.
     */
    private val title: PapyrusTextView by lazy { itemView.findViewById(R.id.title) }
    private val description: PapyrusTextView by lazy { itemView.findViewById(R.id.description) }
    private val icon: ImageView by lazy { itemView.findViewById(R.id.icon) }

    fun bind(pullTabGameDetail: GameList.Game) {
        // post waits until the icon is laid out, so its width and height are read after
        // measurement and not as the zeros a view has before layout.
        icon.post {
            Glide.with(itemView.context)
                .load(pullTabGameDetail.bannerImage)
                .fitCenter()
                .override(icon.width, icon.height)
                .transform(
                    GlideCircleBorderTransform(
                        borderSize = 1f,
                        borderColor = Res.color(R.color.transparent)
                    )
                )
                .into(icon)
        }

        title.text = pullTabGameDetail.name
        description.text = pullTabGameDetail.description

        // The listener is replaced on each bind, so a recycled row opens the game it shows now.
        // With a null activity a click does nothing.
        itemView.setOnClickListener {
            activity?.openGame(pullTabGameDetail)
        }
    }
}
