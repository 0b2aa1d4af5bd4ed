/*
 * Holds the current inventory in the singleton's LiveData and submits offers against it. getApi
 * passes the inventory response to instance.handler, which stores it as the Resource that refresh
 * returned. When addOffer succeeds, it forces reloads of both this inventory and RewardsRepository
 * before reporting back to its caller.
 */
package com.pk.data.repo

import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.shopping.AddOffer
import com.pk.data.model.shopping.Inventory
import com.pk.extension.observeValue
import okhttp3.ResponseBody

class InventoryRepository : BaseRepository<Inventory?>() {
    companion object {
        val instance = InventoryRepository()
    }

    fun addOffer(offer: AddOffer, callback: ApiCallback<ResponseBody?>) {
        ApiClient.getService().addOffer(offer)
                .enqueue(
                        ApiCallback {
                            // The inner lambda names its value _, so it still means the addOffer
                            // ResponseBody, and that body, not the reloaded inventory, is what the
                            // caller receives.
                            onSuccess {
                                // Reports success once the inventory has been reloaded
                                instance.refresh(true).observeValue { _ ->
                                    callback.successCallback?.invoke(it)
                                }
                                RewardsRepository.instance.refresh(true)
                            }
                            // A rejected offer triggers no reload of either repository.
                            onError {
                                callback.errorCallback?.invoke(it)
                            }
                        }
                )
    }

    override fun getApi() {
        ApiClient.getService().getInventory()
                .enqueue(ApiCallback {
                    onSuccess {
                        instance.handler.successCallback?.invoke(it)
                    }
                    onError {
                        instance.handler.errorCallback?.invoke(it)
                    }
                })
    }
}
