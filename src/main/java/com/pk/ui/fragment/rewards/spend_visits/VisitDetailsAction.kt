/*
 * Deferred action that opens the visit details dialog for one reward against all rewards; rewards
 * is force-unwrapped only when invoked.
 */
package com.pk.ui.fragment.rewards.spend_visits

import com.pk.data.model.VisitReward
import com.pk.data.model.rewards.VisitRewards
import com.pk.ui.dialog.VisitDetailsDialogs

internal class VisitDetailsAction(private val allVisitRewards: VisitRewards, private val visitReward: VisitReward) : () -> Unit {

    override fun invoke() {
        VisitDetailsDialogs.show(allVisitRewards.rewards!!, visitReward)
    }

}
