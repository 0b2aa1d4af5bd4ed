/*
 * Shows SpendVisitItem rows, using each item's type ordinal as the view type, so the visit reward
 * row and the three offer kinds each get their own holder. Offer rows bind through the
 * LogoutSession interface. The visit reward row is filled here from its VisitReward and from
 * allVisitRewards, which must be set before such a row binds or the lateinit read throws.
 */
package com.pk.ui.fragment.rewards.spend_visits

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.pk.data.model.VisitReward
import com.pk.data.model.rewards.VisitRewards
import com.pk.feature.plus.ExpiredOfferViewHolder
import com.pk.ui.adapter.holder.InStoreOfferViewHolder
import com.pk.ui.adapter.holder.LogoutSession
import com.pk.ui.adapter.holder.PartnerOfferViewHolder
import com.synevo.util.Res
import util.decodeBase64

/**
 * The visit reward row, then the in-store, partner and expired offers.
 */
internal class SpendVisitsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var visitReward: VisitReward
    lateinit var allVisitRewards: VisitRewards
    val items = ArrayList<SpendVisitItem>()

    override fun getItemCount() = items.size

    /**
     * onCreateViewHolder turns this ordinal back into the enum, so both sides stay in step however
     * SpendVisitType is ordered.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (SpendVisitType.values()[viewType]) {
            SpendVisitType.FIFTEEN_VISIT -> FifteenVisitViewHolder(parent)
            SpendVisitType.IN_STORE_OFFER -> InStoreOfferViewHolder(parent)
            SpendVisitType.PARTNER_OFFER -> PartnerOfferViewHolder(parent)
            SpendVisitType.EXPIRED_OFFER -> ExpiredOfferViewHolder(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Offer holders bind through the shared LogoutSession interface with the offer and its
        // position.
        when (val item = items[position]) {
            is OfferItem -> (holder as LogoutSession).bind(item.offer, position)
            is FifteenVisitItem -> (holder as FifteenVisitViewHolder).apply {
                val reward = item.visitReward
                visitRewardName.text = reward.rewardTitle
                visitRewardDescription.text = reward.rewardDescription
                // For example, 12 current points against a 15 threshold put 12 and 15 into the
                // threshold text.
                visitRewardTheshold.text = Res.string(R.string.visit_reward_threshold, reward.currentPoints, reward.pointRewardThreshold)
                // The image comes from the entry in allVisitRewards whose id matches rewardID;
                // with no match no image is loaded.
                allVisitRewards.rewards.firstOrNull { it.id == reward.rewardID }?.let {
                    Glide.with(visitRewardImage).load(decodeBase64(it.image)).into(visitRewardImage)
                }
                visitRewardChangeButton.setOnClickListener {
                    // Passes the reward, its description and the full reward list to the holder's
                    // shared change handler.
                    FifteenVisitViewHolder.onChangeClick(reward, reward.rewardDescription, allVisitRewards)
                }
            }
        }
    }
}
