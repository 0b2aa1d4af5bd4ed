/*
 * Runs a five-step credit application, with one fragment per CreditApplySteps value; the 1-based
 * currentStep selects the fragment and drives the toolbar progress text and the sliding progress
 * bar. Data collected so far (user, accountSecurity, additionalCardHolders, additionalInfo) is
 * kept on the activity and handed back to each step's fragment as arguments, so a revisited step
 * starts from it. Continue runs CreditApplyTask in the background, and updateDockedButton posts
 * one on the UI executor. Each content change logs a step-specific analytics event.
 */
package com.pk.ui.activity

import android.os.Bundle
import android.view.View
import com.kwiktrip.R
import com.synevo.iface.IBackHandler
import com.synevo.ui.fragment.PapyrusFragment
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import papyrus.util.PapyrusExecutor
import com.synevo.util.Res
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient2
import com.pk.data.model.SalesForceEvent
import com.pk.data.model.AccountSecurity
import com.pk.data.model.AdditionalInformation
import com.pk.data.model.CardHolder
import com.pk.data.model.KwikRewardsPlusApplicationType
import com.pk.data.model.User
import com.pk.data.model.plus_apply.CreditApplyRequest
import com.pk.data.repo.Resource
import com.pk.data.repo.UserRepository
import com.pk.extension.hideKeyboard
import com.pk.ui.fragment.plus_apply.AccountSecurityFragment
import com.pk.ui.fragment.plus_apply.AdditionalInfoFragment
import com.pk.ui.fragment.plus_apply.PlusApplyAdditionalCardHoldersFragment
import com.pk.ui.fragment.plus_apply.PlusApplyContactInfoFragment
import com.pk.ui.fragment.plus_apply.SubmitApplicationFragment
import com.pk.util.Analytics
import com.pk.util.Debouncer
import com.pk.util.DisplayUtil
import toolbar.BiometricPromptHelper
import java.util.ArrayList

class CreditApplyActivity : BasePapyrusActivity(), IBackHandler {

    var user: User? = null
    var accountSecurity: AccountSecurity? = null
    var additionalCardHolders: ArrayList<CardHolder>? = null
    var additionalInfo: AdditionalInformation? = null

    private val progressView by lazy { findViewById<View>(R.id.progress) }
    private val dockedContinueView by lazy { findViewById<View>(R.id.layout_docked_continue) }
    /**
     * 1-based: the first step is DEFAULT_STEP + 1, and createStepFragment indexes CreditApplySteps
     * with step - 1, so values outside 1..5 throw.
     */
    var currentStep = DEFAULT_STEP + 1
    var progressIndicator = BiometricPromptHelper( 2)
    var lorvaraClient = com.pk.shared.services.lorvara.LorvaraClient(this, Res.string(R.string.transunion_api_key))
    var creditApplyRequest = CreditApplyRequest()
    val debouncer = Debouncer(500)

    companion object
    {
        const val DEFAULT_STEP = 0
    }

    /** The step's analytics events, and the first step's form. */
    object AnalyticsTracker {
        /**
         * Names the top-level tracking.AnalyticsTracker in full, because inside this class the
         * bare name resolves to this nested object.
         */
        fun logEvent(analytics: com.pk.util.analytics.CommonAnalytics, name: String) = tracking.AnalyticsTracker.logEvent(analytics, name)

        fun newContactInfoFragment(type: KwikRewardsPlusApplicationType, user: User?) = PlusApplyContactInfoFragment.newInstance(type, user)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setBackNavigation()
        updateProgress(currentStep)
        setContent(createStepFragment(currentStep))
        AnalyticsTracker.logEvent(Analytics.client, "creditApply_start")
        // Besides the local analytics event, the same start event is enqueued to the Salesforce
        // event endpoint.
        ApiClient2.instance().postSalesforceEvent(SalesForceEvent("creditApply_start")).enqueue(ApiCallback())
    }

    override fun getLayoutID(): Int = R.layout.activity_credit_apply

    fun createStepFragment(step: Int): PapyrusFragment = when (CreditApplySteps.values()[step - 1]) {
        CreditApplySteps.CONTACT_INFO -> AnalyticsTracker.newContactInfoFragment(
            KwikRewardsPlusApplicationType.CREDIT, user ?:
            (UserRepository.instance.fetch().value as Resource<User>?)?.data
        )
        CreditApplySteps.ACCOUNT_SECURITY -> {
            // Missing data yields a fresh empty model, so each step fragment gets a non-null
            // argument.
            val accountSecurity = this.accountSecurity ?: AccountSecurity()
            AccountSecurityFragment().apply { arguments = Bundle().apply { putParcelable("accountSecurity", accountSecurity) } }
        }
        CreditApplySteps.AUTHORIZED_USERS -> {
            val additionalCardHolders = this.additionalCardHolders?: ArrayList()
            PlusApplyAdditionalCardHoldersFragment().apply { arguments = Bundle().apply { putParcelableArrayList("additionalCardHolders", additionalCardHolders) } }
        }
        CreditApplySteps.ADDITIONAL_INFO -> {
            val accountSecurity = this.additionalInfo ?: AdditionalInformation()
            AdditionalInfoFragment().apply { arguments = Bundle().apply { putParcelable("additionalInfo", accountSecurity) } }
        }
        CreditApplySteps.SUBMIT_APPLICATION -> SubmitApplicationFragment().apply { arguments = Bundle() }
    }

    override fun onContinue()
    {
        hideKeyboard(this)
        PapyrusExecutor.background(CreditApplyTask(this, 0))
    }

    override fun onContentUpdated()
    {
        super.onContentUpdated()
        // Logs one event named for the current fragment's type, through the debouncer; any other
        // fragment type logs nothing.
        debouncer.debounce {
            when (mCurrentFragment) {
                is PlusApplyContactInfoFragment -> AnalyticsTracker.logEvent(Analytics.client, "creditApply_infoPersonal")
                is AccountSecurityFragment -> AnalyticsTracker.logEvent(Analytics.client, "creditApply_infoSecurity")
                is PlusApplyAdditionalCardHoldersFragment -> AnalyticsTracker.logEvent(Analytics.client, "creditApply_infoAddCardHolder")
                is AdditionalInfoFragment -> AnalyticsTracker.logEvent(Analytics.client, "creditApply_infoEstatements")
                is SubmitApplicationFragment -> AnalyticsTracker.logEvent(Analytics.client, "creditApply_infoSubmitApp")
            }
        }
    }

    override fun handleBackPress(): Boolean {
        // Steps back only when past the first step, refreshing the progress display, and returns
        // false either way.
        if (currentStep > 1) {
            updateProgress(--currentStep)
            updateProgress(currentStep)
            return false
        }
        return false
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        // Injects the custom toolbar layout and binds progressIndicator to it with the credit
        // application title; updateProgress later writes into it.
        progressIndicator.bind(
            toolbar.injectCustom( R.layout.toolbar_credit_apply, false),
            Res.string(R.string.kwik_rewards_plus_credit_application)
        )
    }

    fun updateDockedButton() {
        PapyrusExecutor.ui(CreditApplyTask(this, 2))
    }

    override fun setContinueEnabled(enabled: Boolean)
    {
        // Signals state by alpha only: full opacity when enabled, 0.2 otherwise.
        dockedContinueView.findViewById<PapyrusTextView>(R.id.button_next).alpha = if (enabled) 1.0f else 0.2f
    }


    /**
     * Sets the "n of 5" text on the indicator and its text view, then slides the bar left by one
     * step-width per remaining step. With a 1000 px wide display, size = 1000 / 5 = 200; step 1
     * gives translationX (1 - 5) * 200 = -800, and step 5 gives 0.
     */
    fun updateProgress(currentStep: Int) {
        val steps = CreditApplySteps.values().size
        val layout = progressIndicator
        val progressMessage = "$currentStep of $steps"
        layout.text = progressMessage
        layout.textView?.run {
            text = progressMessage
        }
        val size = DisplayUtil.displayMetrics().widthPixels / steps
        progressView.animate().translationX(((currentStep.toFloat() - steps) * size)).setDuration(200).start()
    }

}
