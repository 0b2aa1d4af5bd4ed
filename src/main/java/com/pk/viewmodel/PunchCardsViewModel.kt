/*
 * Loads the punch card list from PunchCardsRepository as a ListViewModel.
 */
package com.pk.viewmodel

import com.pk.data.model.PunchCard
import com.pk.data.repo.PunchCardsRepository

class PunchCardsViewModel : ListViewModel<ArrayList<PunchCard>>() {
    override fun load(force: Boolean) = PunchCardsRepository.refresh(force)
}
