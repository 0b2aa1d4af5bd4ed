package com.pk.ui.fragment

/**
 * The host of SMSOptInFragment: it saves the opt-in and moves on when the fragment is done.
 */
interface SMSOptInListener {
    /** Saves the SMS opt-in; [callback] runs once it is saved. */
    fun updateSmsPreference(callback: () -> Unit)

    fun onSkipClicked()

    /**
     * onOptInFinished ends here, so the host continues the same way whether or not the user opted
     * in.
     */
    fun onContinueClicked()

    /** The fragment's opt-in: the preference is saved, then [onDone] runs. */
    fun optIn(onDone: () -> Unit) = updateSmsPreference(onDone)

    /** The fragment is done, opted in or not. */
    fun onOptInFinished() = onContinueClicked()
}
