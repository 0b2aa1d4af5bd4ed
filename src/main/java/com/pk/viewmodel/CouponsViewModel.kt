/*
 * Exposes coupon data and actions to a screen by delegating to the shared CouponsRepository
 * instance.
 */
package com.pk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonElement
import com.pk.data.api.ApiCallback
import com.pk.data.model.Coupons
import com.pk.data.repo.CouponsRepository

/**
 * Each read of coupons wraps the repository's current data in a new LiveData, so it carries the
 * value of that moment.
 */
class CouponsViewModel : ViewModel() {

    /** The coupons last loaded. */
    val coupons: LiveData<List<Coupons.Coupon>?>
        get() = MutableLiveData(CouponsRepository.instance.liveData.value?.data)

    fun load(force: Boolean) = CouponsRepository.instance.refresh(force)

    /** Saves the coupon to the user's card. */
    fun addCoupon(couponId: String, callback: ApiCallback<JsonElement>) = CouponsRepository.instance.saveCoupon(couponId, callback)
}
