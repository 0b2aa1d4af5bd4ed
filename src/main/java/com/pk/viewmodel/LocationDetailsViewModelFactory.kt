/*
 * Builds a location details view model bound to one store, for a ViewModelProvider.
 */
package com.pk.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pk.data.model.KwikTripLocation

/**
 * Makes the details view model of one store.
 */
class LocationDetailsViewModelFactory(private val store: KwikTripLocation.Store) : ViewModelProvider.Factory {
    /**
     * Returns a LocationDetailsViewModel for the store whatever class is requested; the cast is
     * unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LocationDetailsViewModel(store) as T
}
