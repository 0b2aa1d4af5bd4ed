/*
 * Runs a screen where the user can watch a rewarded video ad for a chance at extra visits.
 * onCreate shows the terms screen, and its main button calls showVideoAd, which builds a fresh
 * listener, loads the ad and shows it once it has loaded. The listener callbacks move the UI
 * through setScreen: a spinner while the ad loads, a looping Lottie animation once the video
 * starts, and, after the video completes, a server call whose visit count fills the result views
 * before the opening animation plays. A second failed load in a row, a failed reward request or
 * the not-now button ends the activity, while closing the ad early returns to the terms.
 */
package com.pk.ui.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.ads.NumberOfVisits
import com.pk.ui.dialog.AlertDialog
import com.pk.util.Analytics
import extensions.fadeIn
import extensions.fadeOut
import extensions.gone
import extensions.invisible
import extensions.visible
import spans.LinkTextBuilder
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class MoreVisitsActivity : BaseActivity() {

    /**
     * Held so that setListener receives the object built in showVideoAd; each call to showVideoAd
     * replaces it.
     */
    private var rewardedAdListener: MaxRewardedAdListener? = null

    /**
     * Each view is looked up on first access, so none of these may be touched before setContent in
     * onCreate has inflated the layout.
     */
    private val box by lazy { findViewById<ScrollView>(R.id.box) }
    private val loading by lazy { findViewById<ProgressBar>(R.id.loading) }
    private val header by lazy { findViewById<PapyrusTextView>(R.id.header) }
    /**
     * Unlike the other views, this id comes from the com.synevo R class.
     */
    private val image by lazy { findViewById<ImageView>(com.synevo.R.id.image) }
    private val topCopy by lazy { findViewById<PapyrusTextView>(R.id.topCopy) }
    private val bottomCopy by lazy { findViewById<PapyrusTextView>(R.id.bottomCopy) }
    private val buttonMain by lazy { findViewById<PapyrusTextView>(R.id.buttonMain) }
    private val buttonSecondary by lazy { findViewById<PapyrusTextView>(R.id.buttonSecondary) }
    private val lottieBox by lazy { findViewById<RelativeLayout>(R.id.lottieBox) }
    private val lottieLoading by lazy { findViewById<LottieAnimationView>(R.id.lottieLoading) }
    private val lottieOpen by lazy { findViewById<LottieAnimationView>(R.id.lottieOpen) }
    private val visitsBox by lazy { findViewById<LinearLayout>(R.id.visitsBox) }
    private val visits by lazy { findViewById<PapyrusTextView>(R.id.visits) }
    private val visitsText by lazy { findViewById<PapyrusTextView>(R.id.visitsText) }

    /**
     * Assigned only in showVideoAd. DelayedReturnTask and every listener callback read it, which
     * works only because they all run after that assignment.
     */
    private lateinit var rewardedAd: MaxRewardedAd

    /**
     * Holds the last screen passed to setScreen, and only setScreen reads it.
     */
    private var screen: Screen = Screen.LOADING
    /**
     * Counts failed loads since the last successful one. onAdLoaded resets it to 0, and
     * onAdLoadFailed gives up once it has reached 1.
     */
    var retryCount: Double = 0.0

    /**
     * Starts one ad attempt: it switches to the spinner, gets the rewarded ad instance, attaches a
     * new listener and requests a load. Because the listener is new each time, its videoCompleted
     * flag starts false on every attempt.
     */
    fun showVideoAd() {
        Analytics.tracker.trackEvent("earnMoreVisits_start")

        setScreen(Screen.LOADING)
        rewardedAd = MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID", this)
        rewardedAdListener = object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd?) {
                // Reset so that a later failure again gets one delayed retry before the error
                // dialog.
                retryCount = 0.0
                // The ad is shown only when it reports ready; otherwise nothing happens and the
                // spinner stays.
                if (rewardedAd.isReady) {
                    rewardedAd.showAd()
                }
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                // Trace: retryCount starts at 0, so the first failure skips this block, raises the
                // count to 1 and schedules a reload after 2^1 = 2 seconds. A second failure in a
                // row lands here and shows the dialog.
                if (retryCount >= 1.0) {
                    var titleResource = R.string.oops_it_looks_like_something_went_Wrong
                    var messageResource = R.string.sorry_about_that_please_try_again

                    // These listed error codes switch the dialog to the no-ads-available texts.
                    // Any other code, or a null error, keeps the generic texts.
                    if (error != null && (error.code == 204 || error.code == -1001 || error.code == -1000 || error.code == -5001)) {
                        titleResource = R.string.no_ads_available_title
                        messageResource = R.string.no_ads_available_body
                    }

                    AlertDialog.AlertDialogBuilder().apply {
                        titleRes = titleResource
                        messageRes = messageResource
                        positiveRes = R.string.Okay
                        callback = object : DialogCallbacks() {
                            // Both answering and cancelling the dialog close the activity, so the
                            // spinner is not left showing.
                            override fun onPositive() {
                                finish()
                            }

                            override fun onCancel() {
                                finish()
                            }
                        }
                    }.launch()
                    // Returning here means no further reload is scheduled once the dialog is up.
                    return
                }

                retryCount += 1
                // Exponential backoff in seconds, capped at 2^6
                val delayMillis: Long = TimeUnit.SECONDS.toMillis(2.0.pow(minOf(6.0, retryCount)).toLong())
                // The no-argument Handler posts to the looper of the calling thread.
                // DelayedReturnTask then calls loadAd on the same rewardedAd, which leads back
                // into this listener.
                Handler().postDelayed(DelayedReturnTask(this@MoreVisitsActivity), delayMillis)
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                // Reloading leads back to onAdLoaded, which shows the ad again if it is ready.
                rewardedAd.loadAd()
            }

            override fun onAdDisplayed(ad: MaxAd?) {}

            override fun onAdClicked(ad: MaxAd?) {}

            // Set by onRewardedVideoCompleted. It lives on this listener object, so it covers only
            // one ad attempt.
            private var videoCompleted = false

            override fun onAdHidden(ad: MaxAd?) {
                // Closing the ad before the video completes returns the user to the terms screen.
                if (!videoCompleted) {
                    setScreen(Screen.TERMS)
                }
            }

            override fun onRewardedVideoCompleted(ad: MaxAd?) {
                // Set before the request so that a later onAdHidden leaves the screen alone and
                // the server reply decides what is shown.
                videoCompleted = true
                // The visit count shown to the user comes from this server reply; onUserRewarded
                // is left empty.
                ApiClient.service().getAdEarnedVisits().enqueue(ApiCallback<NumberOfVisits> {
                    // A null response or a null count both become 0, which leads to the no-visits
                    // texts below.
                    onSuccess { response ->
                        val visitCount = response?.numberOfVisits?.toInt() ?: 0

                        Analytics.trackEarnMoreVisitsComplete(visitCount.toString())

                        // RESULT_OK is set for any successful reply, including a count of 0.
                        setResult(Activity.RESULT_OK)
                        visits.text = visitCount.toString()
                        if (visitCount > 0) {
                            // Example: a count of 1 picks the singular label and 5 picks the
                            // plural. The plural resource also receives the count as its format
                            // argument.
                            visitsText.text = Res.string(when (visitCount == 1) {
                                true -> R.string.visit
                                else -> R.string.visits
                            })
                            header.text = Res.string(R.string.congratulations_you_earned_extra_visits)
                            topCopy.text = Res.plural(R.plurals.congratulations_you_just_earned_s_extra_visits, visitCount, visitCount)
                            bottomCopy.text = Res.string(R.string.your_newly_earned_visits_are_being_added_to_your_account_now_please_allow_up_to_15_minutes_for_these_visits_to_appear)
                        } else {
                            header.text = Res.string(R.string.sorry_no_visits_were_earned_this_time)
                            topCopy.text = Res.string(R.string.better_luck_next_time)
                            bottomCopy.text = Res.string(R.string.you_didn_t_earn_visits_this_time_but_you_ll_get_another_chance_in_24_hours_try_again_soon_for_a_chance_to_earn_up_to_100_extra_visits_instantly)
                        }
                        // setScreen(POINTS) does not write these texts, so they are filled in
                        // first.
                        setScreen(Screen.POINTS)
                    }
                    // Any failure of the request ends in a dialog whose two answers both close the
                    // activity, and no retry is made.
                    onError { error ->
                        AlertDialog.AlertDialogBuilder().apply {
                            titleRes = R.string.oops_it_looks_like_something_went_Wrong
                            messageRes = R.string.sorry_about_that_please_try_again_tomorrow
                            positiveRes = R.string.Okay
                            callback = object : DialogCallbacks() {
                                override fun onCancel() {
                                    finish()
                                }

                                override fun onPositive() {
                                    finish()
                                }
                            }
                        }
                            .launch()
                    }
                })
            }

            override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {}

            override fun onRewardedVideoStarted(ad: MaxAd?) {
                // Shows the looping loading animation, which keeps playing until another setScreen
                // call hides it.
                setScreen(Screen.BOX_LOADING)
            }
        }
        // The listener is attached before loadAd so that the load result reaches it.
        rewardedAd.setListener(rewardedAdListener)
        rewardedAd.loadAd()
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        // The toolbar is hidden on this screen after super has done its own setup.
        toolbar.gone()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContent(R.layout.activity_more_visits)
        // This call must follow setContent, because the lazy view lookups need the inflated
        // layout.
        setScreen(Screen.TERMS)
    }

    /**
     * Every call first hides all views and then shows the set for the chosen screen, so each
     * screen starts from the same blank state. The header is made invisible rather than gone, so
     * it keeps its layout space.
     */
    fun setScreen(value: Screen) {
        screen = value
        loading.gone()
        box.gone()
        header.invisible()
        image.gone()
        lottieBox.gone()
        lottieLoading.gone()
        lottieOpen.gone()
        visitsBox.gone()
        topCopy.gone()
        bottomCopy.gone()
        buttonMain.gone()
        buttonSecondary.gone()

        when (screen) {
            Screen.LOADING -> {
                box.fadeOut()
                loading.fadeIn()
            }
            Screen.TERMS -> {
                loading.fadeOut()
                box.fadeIn()

                header.apply {
                    text = Res.string(R.string.watch_a_sponsored_ad_daily_for_a_chance_at_earning_visits)
                    visible()
                }

                image.visible()

                topCopy.apply {
                    text = Res.string(R.string.when_you_watch_a_sponsored_ad_you_ll_have_the_chance_to_earn_up_to_100_visits_instantly)
                    visible()
                }

                bottomCopy.apply {
                    text = LinkTextBuilder().apply {
                        appendString(R.string.one_sponsored_ad_may_be_watched_every_24_hours_for_a_chance_at_earning_visits_visits_awarded_range_from_0_to_100_total_visits_for_each_viewing_odds_on_visits_awarded_vary_sponsored_ads_are_not_sponsored_or_affiliated_with_kwik_trip_inc)
                        append(" ")
                        appendSpanned(R.string.learn_more, ForegroundColorSpan(Res.color(R.color.red)), LearnMoreClickableSpan())
                    }.build()
                    // LinkMovementMethod is what makes the clickable learn-more span in this text
                    // respond to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    visible()
                }

                buttonMain.apply {
                    text = Res.string(R.string.watch_and_earn_now)
                    visible()
                    // Each tap starts a new ad attempt with a fresh listener and a fresh rewarded
                    // ad lookup.
                    setOnClickListener {
                        showVideoAd()
                    }
                }

                buttonSecondary.apply {
                    text = Res.string(R.string.not_now)
                    visible()
                    setOnClickListener {
                        finish()
                    }
                }
            }
            Screen.BOX_LOADING -> {
                box.visible()

                header.apply {
                    text = Res.string(R.string.congratulations_you_earned_extra_visits)
                }

                loading.fadeOut()
                lottieBox.visible()
                lottieLoading.apply {
                    visible()
                    setAnimation(R.raw.present_loading)
                    // Loops until the next setScreen call hides it.
                    repeatCount = LottieDrawable.INFINITE
                    playAnimation()
                }
            }
            Screen.POINTS -> {
                box.visible()
                loading.gone()
                lottieBox.visible()
                lottieOpen.apply {
                    visible()
                    // Unlike the loading animation, this one plays once, and a
                    // PointsAnimationListener is given this activity.
                    repeatCount = 0
                    addAnimatorListener(PointsAnimationListener(this@MoreVisitsActivity))
                    playAnimation()
                }
            }
        }
    }

    /**
     * Loads the ad again once the backoff after a failed load has passed.
     */
    class DelayedReturnTask(private val activity: MoreVisitsActivity) : Runnable {
        /**
         * Reads rewardedAd when it runs, so it reloads whichever instance showVideoAd assigned
         * last.
         */
        override fun run() = activity.rewardedAd.loadAd()
    }

    /**
     * In one attempt the order of use is TERMS at start, LOADING while the ad loads, BOX_LOADING
     * once the video starts, and POINTS after the server reply.
     */
    enum class Screen {
        LOADING,
        TERMS,
        BOX_LOADING,
        POINTS,
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
