/*
 * Creates view models by reflection from a stored class, chosen directly or through a fixed table
 * of numbers.
 */
package com.pk.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes the app's view models, named by class or by number.
 */
class ViewModelFactory(private val modelClass: Class<out ViewModel>) : ViewModelProvider.Factory {

    /**
     * An id not in the table, such as 8, throws NoSuchElementException here.
     */
    constructor(id: Int) : this(byId.getValue(id))

    /**
     * Ignores the requested class and calls the stored class's no-argument constructor, which must
     * exist and be accessible.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = this.modelClass.getDeclaredConstructor().newInstance() as T

    companion object {
        /**
         * Numbers run from 0 to 12 with 8 absent.
         */
        private val byId = mapOf(
            0 to BarcodeViewModel::class.java,
            1 to CouponsViewModel::class.java,
            2 to AccountViewModel::class.java,
            3 to KwikPlusViewModel::class.java,
            4 to OfferViewModel::class.java,
            5 to PreferencesViewModel::class.java,
            6 to PunchCardsViewModel::class.java,
            7 to RewardsViewModel::class.java,
            9 to ScratchOffViewModel::class.java,
            10 to SpendVisitsViewModel::class.java,
            11 to SweepstakesDetailViewModel::class.java,
            12 to SweepstakesViewModel::class.java
        )
    }
}
