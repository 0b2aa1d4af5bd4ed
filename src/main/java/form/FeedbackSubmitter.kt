package form

import android.webkit.ValueCallback

/**
 * A step of an application form that hands what it collected to [submit]'s callback, or the
 * failure. Steps implement submit or submitFeedback, the name they were written with.
 */
interface FeedbackSubmitter<T> {
    fun submit(callback: ValueCallback<Result<T>>) {
        submitFeedback(callback)
    }

    fun submitFeedback(callback: ValueCallback<Result<T>>) {
        submit(callback)
    }
}
