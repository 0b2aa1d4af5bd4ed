package com.pk.viewmodel

import androidx.lifecycle.ViewModel
import com.pk.data.api.ApiCallback
import com.pk.data.model.shopping.AddOffer
import com.pk.data.repo.InventoryRepository
import okhttp3.ResponseBody

/**
 * Holds no state; the offer and callback go to the inventory repository.
 */
class OfferViewModel : ViewModel() {
    /** Enters the offer; visits are spent and the inventory reloaded. */
    fun addOffer(offer: AddOffer, callback: ApiCallback<ResponseBody?>) = InventoryRepository.instance.addOffer(offer, callback)
}
