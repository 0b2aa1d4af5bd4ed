package com.pk.ui.fragment.plus_apply

import androidx.fragment.app.Fragment
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.fields.BaseEditTextWithHint

/**
 * The birthday field's info: an alert that the applicant must be at least [minimumYears] old,
 * shown on the info icon and when a birthday is too recent.
 */
class InfoClickHandler(private val minimumYears: Int, private val fragment: Fragment) : BaseEditTextWithHint.InfoClickListener() {
    override fun onClick() {
        // No dialog is shown once the fragment is detached.
        if (!fragment.isAdded) return
        AlertDialog.AlertDialogBuilder().apply {
            setTitleRes(R.string.plus_apply_minimum_age_title)
            setMessage(Res.string(R.string.plus_apply_minimum_age, minimumYears))
            setPositiveRes(R.string.ok)
        }.launch()
    }

    /**
     * Any reported value change shows the same alert; the value itself is not looked at.
     */
    override fun onValueChanged(value: String) = onClick()
}

/**
 * What the birthday field reports as its date is checked.
 */
object DobCallbacks {
    /** Takes the field's own verdict. */
    @JvmField
    val DEFAULT = com.pk.ui.view.fields.DateEditText.DobCallback { isValid -> isValid }
}
