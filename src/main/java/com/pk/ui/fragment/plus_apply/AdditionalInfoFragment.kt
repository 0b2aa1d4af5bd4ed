/*
 * Restores and reports one checkbox for the application flow. bindViews sets it from the
 * "additionalInfo" argument, and submit wraps its state in a new AdditionalInformation.
 */
package com.pk.ui.fragment.plus_apply

import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.widget.CompoundButton
import com.kwiktrip.R
import com.pk.data.model.AdditionalInformation
import com.pk.ui.fragment.FormBaseFragment
import validation.FeedbackSubmitter

/**
 * The credit application step that asks whether statements come by email.
 */
class AdditionalInfoFragment : FormBaseFragment(), FeedbackSubmitter<AdditionalInformation> {

    private val eStatements get() = view?.findViewById<CompoundButton>(R.id.check_estatements)

    override fun getLayoutRes() = R.layout.fragment_plus_apply_additional_info

    override fun bindViews(view: View, savedInstanceState: Bundle?) {
        // With no argument or no stored flag the box is left unticked; with no view nothing is
        // set.
        eStatements?.isChecked = arguments?.getParcelable<AdditionalInformation>("additionalInfo")?.eStatementOptIn ?: false
    }

    override fun submit(callback: ValueCallback<Result<AdditionalInformation>>) {
        // There is nothing to validate, so this always reports success; with no view the flag is
        // false.
        callback.onReceiveValue(Result.success(AdditionalInformation().apply { eStatementOptIn = eStatements?.isChecked ?: false }))
    }
}
