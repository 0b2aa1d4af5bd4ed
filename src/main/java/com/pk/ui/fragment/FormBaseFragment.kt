package com.pk.ui.fragment

import android.os.Bundle
import android.view.View
import com.pk.ui.activity.BasePapyrusActivity

/**
 * A form shown as one step of a step-by-step screen, whose continue button it drives.
 */
abstract class FormBaseFragment : BaseFragment() {

    /**
     * Whether the form is complete and valid; with [showErrors] the fields show what is wrong.
     */
    open fun validate(showErrors: Boolean): Boolean = true

    /** The form's views are there to be set up. */
    open fun onViewReady(view: View, savedInstanceState: Bundle?) {}

    /** The form's views are there to be found and filled. */
    open fun bindViews(view: View, savedInstanceState: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews runs first, so the views are found before the setup hook uses them.
        bindViews(view, savedInstanceState)
        afterViewCreated(view, savedInstanceState)
    }

    /** The same hook, by its other name. */
    open fun afterViewCreated(view: View, savedInstanceState: Bundle?) = onViewReady(view, savedInstanceState)

    /** The continue button follows whether the form is valid. */
    fun setFormValid(valid: Boolean) = setSubmitEnabled(valid)

    /**
     * Same as setFormValid.
     */
    fun continueValidations(valid: Boolean) = setSubmitEnabled(valid)

    fun setContinueButtonText(text: String) = setButtonText(text)

    fun setToolbarTitle(title: String) {
        (activity as? BasePapyrusActivity)?.title = title
    }

    /**
     * Outside a BasePapyrusActivity this does nothing.
     */
    fun setSubmitEnabled(enabled: Boolean) {
        (activity as? BasePapyrusActivity)?.setContinueEnabled(enabled)
    }

    /**
     * Outside a BasePapyrusActivity, or with no continueLabel, the text is dropped.
     */
    fun setButtonText(text: String) {
        (activity as? BasePapyrusActivity)?.continueLabel?.text = text
    }
}
