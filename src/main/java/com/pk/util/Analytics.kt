/*
 * Sends the app's analytics events. Each function names an event, fills its parameters in a build
 * block and hands it to AnalyticsTracker.logEvent, with either this object or the inherited
 * firebaseAnalytics as the target. Free-text values are cut to 99 or 100 characters with take
 * before sending. Registration completion is also reported to AppsFlyer and, for three known
 * methods, as a second event with no parameters. Several properties return the object itself, so
 * callers reach the same functions under different names.
 */
package com.pk.util

import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.pk.global.AppGlobals
import com.pk.util.analytics.CommonAnalytics
import tracking.AnalyticsTracker

/**
 * Extends CommonAnalytics, which supplies firebaseAnalytics and trackContactUsFormSubmit used
 * below.
 */
object Analytics : CommonAnalytics() {

    // The names the screens and repositories reach this object by.
    val tracker get() = this
    /**
     * Renames the Java getter because Tracker and tracker would both compile to getTracker and
     * clash on the JVM.
     */
    @get:JvmName("getTrackerObject")
    val Tracker get() = this
    val Events get() = this
    val client get() = this
    val wrapper get() = this
    val common get() = this
    val commonAnalytics get() = this

    /**
     * An event with no parameters.
     */
    fun trackEvent(name: String) = AnalyticsTracker.logEvent(this, name)

    /**
     * Alias of trackEvent; both log the name with no parameters.
     */
    fun track(name: String) = trackEvent(name)

    /** The visit punch card reward chosen at sign-up. */
    fun logPunchcardReward(rewardId: String, rewardName: String?) = AnalyticsTracker.logEvent(this, "signUp_punchcardReward") {
        putString("rewardId", rewardId)
        // take(99) keeps at most the first 99 characters, so a 120-character name is sent as its
        // first 99; a null name stays null through the safe call.
        putString("rewardName", rewardName?.take(99))
    }

    /** Whether the profile registered at sign-up was new or joined an existing sign-in. */
    fun logProfileType(type: String) = AnalyticsTracker.logEvent(this, "signUp_profileType") {
        putString("profileType", type)
    }

    /**
     * A screen shown, as Firebase's screen_view event.
     */
    fun trackSweepstakesGameDashboardView(gameId: Int) = AnalyticsTracker.logEvent(this, "sweepstakesGame_gameDashboard_view", build = {
        putInt("gameId", gameId)
    })

    /**
     * Logs the fixed event name screen_view with the given name under screen_name;
     * trackPointsExchangeRedeemView reuses it.
     */
    fun trackScreen(screenName: String) = AnalyticsTracker.logEvent(this, "screen_view", build = {
        putString("screen_name", screenName)
    })

    fun trackOfferInStoreUpdated(offerName: String, offerAddedCount: Int) {
        // From here on the functions pass firebaseAnalytics from CommonAnalytics as the target
        // instead of this object.
        AnalyticsTracker.logEvent(firebaseAnalytics, "offerInStore_updated",
            build = {
                putString("offerName", offerName.take(99))
                putInt("offerUpdatedCount", offerAddedCount)
            }
        )
    }

    fun trackOfferInStoreViewed(offerName: String) {
        AnalyticsTracker.logEvent(firebaseAnalytics, "offerInStore_viewed",
            build = {
                putString("offerName", offerName.take(99))
            }
        )
    }

    fun trackOfferPartnerRedeemed(offerName: String) {
        AnalyticsTracker.logEvent(firebaseAnalytics, "offerPartner_redeemed",
            build = {
                putString("offerName", offerName.take(99))
            }
        )
    }

    fun trackOfferPartnerViewRedeemNow(offerName: String) {
        AnalyticsTracker.logEvent(firebaseAnalytics, "offerPartner_viewRedeemNow",
            build = {
                putString("offerName", offerName.take(99))
            }
        )
    }

    fun trackOfferPartnerViewRedeemed(offerName: String) {
        AnalyticsTracker.logEvent(firebaseAnalytics, "offerPartner_viewRedeemed",
            build = {
                putString("offerName", offerName.take(99))
            }
        )
    }

    fun trackOneTimePaymentComplete(amount: String, dateType: String) {
        AnalyticsTracker.logEvent(firebaseAnalytics, "paymentOneTime_complete",
            build = {
                putString("paymentAmount", amount)
                putString("paymentDate", dateType)
            }
        )
    }

    fun trackRegisterComplete(method: String) {
        AnalyticsTracker.logEvent(firebaseAnalytics, "signUp_complete",
            build = {
                putString("method", method)
            }
        )

        // AppsFlyer receives its standard registration-complete event with the same method under
        // af_registration_method, alongside the event logged above.
        val af_params = HashMap<String, Any>()
        af_params["af_registration_method"] = method
        AppsFlyerLib.getInstance().logEvent(AppGlobals.app, AFInAppEventType.COMPLETE_REGISTRATION, af_params)

        // Matches are exact and case-sensitive: "New" logs registration_new, while "new" or any
        // other value yields null and no extra event is logged.
        val performanceLabel = when(method) {
            "Existing" -> "registration_existing"
            "New" -> "registration_new"
            "login" -> "login"
            else -> null
        }

        performanceLabel?.let { label ->
            AnalyticsTracker.logEvent(this, label)
        }
    }

    fun trackVisitRewardChanged(selfServeRewardId: String, itemTitle: String, oldRewardId: String?, oldRewardText: String) {
        // Each value joins id and text with " : ", so a null previous id is sent as the literal
        // text null, e.g. "null : Old reward".
        AnalyticsTracker.logEvent(firebaseAnalytics, "reward_changed",
            build = {
                putString("visitReward", "$selfServeRewardId : $itemTitle")
                putString("visitRewardPrevious", "$oldRewardId : $oldRewardText")
            }
        )
    }

    fun trackVisitRewardChosen(rewardID: String?, rewardName: String?) {
        AnalyticsTracker.logEvent(firebaseAnalytics, "reward_chosen",
            build = {
                putString("visitReward", "$rewardID : $rewardName")
            }
        )
    }

    /**
     * visitsEarned arrives as a string, so it is trimmed to 99 characters like the offer names.
     */
    fun trackEarnMoreVisitsComplete(visitsEarned: String) {
        AnalyticsTracker.logEvent(firebaseAnalytics, "earnMoreVisits_complete",
            build = {
                putString("visitsEarned", visitsEarned.take(99))
            }
        )
    }

    /**
     * A null amount or date type is passed to putString unchanged rather than replaced.
     */
    fun trackEditRecurringPaymentComplete(amount: String?, dateType: String?) {
        AnalyticsTracker.logEvent(firebaseAnalytics, "paymentEditRecurring_complete",
            build = {
                putString("paymentAmount", amount)
                putString("paymentDate", dateType)
            }
        )
    }

    fun trackNewRecurringPaymentComplete(amount: String?, dateType: String?) {
        AnalyticsTracker.logEvent(firebaseAnalytics, "paymentNewRecurring_complete",
            build = {
                putString("paymentAmount", amount)
                putString("paymentDate", dateType)
            }
        )
    }

    fun trackOfferInStoreAdded(offerName: String, offerAddedCount: Int) {
        AnalyticsTracker.logEvent(firebaseAnalytics, "offerInStore_added",
            build = {
                putString("offerName", offerName.take(99))
                putInt("offerAddedCount", offerAddedCount)
            }
        )
    }


    /**
     * The sweepstake events cut names to 100 characters, one more than the offer events.
     */
    fun trackSweepstakesGameSweepstakeDetailsView(sweepstakeName: String, gameId: Int) =
        AnalyticsTracker.logEvent(this, "sweepstakesGame_sweepstake_view", build = {
            putString("sweepstake_name", sweepstakeName.take(100))
            putInt("gameId", gameId)
        })

    fun trackSweepstakesGameSweepstakeEntry(sweepstakeName: String, entryCount: Int, gameId: Int) =
        AnalyticsTracker.logEvent(this, "sweepstakesGame_sweepstake_entry", build = {
            putString("sweepstake_name", sweepstakeName.take(100))
            putInt("entry_count", entryCount)
            putInt("gameId", gameId)
        })

    /**
     * The game id becomes part of the screen name, e.g. gameId 7 sends
     * pointsExchange_redeem_view_7 as a screen_view.
     */
    fun trackPointsExchangeRedeemView(gameId: Int) = trackScreen("pointsExchange_redeem_view_$gameId")

    fun trackBrewersVoucherRedeemption(count: Int, gameId: Int) = AnalyticsTracker.logEvent(this, "brewers_voucher_redeemed", build = {
        putInt("count", count)
        putInt("gameId", gameId)
    })

    fun trackInboxActivityViewed() = trackEvent("inbox_view")

    /**
     * A null category is sent as an empty string.
     */
    fun logContactUsSubmit(category: String?) = trackContactUsFormSubmit(category.orEmpty())
}
