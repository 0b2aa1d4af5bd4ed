package com.pk.ui.activity

import com.kwiktrip.R
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.Error
import com.pk.data.model.FeedbackRequest
import com.pk.ui.adapter.item.CategoryItem
import com.pk.ui.dialog.AlertDialog

/**
 * Contact-us steps on the UI thread: 0 = the feedback was sent (thank the user and close),
 * 1 = go to the next step.
 */
internal class ContactUsUiTask(private val activity: ContactUsActivity, private val action: Int) : () -> Unit {
    override fun invoke() {
        // The sent case closes the screen; the return keeps the step from advancing on a finishing
        // activity.
        if (action == ContactUsActivity.STATE_NONE) {
            activity.hideLoading()
            AlertDialog.AlertDialogBuilder().apply {
                setTitleRes(R.string.contact_us_submit_success_title)
                setMessageRes(R.string.contact_us_submit_success_message)
                setPositiveRes(R.string.contact_us_form_dialog_positive)
                launch(args)
            }
            activity.finish()
            return
        }
        // The step is raised before its fragment is built, so createStepFragment gets the new
        // index.
        activity.currentStep++
        activity.addContentToBackstack(activity.createStepFragment(activity.currentStep))
        // Runs the back-stack add now, so onStepChanged sees the new step in place.
        activity.supportFragmentManager.executePendingTransactions()
        activity.onStepChanged()
    }
}

/** A failed send, shown on the UI thread. */
internal class ContactUsErrorTask(private val activity: ContactUsActivity, private val error: Error) : () -> Unit {
    override fun invoke() = ContactUsErrorHandler.showSubmitError(activity, error)
}

/**
 * What a step handed on: 0 = the chosen category (go on to the form), 1 = the filled-in form
 * (send it).
 */
internal class ContactUsCategoryCallback(private val activity: ContactUsActivity, private val step: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (step == ContactUsActivity.STATE_NONE) {
            // The category step must hand a CategoryItem; anything else throws here.
            activity.selectedCategory = value as CategoryItem
            // Action 1 moves on to the form step.
            ContactUsUiTask(activity, 1).invoke()
        } else {
            activity.showLoading()
            // Loading stays shown until ContactUsSubmitCallback answers.
            ApiClient.getClient().sendContactUsFeedback(value as FeedbackRequest)
                .enqueue(ApiCallback(init = ContactUsSubmitCallback(activity)))
        }
    }
}
