package validation

import android.webkit.ValueCallback

/**
 * A form that builds a [T] from its fields; [submit] delivers it only when the fields are valid.
 * As a step it continues with that value.
 */
interface FeedbackSubmitter<T> : feedback.FeedbackSubmitter {
    fun submit(valueCallback: ValueCallback<Result<T?>?>)

    override fun requestContinue(callback: (Any?) -> Unit) =
        submit { result -> result?.getOrNull()?.let(callback) }
}
