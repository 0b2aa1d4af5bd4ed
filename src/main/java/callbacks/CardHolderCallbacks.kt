package callbacks

import android.webkit.ValueCallback

/**
 * A step that hands over the additional card holders it collected.
 */
interface FeedbackSubmitter<T> {
    /**
     * Success or failure comes back through [feedbackCallback] as a Result.
     */
    fun fetchCardHolders(feedbackCallback: ValueCallback<Result<T>>)
}

/**
 * A step whose card holder rows are checked, with their errors shown when [flashErrors] is set.
 */
interface RewardsNumberListener {
    /**
     * [flashErrors] only decides whether the errors are shown.
     */
    fun validateCardHolders(flashErrors: Boolean): Boolean
}
