package com.pk.viewmodel

import androidx.lifecycle.ViewModel
import com.pk.data.repo.KwikCardsRepository
import com.pk.data.repo.RewardsRepository
import com.pk.data.repo.VisitRewardsRepository
import util.combine

/**
 * Holds no state. getRewards passes one force flag to all three sources.
 */
class RewardsViewModel : ViewModel() {

    /** The rewards, the visit rewards to choose from and the card accounts, together. */
    fun getRewards(force: Boolean) =
        combine(RewardsRepository.instance.refresh(force), chooseReward(force), KwikCardsRepository.loadAccounts(force))

    /**
     * Reloads only the rewards; the other two sources are left as they are.
     */
    fun refresh(force: Boolean) = RewardsRepository.instance.refresh(force)

    /** The visit rewards the user can choose from. */
    fun chooseReward(force: Boolean) = VisitRewardsRepository.refresh(force)

    /** The user's visit points, once the rewards are loaded. */
    fun visitCount(): Int? = RewardsRepository.instance.liveData.value?.data?.visitReward?.currentPoints
}
