/*
 * Loads the coupon list into the LiveData of the singleton CouponsRepository and marks a single
 * coupon as saved. BaseRepository.refresh sets LOADING and then calls getApi. Its results go
 * through instance.handler, so they land in the singleton's LiveData whichever object made the
 * call.
 */
package com.pk.data.repo

import com.google.gson.JsonElement
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.Coupons
import com.pk.data.model.PatchCouponRequest

class CouponsRepository : BaseRepository<List<Coupons.Coupon>>() {
    companion object {
        val instance = CouponsRepository()
    }

    /**
     * The patch result goes only to the caller's callback. The coupon list is not reloaded here,
     * so callers that need the new state must refresh themselves.
     */
    fun saveCoupon(couponId: String, callback: ApiCallback<JsonElement>) {
        ApiClient.getService()
                .setCoupon(couponId, PatchCouponRequest(true))
                .enqueue(ApiCallback {
                    onSuccess {
                        callback.successCallback?.invoke(it)
                    }
                    onError {
                        callback.errorCallback?.invoke(it)
                    }
                })
    }

    override fun getApi() {
        ApiClient.getService().getCoupons()
                .enqueue(ApiCallback {
                    onSuccess {
                        instance.handler.successCallback?.invoke(it?.coupons)
                    }
                    onError {
                        instance.handler.errorCallback?.invoke(it)
                    }
                })
    }
}
