/*
 * Collects free-text feedback in an activity-based dialog and posts it to the contact-us endpoint.
 * onCreate wires the close and negative buttons to dismiss and the positive button to
 * submitFeedback. submitFeedback reads the text field, sends a FeedbackRequest through ApiClient
 * and handles the callback. A successful send shows a thank-you alert whose OK closes this dialog.
 * A failure shows the error message in an alert and leaves the feedback dialog open so the user
 * can try again.
 */
package com.pk.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.kwiktrip.R
import com.synevo.util.DialogCallbacks
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.FeedbackRequest
import com.pk.data.model.SuccessResponse
import com.pk.emptyToNull
import com.pk.ui.fragment.contact_us.Category
import com.pk.ui.fragment.contact_us.Subject
import com.pk.util.Analytics

class ProvideFeedbackDialog : DialogActivity() {

    private var contactUs: EditText? = null
    private val closeButton: View by lazy { findViewById(R.id.closeButton) }

    override fun getLayoutID(): Int = R.layout.dialog_leave_feedback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cancelable = false
        contactUs = findViewById(R.id.contact_us)
        closeButton.setOnClickListener { dismiss() }

        // Set click listeners for the negative and positive buttons
        findViewById<View>(R.id.button_negative)?.setOnClickListener { dismiss() }
        findViewById<View>(R.id.button_positive)?.setOnClickListener { submitFeedback(this) }
    }

    companion object {

        /**
         * If the field is missing or emptyToNull returns null, nothing is sent and the elvis
         * branch closes the dialog. Otherwise the text becomes the message of the request.
         */
        fun submitFeedback(dialog: ProvideFeedbackDialog) = dialog.contactUs?.text
                ?.emptyToNull()?.let {
                    ApiClient.getClient().sendContactUsFeedback(FeedbackRequest().apply {
                        message = it.toString()
                        // The build number, category and subject are fixed, so every submission
                        // from this dialog is filed the same way and only the message varies.
                        buildNumber = "3.14.0"
                        category = Category.KWIK_REWARDS.name
                        subject = Subject.OTHER.name
                    }).enqueue(ApiCallback<SuccessResponse> {

                        onSuccess {

                            AlertDialog.AlertDialogBuilder().apply {
                                setTitleRes(R.string.thank_you)
                                setMessageRes(R.string.your_feedback_has_been_submitted_and_our_team_will_review_it)
                                setPositiveRes(R.string.okay)
                                setDrawable(R.drawable.checksbig)
                                setCallback(object : DialogCallbacks() {

                                    override fun onPositive() {
                                        // Closes the feedback dialog captured by submitFeedback
                                        // once the user acknowledges the thank-you alert.
                                        dialog.dismiss()
                                    }
                                })
                                launch()
                            }

                            Analytics.trackEvent("contactUs_appReviewForm_submit")
                        }

                        onError { error ->
                            AlertDialog.AlertDialogBuilder().apply {
                                setTitleRes(R.string.whoops)
                                setMessage(error.message)
                                setPositiveRes(R.string.okay)
                                launch()
                            }
                        }
                    })
                } ?: dialog.dismiss()
    }
}
