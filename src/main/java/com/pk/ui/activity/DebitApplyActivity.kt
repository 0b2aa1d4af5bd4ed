/*
 * Runs a five-step debit application wizard. createStepFragment maps a 1-based step number onto
 * DebitApplySteps and builds that step's fragment, seeding it from the activity's fields.
 * currentStep drives both the fragment chosen and updateProgress, which rewrites the toolbar label
 * and slides the progress bar. onContentUpdated logs a per-step analytics event keyed on the
 * fragment type now shown.
 */
package com.pk.ui.activity

import android.os.Bundle
import android.view.View
import com.kwiktrip.R
import com.synevo.iface.IBackHandler
import com.synevo.ui.fragment.PapyrusFragment
import com.synevo.ui.toolbar.PapyrusToolbar
import papyrus.util.PapyrusExecutor
import com.synevo.util.Res
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient2
import com.pk.data.model.SalesForceEvent
import com.pk.data.model.AccountSecurity
import com.pk.data.model.CardHolder
import com.pk.data.model.KwikRewardsPlusApplicationType
import com.pk.data.model.PaymentAccount
import com.pk.data.model.User
import com.pk.data.model.plus_apply.DebitApplyRequest
import com.pk.data.repo.UserRepository
import com.pk.extension.keepScreenOn
import com.pk.ui.fragment.plus_apply.AccountSecurityFragment
import com.pk.ui.fragment.plus_apply.DebitApplyPaymentAccountFragment
import com.pk.ui.fragment.plus_apply.PlusApplyAdditionalCardHoldersFragment
import com.pk.ui.fragment.plus_apply.PlusApplyContactInfoFragment
import com.pk.ui.fragment.plus_apply.SubmitApplicationFragment
import com.pk.util.Analytics
import com.pk.util.Debouncer
import com.pk.util.DisplayUtil
import java.net.SocketException
import toolbar.BiometricPromptHelper

class DebitApplyActivity @Throws(SocketException::class) constructor() : BasePapyrusActivity(), IBackHandler {

    /**
     * Data held between steps: createStepFragment hands each field to its step's fragment, and a
     * null field means a new empty object is sent instead.
     */
    var user: User? = null
    var accountSecurity: AccountSecurity? = null
    var additionalCardHolders: ArrayList<CardHolder>? = null
    var paymentAccount: PaymentAccount? = null

    /**
     * Lazy, so findViewById runs only on first use in updateProgress, not while the activity is
     * constructed and has no content view yet.
     */
    private val progressView by lazy { findViewById<View>(R.id.progress) }

    /**
     * 1-based, matching the step - 1 index in createStepFragment and the "step of total" label;
     * handleBackPress never lowers it below 1.
     */
    var currentStep = 1
    /**
     * Bound to the custom toolbar view in configureToolbar; updateProgress rewrites its stepLabel.
     */
    var stepIndicator = BiometricPromptHelper(2)
    var applyRequest = DebitApplyRequest()
    val debouncer = Debouncer(500L)
    
    var lorvaRaClient = com.pk.shared.services.lorvara.LorvaraClient(this, Res.string(R.string.transunion_api_key))

    companion object {
        const val defaultIndex = 0
    }

    /** The step's analytics events, and the first step's form. */
    object AnalyticsTracker {
        /**
         * Pass-through to tracking.AnalyticsTracker.logEvent, used by onCreate and
         * onContentUpdated.
         */
        fun trackEvent(analytics: com.pk.util.analytics.CommonAnalytics, name: String) = tracking.AnalyticsTracker.logEvent(analytics, name)

        fun createContactInfo(type: KwikRewardsPlusApplicationType, user: User?) = PlusApplyContactInfoFragment.newInstance(type, user)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_credit_apply
    }

    override fun onCreate(savedInstanceBundle: Bundle?) {
        super.onCreate(savedInstanceBundle)

        setBackNavigation()
        updateProgress(currentStep)

        // currentStep is still 1 here, so this builds the CONTACT_INFO fragment, after progress
        // already shows step 1.
        val currentStepFragment = createStepFragment(currentStep)

        setContent(currentStepFragment)

        AnalyticsTracker.trackEvent(
            Analytics.tracker,
            "debitApply_start"
        )

        // The same start event name is also posted as a SalesForceEvent, queued with a new
        // ApiCallback.
        ApiClient2.instance().postSalesforceEvent(SalesForceEvent("debitApply_start")).enqueue(ApiCallback())
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        val toolbarView = toolbar.injectCustom(
            R.layout.toolbar_credit_apply,
            false
        )

        val prefix = Res.string(R.string.kwik_rewards_plus_debit_application)
        stepIndicator.bind(toolbarView, prefix)
    }

    /**
     * values() keeps declaration order, so the enum's order is the wizard's step order and its
     * size the step total.
     */
    private fun getDebitSteps() = DebitApplySteps.values()

    /**
     * step is 1-based: 1 gives CONTACT_INFO and 5 gives SUBMIT_APPLICATION; 0 or anything above
     * the step count throws ArrayIndexOutOfBoundsException.
     */
    fun createStepFragment(step: Int): PapyrusFragment {
        return when (getDebitSteps()[step - 1]) {
            DebitApplySteps.CONTACT_INFO -> {
                val applicationType = KwikRewardsPlusApplicationType.DEBIT
                // Prefers the user held by the activity, else the data in UserRepository's loaded
                // value, which is null when no value is loaded.
                val contactInfo = user ?: (
                        UserRepository.load().value?.data as User?
                    )

                AnalyticsTracker.createContactInfo(
                    applicationType,
                    contactInfo
                )
            }
            DebitApplySteps.ACCOUNT_SECURITY -> {
                // Each later step passes its saved field, or a new empty object when none is held,
                // under a fixed bundle key, so the argument is never null.
                val security = accountSecurity ?: AccountSecurity()

                AccountSecurityFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("accountSecurity", security)
                    }
                }
            }
            DebitApplySteps.AUTHORIZED_USERS -> {
                val accounts = additionalCardHolders ?: ArrayList()

                PlusApplyAdditionalCardHoldersFragment().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList("additionalCardHolders", accounts)
                    }
                }
            }
            DebitApplySteps.PAYMENT_ACCOUNT -> {
                val account = paymentAccount ?: PaymentAccount()

                DebitApplyPaymentAccountFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("paymentAccount", account)
                    }
                }
            }
            DebitApplySteps.SUBMIT_APPLICATION -> {
                SubmitApplicationFragment().apply {
                    arguments = Bundle()
                }
            }
        }
    }

    override fun onContinue() {
        keepScreenOn(this)
        PapyrusExecutor.background(ActivityTask(this, 0))
    }

    override fun onContentUpdated() {
        super.onContentUpdated()

        debouncer.debounce {
            // The event is chosen by the runtime type of mCurrentFragment; any fragment not listed
            // logs nothing.
            when (mCurrentFragment) {
                is PlusApplyContactInfoFragment -> {
                    AnalyticsTracker.trackEvent(
                        Analytics.tracker,
                        "debitApply_infoPersonal"
                    )
                }
                is AccountSecurityFragment -> {
                    AnalyticsTracker.trackEvent(
                        Analytics.tracker,
                        "debitApply_infoSecurity"
                    )
                }
                is PlusApplyAdditionalCardHoldersFragment -> {
                    AnalyticsTracker.trackEvent(
                        Analytics.tracker,
                        "debitApply_infoAddCardHolder"
                    )
                }
                is DebitApplyPaymentAccountFragment -> {
                    AnalyticsTracker.trackEvent(
                        Analytics.tracker,
                        "debitApply_infoPayment"
                    )
                }
                is SubmitApplicationFragment -> {
                    AnalyticsTracker.trackEvent(
                        Analytics.tracker,
                        "debitApply_infoSubmitApp"
                    )
                }
            }
        }
    }

    override fun handleBackPress(): Boolean {
        // Only steps above 1 move back: from step 3 currentStep becomes 2 and the label reads 2 of
        // 5. The fragment is not swapped here, and false is returned in every case.
        if (currentStep > 1) {
            currentStep -= 1
            updateProgress(currentStep)

            updateProgress(currentStep)
        }

        return false
    }

    fun refreshUi() {
        PapyrusExecutor.ui(ActivityTask(this, 2))
    }

    fun updateProgress(step: Int) {
        val steps = getDebitSteps()

        /**
         * Step indicator
         */
        stepIndicator.stepLabel = "$step of ${steps.size}"

        /**
         * Progress
         */
        val screenWidth = DisplayUtil.displayMetrics().widthPixels
        // Integer division: a 1080-pixel screen gives 216 per step; any remainder is dropped.
        val itemWidth = screenWidth / steps.size

        // Shifts the bar left one item width per step remaining: at 216 per step, step 1 gives
        // -864, step 4 gives -216 and step 5 gives 0, animated over 200 ms.
        progressView.animate()
            .translationX(itemWidth.toFloat() * (step - steps.size))
            .setDuration(200)
            .start()
    }
}
