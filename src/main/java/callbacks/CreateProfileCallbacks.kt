package callbacks

/**
 * The create-profile screen as its steps drive it: the docked continue button, and going on from
 * the form and from the SMS opt-in step.
 */
interface CreateProfileCallbacks {
    /**
     * Steps call these on the host instead of owning the continue button.
     */
    fun onFragmentContinue()

    fun setContinueText(text: String)

    fun setContinueEnabled(enabled: Boolean)

    /** Registers the user. */
    fun onContinue()

    /** Opted in to SMS, then registers. */
    fun onSmsOptIn()

    /** Opted in to SMS, then runs [action]. */
    fun onSmsOptInComplete(action: () -> Unit)
}
