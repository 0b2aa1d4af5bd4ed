package com.pk.ui.dialog

import android.app.Activity
import com.pk.data.model.VisitReward
import com.pk.data.model.rewards.VisitRewards
import com.pk.data.repo.RewardsRepository
import papyrus.core.NavigatorProvider

/**
 * The visit reward chooser: lists every visit reward with the current one selected; choosing
 * another one makes it the user's visit reward.
 */
object VisitDetailsDialogs {

    fun show(visitRewards: List<VisitRewards.Reward>, target: VisitReward) {
        NavigatorProvider.navigator()
            .putExtra("options", ArrayList(visitRewards.map { it.title }))
            .putExtra("selected", target.rewardTitle)
            .onResult { resultCode, data ->
                val chosen = data?.getStringExtra("selectedItem")
                // A cancelled dialog, or the same title chosen again, changes nothing.
                if (resultCode == Activity.RESULT_OK && chosen != target.rewardTitle) {
                    // Matched by title: with no match null is passed, and with equal titles the
                    // first one wins.
                    RewardsRepository.instance.setVisitReward(visitRewards.firstOrNull { it.title == chosen }, target)
                }
            }
            .start(SelectorDialog::class)
    }
}
