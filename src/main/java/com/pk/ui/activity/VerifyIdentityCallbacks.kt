package com.pk.ui.activity

import android.view.View
import com.pk.data.api.LegacyApiCallback
import com.pk.data.model.Error
import com.pk.data.model.plus_apply.ApplicantVerificationResponse

/** The answer to the passcode-method choice: the next questions come in its place. */
class ChoiceAnswerCallback(private val activity: VerifyIdentityActivity) : LegacyApiCallback.ApiResponseInterface<ApplicantVerificationResponse> {
    override fun onSuccess(response: ApplicantVerificationResponse?) {
        activity.hideLoading()
        // A null response only hides the loading overlay; the questions on screen stay.
        response?.let { activity.populateQuestions(it) }
    }

    override fun onFailure(error: Error) {
        activity.hideLoading()
        activity.showError(error)
    }
}

/** The passcode was sent again. */
class ResendPinCallback(private val activity: VerifyIdentityActivity) : LegacyApiCallback.ApiResponseInterface<ApplicantVerificationResponse> {
    /**
     * The answer itself is not used; hiding the overlay is all that is left.
     */
    override fun onSuccess(response: ApplicantVerificationResponse?) = activity.hideLoading()

    override fun onFailure(error: Error) {
        activity.hideLoading()
        activity.showError(error)
    }
}

/** The credit check after a passed credit exam; then [onComplete]. */
class CreditCheckCallback<T>(private val activity: VerifyIdentityActivity, private val onComplete: () -> Unit) : LegacyApiCallback.ApiResponseInterface<T> {
    override fun onSuccess(response: T?) {
        activity.hideLoading()
        // onComplete runs only on success, after the overlay is hidden; a failure shows the error
        // instead.
        onComplete()
    }

    override fun onFailure(error: Error) {
        activity.hideLoading()
        activity.showError(error)
    }
}

/** A page that slid out of view is hidden. */
class DelayedReturnTask(private val view: View) : Runnable {
    override fun run() {
        view.visibility = View.GONE
    }
}

/** A page about to slide in starts beside the screen, on the side it comes from, shown. */
class SlideAnimationAction(private val view: View, private val isReverse: Boolean, private val width: Float, private val offset: Int) : Runnable {
    override fun run() {
        // Example: width 1080 and offset 0 put the page at 1080, or at -1080 when reversed.
        view.translationX = (if (isReverse) -width else width) + offset
        view.visibility = View.VISIBLE
    }
}
