/*
 * Loads the payment card for the user's loyalty account and links new cards to it. fetchData
 * reuses the loyalty number already held in liveData, or else fetches the payment account to get
 * one. loadPaymentDetails then stores the bar code in AppState and reports through the inherited
 * handler.
 */
package com.pk.data.repo

import androidx.lifecycle.Observer
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.Error
import com.pk.data.model.PaymentCard
import com.pk.data.model.PaymentCardLink
import com.pk.extension.observeOnce
import tracking.AppState

object PaymentCardRepository : BaseRepository<PaymentCard>() {

  val instance get() = this

  override fun fetchData() {
    // Without a cached loyalty number, look it up from the payment account first
    liveData.value?.data?.loyaltyNumber?.let {
      loadPaymentDetails(it)
    } ?: ApiClient.service().getPayment().enqueue(ApiCallback {
      success {
        // An account without a loyalty number ends the fetch with a 404 "No Payment Card" error
        // through the handler.
        if (it?.loyaltyNumber != null) loadPaymentDetails(it?.loyaltyNumber)
        else handler.onError?.invoke(Error().apply {
          code = 404
          message = "No Payment Card"
        })
      }
      failure {
        handler.onError?.invoke(it)
      }
    })
  }

  fun loadPaymentDetails(loyaltyNumber: String?) {
    ApiClient.service().getPaymentDetails(loyaltyNumber).enqueue(ApiCallback(null) {
      success {
        AppState.setBarCode(it?.barCode)
        handler.onSuccess?.invoke(it)
      }
      failure {
        // Clearing on failure keeps an earlier card's bar code from staying in AppState.
        AppState.setBarCode(null)
        handler.onError?.invoke(it)
      }
    })
  }

  /**
   * A failure of the link call itself is passed to the callback's error handler.
   */
  fun linkPaymentCard(loyaltyNumber: String, cardNumber: String, callback: ApiCallback<PaymentCard>) {
    ApiClient.service().linkPaymentCard(PaymentCardLink(loyaltyNumber, cardNumber)).enqueue(ApiCallback(null) {
      success {
        // After linking, the repository data is refreshed; only SUCCESSFUL or ERROR results reach
        // the caller, and other statuses such as loading are ignored.
        refresh(true).observeOnce(Observer { resource ->
          when (resource.responseType) {
            Status.SUCCESSFUL -> callback.onSuccess?.invoke(resource.data)
            Status.ERROR -> callback.onError?.invoke(resource.error!!)
            else -> {}
          }
        })
      }
      failure {
        callback.onError?.invoke(it)
      }
    })
  }

}
