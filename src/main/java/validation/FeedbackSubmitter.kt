package validation

import android.webkit.ValueCallback

/**
 * A form part that hands its value on: accept says whether a value will do, submit delivers the
 * value (or the failure) to [callback].
 */
interface FeedbackSubmitter<T> {
    fun accept(t: T): Boolean

    fun submit(callback: ValueCallback<Result<T>>)
}
