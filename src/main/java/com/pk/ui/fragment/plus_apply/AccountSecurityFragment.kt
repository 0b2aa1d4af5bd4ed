/*
 * Collects the applicant's security answers for the application flow. bindViews restores them from
 * an AccountSecurity passed as the "accountSecurity" argument. validate checks every field, and
 * submit reports either a filled AccountSecurity or a failure to the caller.
 */
package com.pk.ui.fragment.plus_apply

import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import com.kwiktrip.R
import com.pk.data.model.AccountSecurity
import com.pk.ui.fragment.FormBaseFragment
import com.pk.ui.view.fields.NumberEditText
import com.pk.ui.view.fields.NameEditText
import com.pk.ui.view.fields.PinField
import validation.FeedbackSubmitter

/**
 * The application step for the applicant's security answers: the social security number, the
 * mother's maiden name and the card's PIN (entered twice).
 */
class AccountSecurityFragment : FormBaseFragment(), FeedbackSubmitter<AccountSecurity> {

    /**
     * Looked up through the current view on every access; with no view these are null, and the
     * null-safe calls below do nothing.
     */
    private val ssn get() = view?.findViewById<NumberEditText>(R.id.field_ssn)
    private val mmn get() = view?.findViewById<NameEditText>(R.id.field_mmn)
    private val pin get() = view?.findViewById<PinField>(R.id.field_pin)
    private val pinConfirm get() = view?.findViewById<PinField>(R.id.field_pin_confirm)

    override fun getLayoutRes() = R.layout.fragment_plus_apply_account_security

    override fun bindViews(view: View, savedInstanceState: Bundle?) {
        arguments?.getParcelable<AccountSecurity>("accountSecurity")?.let {
            ssn?.text = it.ssn
            mmn?.text = it.mmn
            pin?.text = it.pin
            // The model keeps a single PIN, so the confirmation field gets the same value and
            // passes its match check.
            pinConfirm?.text = it.pin
        }
    }

    override fun validate(showErrors: Boolean): Boolean {
        // The match target is set before validating, so pinConfirm compares against the PIN as it
        // is now.
        pinConfirm?.setMatchPin(pin?.text)
        // A social security number has nine digits.
        val ssnValid = ssn?.text?.matches(Regex("\\d{9}")) == true
        ssn?.setShowError(showErrors && !ssnValid)
        // All three validators run before the fold, so each field shows its own error. The fold
        // then ANDs them with ssnValid; for example, "12345678" (eight digits) makes the result
        // false even when the rest pass. A missing field drops out of listOfNotNull.
        return listOfNotNull(mmn?.validate(showErrors), pin?.validate(showErrors), pinConfirm?.validate(showErrors))
            .fold(ssnValid) { valid, it -> valid && it }
    }

    override fun submit(callback: ValueCallback<Result<AccountSecurity>>) {
        // validate(true) also shows the errors. The confirmation is not stored because it only has
        // to match pin.
        callback.onReceiveValue(if (validate(true)) Result.success(AccountSecurity().apply {
            ssn = this@AccountSecurityFragment.ssn?.text
            mmn = this@AccountSecurityFragment.mmn?.text
            pin = this@AccountSecurityFragment.pin?.text
        }) else Result.failure(Throwable("Invalid Form")))
    }
}
