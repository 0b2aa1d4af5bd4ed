/*
 * Loads the sweepstakes list from the shared SweepstakesRepository instance as a ListViewModel.
 */
package com.pk.viewmodel

import com.pk.data.model.Sweepstakes
import com.pk.data.repo.SweepstakesRepository

class SweepstakesViewModel : ListViewModel<ArrayList<Sweepstakes>>() {
    override fun load(force: Boolean) = SweepstakesRepository.instance.refresh(force)
}
