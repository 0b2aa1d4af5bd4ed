/*
 * Holds one visit-reward row inflated from its layout, with each child view looked up lazily on
 * first access; the companion's change handler opens an alert titled with the reward that carries
 * a details action over the full reward set.
 */
package com.pk.ui.fragment.rewards.spend_visits

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.pk.data.model.VisitReward
import com.pk.data.model.rewards.VisitRewards
import com.pk.ui.dialog.AlertDialogs

class FifteenVisitViewHolder constructor(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_offer_visit_reward, parent, false)) {

    val visitRewardLayout by lazy { itemView.findViewById<View>(R.id.layout_visitReward) }
    val visitRewardImage by lazy { itemView.findViewById<ImageView>(com.synevo.R.id.image) }
    val visitRewardName by lazy { itemView.findViewById<TextView>(R.id.labelName) }
    val visitRewardDescription by lazy { itemView.findViewById<TextView>(R.id.labelDescription) }
    val visitRewardTheshold by lazy { itemView.findViewById<TextView>(R.id.labelVisitThreshold) }
    val visitRewardChangeButton by lazy { itemView.findViewById<TextView>(R.id.buttonChange) }

    companion object {
        /**
         * The description is shown as the alert body; the VisitDetailsAction built here holds both
         * reward objects for later use.
         */
        fun onChangeClick(visitReward: VisitReward, description: String, allRewards: VisitRewards) {
            AlertDialogs.show(visitReward.rewardTitle, description, VisitDetailsAction(allRewards, visitReward))
        }
    }

}
