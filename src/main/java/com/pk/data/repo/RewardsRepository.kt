/*
 * Fetches the rewards through the shared repository base and changes the reward tied to visits.
 * getApi forwards a fetched result or error to the singleton instance's handler, which the base
 * class holds. setVisitReward posts the chosen reward id, logs the change with analytics, then
 * forces a refresh so rewards observers see the new choice.
 */
package com.pk.data.repo

import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.Rewards
import com.pk.data.model.SetVisitReward
import com.pk.data.model.VisitReward
import com.pk.data.model.rewards.VisitRewards
import com.pk.util.Analytics

class RewardsRepository: BaseRepository<Rewards>() {
    companion object {
        val instance = RewardsRepository()
    }

    override fun reset() {
        super.reset()
    }

    override fun getApi() {
        ApiClient.getService().getRewards()
            .enqueue(ApiCallback {
                this.onSuccess {
                    instance.handler.onSuccess?.invoke(it)
                }
                this.onError {
                    instance.handler.onError?.invoke(it)
                }
            })
    }

    fun setVisitReward(reward: VisitRewards.Reward?, previousReward: VisitReward) {
        // A null reward sends no request and fires no callback at all.
        reward?.let { reward ->
            ApiClient.getService().setReward(SetVisitReward(reward.id))
                .enqueue(ApiCallback {
                    this.onSuccess {
                        Analytics.trackVisitRewardChanged(
                            selfServeRewardId = reward.id,
                            itemTitle = reward.title,
                            oldRewardId = previousReward.rewardID ?: "",
                            oldRewardText = previousReward.rewardTitle
                        )
                        instance.refresh(force = true)
                    }
                    this.onError {
                        instance.handler.onError?.invoke(it)
                    }
                })
        }
    }
}
