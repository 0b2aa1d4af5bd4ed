/*
 * Each press builds an ApplyWizard on the main thread around the activity: a lambda reading the
 * step, one showing a step, and one storing each answer on the activity. Continue takes the shown
 * fragment's answer, folds it into the shared request, then shows the next step or, after the
 * last, submits it. A successful reply opens the identity check with the returned exam and closes
 * the wizard.
 */
package com.pk.ui.activity

import android.content.Intent
import android.webkit.ValueCallback
import androidx.fragment.app.Fragment
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient2
import com.pk.data.model.AccountSecurity
import com.pk.data.model.AdditionalInformation
import com.pk.data.model.CardHolder
import com.pk.data.model.KwikRewardsPlusApplicationType
import com.pk.data.model.PaymentAccount
import com.pk.data.model.User
import com.pk.data.model.plus_apply.ApplicantVerificationResponse
import com.pk.data.model.plus_apply.DebitApplyRequest
import com.pk.data.model.plus_apply.PlusApplyRequest
import com.pk.ui.fragment.FormBaseFragment
import com.pk.ui.fragment.plus_apply.PlusApplyAdditionalCardHoldersFragment
import papyrus.util.PapyrusExecutor

/**
 * The credit application's button work, on the main thread: action 0 takes the current step's
 * answers and moves to the next step (the last step submits the application); action 2 shows
 * whether the step can continue.
 */
class CreditApplyTask(private val activity: CreditApplyActivity, private val action: Int) : Runnable {
    /**
     * Built anew on each run, so the wizard holds no state of its own; the step, the answers and
     * the request stay on the activity.
     */
    override fun run() = PapyrusExecutor.ui {
        with(activity) {
            ApplyWizard(this, creditApplyRequest, KwikRewardsPlusApplicationType.CREDIT, CreditApplySteps.values().size,
                { currentStep }, { step -> currentStep = step; updateProgress(step); setContent(createStepFragment(step)) }) { value ->
                when (value) {
                    is User -> user = value
                    is AccountSecurity -> accountSecurity = value
                    is AdditionalInformation -> additionalInfo = value
                    is ArrayList<*> -> @Suppress("UNCHECKED_CAST") run { additionalCardHolders = value as ArrayList<CardHolder> }
                }
                // Returned after storing, so for the card-holders answer this is the security kept
                // from an earlier step.
                accountSecurity
            }.run(action)
        }
    }
}

/**
 * The debit application's button work, as [CreditApplyTask] does it for the credit one.
 */
class ActivityTask(private val activity: DebitApplyActivity, private val action: Int) : Runnable {
    override fun run() = PapyrusExecutor.ui {
        with(activity) {
            // Same wiring as the credit task, with the debit steps' count and a PaymentAccount
            // answer in place of the additional information.
            ApplyWizard(this, applyRequest, KwikRewardsPlusApplicationType.DEBIT, DebitApplySteps.values().size,
                { currentStep }, { step -> currentStep = step; updateProgress(step); setContent(createStepFragment(step)) }) { value ->
                when (value) {
                    is User -> user = value
                    is AccountSecurity -> accountSecurity = value
                    is PaymentAccount -> paymentAccount = value
                    is ArrayList<*> -> @Suppress("UNCHECKED_CAST") run { additionalCardHolders = value as ArrayList<CardHolder> }
                }
                accountSecurity
            }.run(action)
        }
    }
}

/**
 * One wizard's steps: what a step hands over goes to [keep] (which answers the primary holder's
 * security) and into the request; after the last step the request is submitted, and the identity
 * exam the server answers with opens the identity check.
 */
internal class ApplyWizard(
    private val activity: BasePapyrusActivity,
    private val request: PlusApplyRequest,
    private val type: KwikRewardsPlusApplicationType,
    private val steps: Int,
    private val step: () -> Int,
    private val show: (Int) -> Unit,
    private val keep: (Any?) -> AccountSecurity?
) {
    /**
     * Read on every use, so each check sees the step now shown; setContent and the wizard screens'
     * onContentUpdated keep it current.
     */
    private val fragment: Fragment? get() = (activity as BaseActivity).mCurrentFragment

    fun run(action: Int) {
        when (action) {
            0 -> collect { value ->
                val security = keep(value)
                when (value) {
                    is User -> request.applyUser(value)
                    is AccountSecurity -> request.applyAccountSecurity(value)
                    is AdditionalInformation -> request.applyAdditionalInfo(value)
                    is PaymentAccount -> (request as? DebitApplyRequest)?.applyPaymentAccount(value)
                    is ArrayList<*> -> @Suppress("UNCHECKED_CAST") request.applyCardHolders(security, value as ArrayList<CardHolder>)
                }
                // The step numbered as the step count is the last: with five steps, step 4 shows
                // step 5 and step 5 submits.
                if (step() < steps) show(step() + 1) else submit()
            }
            // A step that is not a form has nothing to check, so continue stays on; any action
            // other than 0 or 2 does nothing.
            2 -> activity.setContinueEnabled((fragment as? FormBaseFragment)?.validate(false) ?: true)
        }
    }

    /** The current step's answers, when they are complete. */
    @Suppress("UNCHECKED_CAST")
    private fun collect(done: (Any?) -> Unit) {
        // done runs on the main thread whatever thread the answer comes on; a failed result is
        // dropped and the wizard stays on the step.
        val taken = ValueCallback<Result<Any?>> { result -> result.onSuccess { PapyrusExecutor.ui { done(it) } } }
        // A plain form hands over null, which neither keep nor the request acts on, so it only
        // advances.
        when (val step = fragment) {
            is PlusApplyAdditionalCardHoldersFragment ->
                if (step.validateCardHolders(true)) step.fetchCardHolders(taken as ValueCallback<Result<ArrayList<CardHolder>>>)
            is validation.FeedbackSubmitter<*> -> (step as validation.FeedbackSubmitter<Any?>).submit(taken)
            is FormBaseFragment -> if (step.validate(true)) done(null)
        }
    }

    private fun submit() {
        activity.showLoading()
        val client = ApiClient2.common()
        // Anything that is not a debit request is sent as a credit one.
        val call = if (request is DebitApplyRequest) client.registerDebit(request) else client.registerCredit(request as com.pk.data.model.plus_apply.CreditApplyRequest)
        call.enqueue(ApiCallback<ApplicantVerificationResponse> {
            onSuccess { exam ->
                activity.hideLoading()
                activity.startActivity(Intent(activity, VerifyIdentityActivity::class.java)
                    .putExtra("exam", exam)
                    .putExtra("sessionID", request.sessionId)
                    .putExtra("applicationType", type.name))
                activity.finish()
            }
            // The answers stay in the request, so continuing again on the last step submits it
            // again.
            onError {
                activity.hideLoading()
                activity.showError(it)
            }
        })
    }
}
