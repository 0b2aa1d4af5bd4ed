/*
 * Fetches punch cards and hands only the response's punchCards list to the shared handler, so
 * observers get the list rather than the response wrapper.
 */
package com.pk.data.repo

import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.PunchCard
import java.util.ArrayList

object PunchCardsRepository : BaseRepository<ArrayList<PunchCard>>() {

  val instance get() = this

  override fun fetchData() {
    ApiClient.service().getPunchCards().enqueue(ApiCallback {
      success {
        handler.onSuccess?.invoke(it?.punchCards)
      }
      failure {
        handler.onError?.invoke(it)
      }
    })
  }

}
