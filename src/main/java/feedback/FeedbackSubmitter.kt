package feedback

/**
 * A step of a step-by-step screen that hands on what it collected: when it can go on, it passes
 * its value (a choice, a filled-in request) to the callback; otherwise nothing is passed.
 */
interface FeedbackSubmitter {
    /**
     * The callback takes Any?, so the receiver casts the value to what the step collects.
     */
    fun requestContinue(callback: (Any?) -> Unit)
}
