/*
 * Loads the user's loyalty cards into the singleton's LiveData. On each successful load it
 * registers the first card's number as the user identity with the tracking and marketing services.
 * liveDataFor calls refresh, which loads only when nothing is loaded yet or the last load failed,
 * and maps each Resource to its data so observers see just the list.
 */
package com.pk.data.repo

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.appsflyer.AppsFlyerLib
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.LoyaltyCard
import com.pk.global.SalesForce
import com.pk.util.Analytics
import tracking.AppState
import tracking.identifyUser

class LoyaltyCardsRepository : BaseRepository<ArrayList<LoyaltyCard>>() {
    companion object {
        val instance = LoyaltyCardsRepository()

        /** The user's loyalty cards, loaded when not yet loaded. */
        fun liveDataFor(): LiveData<List<LoyaltyCard>?> = instance.refresh().map { it.data }
    }

    override fun getApi() {
        ApiClient.getService().getLoyaltyCards()
                .enqueue(ApiCallback {
                    onSuccess {
                        // The first card's number identifies the user in the tracking services
                        it?.cards?.firstOrNull()?.cardNumber?.let { number ->
                            AppState.identifyUser(number)
                            Analytics.common.firebaseAnalytics.setUserId(number)
                            FirebaseCrashlytics.getInstance().setUserId(number)
                            AppsFlyerLib.getInstance().setCustomerUserId(number)

                            Analytics.common.firebaseAnalytics.setUserProperty("loyaltyId", number)


                            // The Salesforce contact key is set only when registrationManager and
                            // its editor are non-null, while the calls above run whenever a card
                            // number exists.
                            SalesForce.registrationManager?.edit()?.run {
                                setContactKey(number)
                                commit()
                            }

                            SalesForce.instance.setAttributes("InitialCard_ID" to number)
                        }
                        // The cards are delivered even when the list is empty or the first card
                        // has no number. In that case identification is simply skipped.
                        instance.handler.successCallback?.invoke(it?.cards)
                    }
                    onError {
                        instance.handler.errorCallback?.invoke(it)
                    }
                })
    }
}
