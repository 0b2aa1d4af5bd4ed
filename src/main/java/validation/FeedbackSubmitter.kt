package validation

import android.webkit.ValueCallback

/**
 * A form part that hands its value on: accept says whether a value will do, submit delivers the
 * value (or the failure) to [callback]. As a step of a step-by-step screen it continues with the
 * value it delivers.
 */
interface FeedbackSubmitter<T> : feedback.FeedbackSubmitter {
    fun accept(t: T): Boolean = true

    /**
     * submit and submitFeedback each default to the other. With neither overridden, a call
     * recurses without end.
     */
    fun submit(callback: ValueCallback<Result<T>>) {
        submitFeedback(callback)
    }

    /** The same, under the name some application steps implement; a step implements one of the two. */
    fun submitFeedback(callback: ValueCallback<Result<T>>) {
        submit(callback)
    }

    /**
     * Only a non-null success value continues. A failure, a null result or a null value stops
     * here.
     */
    override fun requestContinue(callback: (Any?) -> Unit) =
        submit { result -> result?.getOrNull()?.let(callback) }
}
