package com.pk.viewmodel

import androidx.lifecycle.ViewModel
import com.pk.data.repo.InventoryRepository
import com.pk.data.repo.RewardsRepository
import com.pk.data.repo.VisitRewardsRepository
import util.combine

/**
 * Holds no state; one force flag goes to all three repositories.
 */
class SpendVisitsViewModel : ViewModel() {
    /** The rewards, the offers to spend visits on and the visit rewards, together. */
    fun load(force: Boolean) =
        combine(RewardsRepository.instance.refresh(force), InventoryRepository.instance.refresh(force), VisitRewardsRepository.refresh(force))
}
