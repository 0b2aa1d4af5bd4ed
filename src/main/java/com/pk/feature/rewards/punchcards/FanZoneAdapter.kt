/*
 * Shows games paired with their sweepstakes details and picks a row layout from each game's type.
 * getItemViewType returns the type's ordinal, onCreateViewHolder maps that ordinal back to a
 * holder class, and onBindViewHolder chooses what to bind by the holder's class. The items list is
 * public and mutable, so the code that fills it must call a notify method afterwards.
 */
package com.pk.feature.rewards.punchcards

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pk.ui.activity.CommonMainActivity
import com.pk.data.model.scratch_off.GameList
import com.pk.data.model.scratch_off.GameType
import com.pk.shared.repository.games.SweepstakesGameDetails

class FanZoneAdapter(val activity: CommonMainActivity?, var items: ArrayList<Pair<GameList.Game, SweepstakesGameDetails>> = arrayListOf()) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // SWEEPSTAKES and BREWERS rows share one holder, so a game that is re-typed to BREWERS
            // still gets the sweepstakes layout.
            GameType.SWEEPSTAKES.ordinal -> FanZoneSweepstakeTypeGameViewHolder(activity, parent)
            GameType.BREWERS.ordinal -> FanZoneSweepstakeTypeGameViewHolder(activity, parent)
            GameType.PULL_TAB.ordinal -> FanZonePullTabTypeGameViewHolder(activity, parent)
            GameType.SCRATCH_OFF.ordinal -> FanZoneScratchOffTypeGameViewHolder(activity, parent)
            else -> FanZoneEmptyViewHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].first.gameType.ordinal
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The sweepstakes holder gets the whole pair, but pull-tab and scratch-off holders get
        // only the game. The empty holder binds nothing.
        when (holder) {
            is FanZoneSweepstakeTypeGameViewHolder -> holder.bind(items[position])
            is FanZonePullTabTypeGameViewHolder -> holder.bind(items[position].first)
            is FanZoneScratchOffTypeGameViewHolder -> holder.bind(items[position].first)
            else -> {
                /* do nothing */
            }
        }
    }
}
