/*
 * Sends user-activity events to analytics services, each public method mapping one app action to a
 * fixed event name and parameter set. Most methods log only to Firebase Analytics, while coupon,
 * login and sweepstakes-entry actions also go to AppsFlyer, and some login, mobile-order and prize
 * actions also go to AnalyticsTracker with this instance. The only mutable state is the error
 * location: setErrorLocation must be called before trackError for that location to appear,
 * otherwise the error event reports the default. Nothing is returned, so callers just fire and
 * continue.
 */
package com.pk.util.analytics

import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.pk.global.AppGlobals
import tracking.logEvent
import tracking.AnalyticsTracker
import kotlin.math.max
import kotlin.math.min

open class CommonAnalytics {

    /**
     * Obtained once, when the object is constructed, from the application context in
     * AppGlobals.app.
     */
    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(AppGlobals.app)
    /**
     * Read by every trackError call, so it reports whatever setErrorLocation stored last, or "not
     * set" if it was never called.
     */
    private var errorLocation = "not set"

    fun trackCouponSaved(couponID: String, couponName: String) {
        // AppsFlyer and Firebase both receive the same "id : name" string, so the two services can
        // be matched on one value.
        val eventValues = hashMapOf<String, Any>(
                AFInAppEventParameterName.CONTENT_TYPE to "$couponID : $couponName")
        AppsFlyerLib.getInstance()
                .logEvent(AppGlobals.app, "af_coupon_saved", eventValues)

        firebaseAnalytics.logEvent("coupon_saved") {
            putString("couponId", "$couponID : $couponName")
        }
    }

    fun trackLogin(method: String) {
        firebaseAnalytics.logEvent("login") {
            putString("authMethod", method)
        }
        AppsFlyerLib.getInstance()
                .logEvent(AppGlobals.app, "af_login", null)

        AnalyticsTracker.logEvent(this, "login")
    }

    fun trackSweepstakesEntered(sweepstakesName: String, entryCount: Int) {
        val eventValues = hashMapOf<String, Any>(
                AFInAppEventParameterName.CONTENT_TYPE to sweepstakesName,
                AFInAppEventParameterName.QUANTITY to entryCount)
        AppsFlyerLib.getInstance()
                .logEvent(AppGlobals.app, "af_sweepstakes_entry", eventValues)

        firebaseAnalytics.logEvent("sweepstake_entry") {
            putString("sweepstakeName", sweepstakesName)
            putInt("sweepstakeEntryCount", entryCount)
        }
    }

    fun setErrorLocation(location: String) {
        errorLocation = location
    }

    fun trackContactUsFormSubmit(category: String) {
        firebaseAnalytics.logEvent("contactUs_form_submit") {
            putString("formCategory", category)
        }
    }

    fun trackError(method: String, endpoint: String, errorCode: String, errorDescription: String) {
        // The 2 leaves room for the ": " separator, keeping "method: endpoint" within 100
        // characters; for method "GET" the limit is 95.
        val endpointMaxLength = 100 - method.length - 2
        // The 1 leaves room for the space between code and description; for errorCode "404" the
        // description keeps at most 96 characters.
        val descriptionMaxLength = 100 - errorCode.length - 1
        firebaseAnalytics.logEvent("app_error") {
            // Keeps the tail of the endpoint: a 120-character endpoint with limit 95 starts at
            // index 25, giving "GET: " plus 95 characters, 100 in all. A shorter endpoint makes
            // the start negative, and max clamps it to 0 so the whole string is kept.
            var newEndpoint = endpoint.substring(max(0, endpoint.length - (endpointMaxLength)))
            putString("errorEndpoint", "$method: $newEndpoint")
            putString("errorLocation", errorLocation)
            // Unlike the endpoint, the description keeps its head; the same variable now holds the
            // trimmed description.
            newEndpoint = errorDescription.substring(0, min(errorDescription.length, descriptionMaxLength))
            putString("errorResponse", "$errorCode $newEndpoint")
        }
    }

    fun trackInboxMessageViewed(subject: String?) {
        firebaseAnalytics.logEvent("inboxMessage_view") {
            // A null subject still logs the event, just without the messageSubject parameter.
            if (subject != null) {
                putString("messageSubject", subject)
            }
        }
    }

    fun trackLaunchFromPushMessage(message: String) {
        firebaseAnalytics.logEvent("push_message_launch") {
            putString("pushMessage", message)
        }
    }

    fun trackLocationsCall(storeID: String) {
        firebaseAnalytics.logEvent("locations_call") {
            putString("storeId", storeID)
        }
    }

    fun trackLocationsMarkerClick(storeID: String) {
        firebaseAnalytics.logEvent("locations_marker_click") {
            putString("storeId", storeID)
        }
    }

    fun trackLocationsMoreInfo(storeID: String) {
        firebaseAnalytics.logEvent("locations_more_info") {
            putString("storeId", storeID)
        }
    }

    fun trackLocationsOpenInMaps(storeID: String) {
        firebaseAnalytics.logEvent("locations_open_in_maps") {
            putString("storeId", storeID)
        }
    }

    fun trackLocationsSearch(query: String) {
        firebaseAnalytics.logEvent("locations_search") {
            putString("searchQuery", query)
        }
    }

    fun trackMapFiltersApplied(filters: List<String>) {
        firebaseAnalytics.logEvent("map_filters_applied") {
            // Filters are joined with commas and no spaces, so an empty list sends an empty
            // string.
            putString("filters", filters.joinToString(","))
        }
    }

    fun trackMobileOrderOrderCarryoutClick(storeID: String) {
        firebaseAnalytics.logEvent("mobileOrder_orderCarryout_click") {
            putString("storeId", storeID)
        }

        // Each mobile-order method logs its own Firebase click event with the store, then a
        // separate AnalyticsTracker start event whose name differs from the Firebase one.
        AnalyticsTracker.logEvent(this, "mobileOrder_carryout_start")
    }

    fun trackMobileOrderOrderCurbsideClick(storeID: String) {
        firebaseAnalytics.logEvent("mobileOrder_orderCurbside_click") {
            putString("storeId", storeID)
        }

        AnalyticsTracker.logEvent(this, "mobileOrder_curbside_start")
    }

    fun trackMobileOrderOrderDeliveryClick(storeID: String) {
        firebaseAnalytics.logEvent("mobileOrder_orderDelivery_click") {
            putString("storeId", storeID)
        }

        AnalyticsTracker.logEvent(this, "mobileOrder_delivery_start")
    }

    fun trackPullTabBonusTicketExchange(bonusTicketsCount: Int) {
        firebaseAnalytics.logEvent("pullTab_bonusTickets_exchange") {
            putInt("bonusTicketsCount", bonusTicketsCount)
        }
    }

    fun trackPullTabPrizeAwardComplete(gameId: Int, pullCardType: String, pullPrize: String, visitsWon: Int?, pointsWon: Int?, entriesWon: Int?) {
        firebaseAnalytics.logEvent("pullTab_prizeAwarded_complete") {
            // gameId is sent as a string, while the won counts below are sent as integers.
            putString("gameId", gameId.toString())
            putString("pullCardType", pullCardType)
            putString("pullPrize", pullPrize)
            // Null counts are left out rather than sent as zero, so a missing parameter means no
            // value was given.
            if (visitsWon != null) { putInt("visitsWon", visitsWon) }
            if (pointsWon != null) { putInt("pointsWon", pointsWon) }
            if(entriesWon != null) { putInt("entriesWon", entriesWon) }
        }

        AnalyticsTracker.logEvent(this, "pullTab_prizeAwarded_complete")
    }

    fun trackScratchGameBonusTicketExchange(bonusTicketsCount: Int) {
        firebaseAnalytics.logEvent("scratchGame_bonusTickets_exchange") {
            putInt("bonusTicketsCount", bonusTicketsCount)
        }
    }

    fun trackScratchGamePrizeAwardComplete(gameId: Int, scratchCardType: String, scratchPrize: String, visitsWon: Int?, pointsWon: Int?, entriesWon: Int?) {
        firebaseAnalytics.logEvent("scratchGame_prizeAwarded_complete") {
            putString("gameId", gameId.toString())
            putString("scratchCardType", scratchCardType)
            putString("scratchPrize", scratchPrize)
            // Same rule as the pull-tab event: only the non-null counts among visits, points and
            // entries are attached.
            if (visitsWon != null) { putInt("visitsWon", visitsWon) }
            if (pointsWon != null) { putInt("pointsWon", pointsWon) }
            if(entriesWon != null) { putInt("entriesWon", entriesWon) }
        }

        AnalyticsTracker.logEvent(this, "scratchGame_prizeAwarded_complete")
    }

    fun trackSweepstakesViewed(sweepstakesName: String) {
        firebaseAnalytics.logEvent("sweepstake_viewed") {
            putString("sweepstakeName", sweepstakesName)
        }
    }
}
