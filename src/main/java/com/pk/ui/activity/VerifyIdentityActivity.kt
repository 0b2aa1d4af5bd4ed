/*
 * Runs a multi-step identity verification exam for the application type given in the intent.
 * populateQuestions builds one view holder per question and places them side by side off-screen.
 * goToStep slides between them, and currentStep tracks which one is active. Answers collect in
 * requestBuilder through onQuestionAnswered. A method-choice answer is submitted at once;
 * otherwise the final Next submits the whole request. handleExamVerificationResponse either loads
 * the next round of questions or completes the flow, running a credit check first for passed
 * credit applications, then starting MainActivity with an alert configuration.
 */
package com.pk.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwiktrip.R
import com.synevo.iface.IBackHandler
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.PapyrusUtil
import com.synevo.util.Res
import com.pk.data.api.ApiClient
import com.pk.data.api.LegacyApiCallback
import com.pk.data.model.Error
import com.pk.data.model.KwikRewardsPlusApplicationType
import com.pk.data.model.plus_apply.ApplicantVerificationResponse
import com.pk.data.model.plus_apply.CreditCheckRequest
import com.pk.data.model.plus_apply.VerificationExamRequestBuilder
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.plus_apply.VerifyIdentityChooseMethodViewHolder
import com.pk.ui.view.plus_apply.VerifyIdentityMultipleChoiceViewHolder
import com.pk.ui.view.plus_apply.VerifyIdentityPinViewHolder
import com.pk.ui.view.plus_apply.VerifyIdentityViewHolder
import com.pk.util.Analytics
import com.pk.util.DisplayUtil
import com.pk.data.api.ApiClient2

class VerifyIdentityActivity : BasePapyrusActivity(), IBackHandler {
    /**
     * Holds every question view; if it is null, populateQuestions adds no views and the step
     * checks all return false.
     */
    private var questionContainer: ViewGroup? = null
    /**
     * Read once from the intent and copied into requestBuilder each time questions are populated.
     */
    private var sessionId: String? = null

    /**
     * Index into questionViews of the visible question; it is reset to 0 whenever a new set of
     * questions arrives.
     */
    private var currentStep = 0
    /**
     * Keeps the last-step dialog to one showing per activity instance, since onStart runs again
     * each time the screen returns to the foreground.
     */
    private var alertShown = false

    /**
     * Collects the answers across all steps; handleExamVerificationResponse clears it once a
     * response is handled.
     */
    private val requestBuilder = VerificationExamRequestBuilder()
    private val questionViews = ArrayList<VerifyIdentityViewHolder>()
    private val applicationType: KwikRewardsPlusApplicationType by lazy {
        // A missing extra gives GENERIC, while a string that names no enum constant makes valueOf
        // throw IllegalArgumentException.
        intent?.getStringExtra("applicationType")?.let { KwikRewardsPlusApplicationType.valueOf(it) } ?: KwikRewardsPlusApplicationType.GENERIC
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_verify_identity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent(R.layout.content_verify_identity)

        questionContainer = findViewById(R.id.layout_exam_items)

        findViewById<TextView>(R.id.label_subtitle)?.apply {
            val subtitleID = when (applicationType) {
                KwikRewardsPlusApplicationType.CREDIT -> {
                    R.string.verify_identity_subtitle_credit
                }
                KwikRewardsPlusApplicationType.DEBIT -> {
                    R.string.verify_identity_subtitle_debit
                }
                else -> {
                    R.string.verify_identity_subtitle_generic
                }
            }
            setText(Res.string(subtitleID))
        }

        currentStep = 0
        setNavigation(0, null)
        // With no questions loaded yet, validateCurrentStep returns false, so Next starts out
        // disabled.
        setNextEnabled(validateCurrentStep(false))

        sessionId = intent?.getStringExtra("sessionID")

        // Without an exam extra, no questions are built and Next stays disabled.
        intent?.getParcelableExtra<ApplicantVerificationResponse>("exam")?.let { exam ->
            populateQuestions(exam)
        }
    }

    override fun onStart() {
        super.onStart()

        if (!alertShown) {
            alertShown = true

            AlertDialog.AlertDialogBuilder()
                    .setTitleRes(R.string.verify_identity_last_step_title)
                    .setMessageRes(R.string.verify_identity_last_step_message)
                    .apply {
                        val warning = Res.string(R.string.verify_identity_last_step_warning)
                        // Adds the warning text to the builder's args under "warning", so it
                        // travels with launch(args).
                        args.putString("warning", warning)
                    }
                    .setPositiveRes(R.string.verify_identity_last_step_positive)
                    .setLayoutRes(R.layout.dialog_cadet_archer)
                    .run { launch(args) }
        }
    }

    /**
     * Replaces any earlier round: the old views and holders are dropped, the step returns to 0,
     * and the request's ids are refreshed. A null applicationID is stored as an empty string.
     */
    fun populateQuestions(verificationExamResponse: ApplicantVerificationResponse) {
        requestBuilder.applicationID = verificationExamResponse.applicationID ?: ""
        requestBuilder.sessionID = sessionId
        currentStep = 0
        setNavigation(0, null)

        questionContainer?.let { layout ->
            layout.removeAllViews()
            questionViews.clear()

            // A null question list leaves the container empty.
            verificationExamResponse.questions?.forEachIndexed { index, question ->
                // Max steps are used in the question indicator
                val maxSteps = verificationExamResponse.questions?.size

                // The question id picks the holder type; any id other than the two special ones
                // becomes a numbered multiple-choice question.
                val questionView = when (question.id) {
                    "IDM_Choice" -> VerifyIdentityChooseMethodViewHolder(layout)
                    "IDM_PINVERIFY" -> VerifyIdentityPinViewHolder(layout)
                    else -> VerifyIdentityMultipleChoiceViewHolder(layout).apply {
                        val stepNumber = index + 1
                        // For the first of three questions, stepNumber 1 and maxSteps 3 are passed
                        // as the format arguments.
                        indicatorView.text = Res.string(R.string.verify_identity_question_indicator, stepNumber, maxSteps)
                    }
                }

                questionView.bind(question, applicationType, ::onQuestionAnswered)
                questionViews.add(questionView)

                questionView.rootView.apply {
                    // Position each item off-screen to the side of the active item, will transition for each row
                    translationX = DisplayUtil.getDisplayMetrics().widthPixels * (index.compareTo(currentStep)).toFloat()
                    visibility = View.VISIBLE
                    layout.addView(this)
                }
            }
        }
        setNextEnabled(validateCurrentStep(false))
        setNextText(if (isLastStep()) Res.string(R.string.plus_apply_verify) else Res.string(R.string.plus_apply_continue))
    }

    /**
     * With 3 questions this is true only at step 2; with no questions it is never true.
     */
    fun isLastStep() = currentStep + 1 == questionViews.size

    fun validateCurrentStep(showErrors: Boolean): Boolean {
        // getOrNull turns an empty list or an out-of-range step into false instead of throwing.
        return questionViews.getOrNull(currentStep)?.isComplete(showErrors) ?: false
    }

    /**
     * IDM_Choice records the answer and submits at once; resendPin calls the API without recording
     * anything; every other id only records the answer for the final submission.
     */
    private fun onQuestionAnswered(questionID: String?, response: String?) {
        when (questionID) {
            "IDM_Choice" -> {
                showLoading()
                requestBuilder.putResponse(questionID, response)
                AnalyticsTracker.submitVerification(requestBuilder.applicationID, requestBuilder.buildRequest(), ChoiceAnswerCallback(this@VerifyIdentityActivity))
            }
            "resendPin" -> {
                showLoading()
                ApiClient2.service().resendPin(requestBuilder.applicationID).enqueue(LegacyApiCallback(ResendPinCallback(this@VerifyIdentityActivity)))
            }
            else -> {
                requestBuilder.putResponse(questionID, response)
            }
        }

        // Re-checked after each answer, so the holder's completeness decides whether Next is
        // enabled.
        setNextEnabled(validateCurrentStep(false))
    }

    /**
     * Going forward, the old view slides to -width and the new one comes to 0; in reverse, the old
     * view goes to +width. Both animations last 200 ms.
     */
    fun goToStep(stepNumber: Int, isReverse: Boolean) {
        val oldRoot = questionViews.getOrNull(currentStep)?.rootView
        val newRoot = questionViews.getOrNull(stepNumber)?.rootView
        val width = DisplayUtil.getDisplayMetrics().widthPixels.toFloat()

        // Transition old view off-screen
        oldRoot?.animate()?.apply {
            translationX(if (isReverse) width else -width)
            withEndAction(DelayedReturnTask(oldRoot))
            duration = 200L
        }?.start()

        // Transition new view on screen
        newRoot?.animate()?.apply {
            translationX(0f)
            withStartAction(SlideAnimationAction(newRoot, isReverse, width, 0))
            duration = 200L
        }?.start()

        // Updated only after both lookups above, which need the previous step.
        currentStep = stepNumber

        when (stepNumber) {
            // Step 0 resets the navigation; any later step shows a back control.
            0 -> setNavigation(0, null)
            else -> setBackNavigation()
        }
        setNextEnabled(validateCurrentStep(false))
        setNextText(if (isLastStep()) Res.string(R.string.plus_apply_verify) else Res.string(R.string.plus_apply_continue))
    }

    override fun onNextClicked() {
        // Passing true lets the current holder show its errors; the step advances only when the
        // holder reports it complete.
        if (validateCurrentStep(true)) {
            if (!isLastStep()) {
                goToStep(currentStep + 1, false)
            } else {
                // On the last step, the whole collected request is submitted instead of advancing.
                showLoading()
                AnalyticsTracker.submitVerification(
                        requestBuilder.applicationID,
                        requestBuilder.buildRequest(),
                        object : LegacyApiCallback.ApiResponseInterface<ApplicantVerificationResponse> {
                            override fun onFailure(error: Error) {
                                hideLoading()

                                AlertDialog.AlertDialogBuilder()
                                        .setTitleRes(R.string.whoops)
                                        .setMessage(error.message ?: Res.string(R.string.generic_error))
                                        .setPositiveRes(R.string.okay)
                                        .run { launch(args) }
                            }

                            override fun onSuccess(response: ApplicantVerificationResponse?) {
                                hideLoading()

                                // The invalid-PIN dialog appears only when a PIN answer was sent
                                // and the response asks for a PIN again; the response is still
                                // handled below.
                                if (requestBuilder.isPINVerify && response?.isPinVerify() == true) {
                                    AlertDialog.AlertDialogBuilder()
                                        .setTitleRes(R.string.verify_identity_pin_invalid_title)
                                        .setMessageRes(R.string.verify_identity_pin_invalid_message)
                                        .setPositiveRes(R.string.verify_identity_pin_invalid_positive)
                                        .run { launch(args) }
                                }

                                // A null response only hides the loading indicator.
                                response?.also { handleExamVerificationResponse(this@VerifyIdentityActivity, it) }
                            }
                        }
                )
            }
        }
    }

    /**
     * A "pending" status with questions starts a new round. Any other outcome logs the completion
     * event for credit or debit, then finishes the flow.
     */
    private fun handleExamVerificationResponse(activity: VerifyIdentityActivity, verificationResponse: ApplicantVerificationResponse) {
        activity.requestBuilder.clear()

        if (verificationResponse.status == "pending" && !PapyrusUtil.isEmpty(verificationResponse.questions)) {
            activity.populateQuestions(verificationResponse)
        } else {
            when (activity.applicationType) {
                KwikRewardsPlusApplicationType.CREDIT -> {
                    AnalyticsTracker.trackEvent(Analytics.tracker, "creditVerify_complete")
                    tracking.AnalyticsTracker.logEvent(Analytics.tracker, "creditVerify_complete")
                }
                KwikRewardsPlusApplicationType.DEBIT -> {
                    AnalyticsTracker.trackEvent(Analytics.tracker, "debitVerify_complete")
                    tracking.AnalyticsTracker.logEvent(Analytics.tracker, "debitVerify_complete")
                }
                else -> {
                }
            }

            // Builds the extras for MainActivity: "showAlert" plus the submitted-alert builder's
            // args under "alertConfiguration".
            val onComplete: (() -> Unit) = {
                val bundle = Bundle().apply {
                    val alertBuilder = AlertDialog.AlertDialogBuilder()
                            .setDrawable(R.drawable.checksbig)
                            .setTitleRes(R.string.application_submitted_alert_title)
                            .setMessageRes(R.string.application_submitted_alert_message)
                            .setPositiveRes(R.string.application_submitted_alert_positive)
                            .setLayoutRes(R.layout.dialog_alert_application_submitted)

                    putBoolean("showAlert", true)
                    putBundle("alertConfiguration", alertBuilder.args)
                }

                activity.startActivityWithClearStack(MainActivity::class.java, bundle)
            }

            // Only a CREDIT application with status "pass" waits for a credit check;
            // CreditCheckCallback receives onComplete, and every other case completes at once.
            if (activity.applicationType == KwikRewardsPlusApplicationType.CREDIT && verificationResponse.status == "pass") {
                activity.showLoading()

                val creditCheckRequest = CreditCheckRequest()
                // The applicant id is filled from the response's applicationID field.
                creditCheckRequest.applicantID = verificationResponse.applicationID

                ApiClient2.service().creditCheck(creditCheckRequest).enqueue(LegacyApiCallback(CreditCheckCallback(activity, onComplete)))
            } else {
                onComplete()
            }
        }
    }

    /**
     * Always consumes Back. Past step 0 it steps back one question; at step 0 it shows a dialog
     * instead of leaving the screen.
     */
    override fun handleBackPress(): Boolean {
        if (currentStep > 0) {
            goToStep(currentStep - 1, true)
        } else {
            AlertDialog.AlertDialogBuilder()
                    .setTitleRes(R.string.verify_identity_no_back_title)
                    .setPositiveRes(R.string.verify_identity_no_back_positive)
                    .setLayoutRes(R.layout.dialog_cadet_archer)
                    .run { launch(args) }
        }
        return true
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
         when (applicationType) {
            // GENERIC uses the same title as CREDIT; any other type keeps the title set by
            // super.configureToolbar.
            KwikRewardsPlusApplicationType.CREDIT,
            KwikRewardsPlusApplicationType.GENERIC -> {
                toolbar.setTitle(R.string.kwik_rewards_plus_credit_application)
            }
            KwikRewardsPlusApplicationType.DEBIT -> {
                toolbar.setTitle(R.string.kwik_rewards_plus_debit_application)
            }
            else -> {
            }
        }
    }

    companion object {
        const val defaultIndex = 0
    }

    /** The exam's answers go to the backend's verification exam of the application; events are logged. */
    private object AnalyticsTracker {
        /**
         * The callback is wrapped in LegacyApiCallback and the request is sent asynchronously
         * through ApiClient2.common(), while the PIN resend and credit check go through
         * ApiClient2.service().
         */
        fun submitVerification(applicationId: String, request: com.pk.data.model.plus_apply.VerificationExamRequest,
                               callback: LegacyApiCallback.ApiResponseInterface<ApplicantVerificationResponse>) =
            ApiClient2.common().verificationExam(applicationId, request).enqueue(LegacyApiCallback(callback))

        fun trackEvent(analytics: com.pk.util.analytics.CommonAnalytics, name: String) = tracking.AnalyticsTracker.logEvent(analytics, name)
    }
}
