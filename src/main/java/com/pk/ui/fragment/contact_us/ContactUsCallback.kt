package com.pk.ui.fragment.contact_us

/**
 * The contact-us screen, as its steps reach it.
 */
interface ContactUsCallback {
    /** The step is done: go on. */
    fun onContinue()

    /**
     * onSubjectChanged lands here unless overridden.
     */
    fun onStepChanged()

    /** The form's subject changed, which can make the form complete. */
    fun onSubjectChanged() = onStepChanged()
}
