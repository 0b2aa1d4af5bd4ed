/*
 * A final step whose validity follows one agree checkbox. bindViews ties the box to setFormValid
 * and relabels the continue button, and validate reports whether the box is ticked.
 */
package com.pk.ui.fragment.plus_apply

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.ui.fragment.FormBaseFragment

/**
 * The last application step: the applicant agrees to the terms, and continuing submits the
 * application.
 */
class SubmitApplicationFragment : FormBaseFragment() {

    private val agree get() = view?.findViewById<CompoundButton>(R.id.check_agree)

    override fun getLayoutRes() = R.layout.fragment_plus_apply_submit

    override fun bindViews(view: View, savedInstanceState: Bundle?) {
        // Every toggle updates the form's valid state at once, so continuing is gated by the box
        // alone.
        agree?.setOnCheckedChangeListener { _, checked -> setFormValid(checked) }
        setContinueButtonText(Res.string(R.string.plus_apply_submit))
    }

    override fun validate(showErrors: Boolean): Boolean {
        val valid = agree?.isChecked == true
        // With showErrors false the check is silent; an unticked box with showErrors true reveals
        // label_agree_error.
        if (!valid && showErrors) view?.findViewById<View>(R.id.label_agree_error)?.visibility = View.VISIBLE
        return valid
    }
}
