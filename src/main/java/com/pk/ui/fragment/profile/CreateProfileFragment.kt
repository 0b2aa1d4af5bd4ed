/*
 * Fills the RegisterModelRequest passed as the "registerRequest" argument from seven text fields.
 * onViewCreated prefills the email from that request. submit walks the fields in order, trims and
 * checks each value, optionally puts the error on the field, and writes the value into the request
 * whether or not it is valid. validate runs submit with errors shown and passes the result to a
 * callback.
 */
package com.pk.ui.fragment.profile

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import com.kwiktrip.R
import com.pk.data.model.RegisterModelRequest
import com.pk.ui.activity.CommonCreateProfileActivity
import com.pk.ui.fragment.BaseFragment
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res

/**
 * The sign-up profile form: it fills the registration request the screen hands it (email,
 * password, name, birthday, phone and ZIP code).
 */
class CreateProfileFragment : BaseFragment(), CommonCreateProfileActivity.FeedbackSubmitter {

    /**
     * Fetched again on each access; requireArguments and !! throw when the arguments or the entry
     * are missing.
     */
    private val request: RegisterModelRequest
        get() = requireArguments().getParcelable("registerRequest")!!

    /**
     * linkedMapOf keeps this order, so fields are checked and written top to bottom. Each lambda
     * stores one trimmed value in its matching request property.
     */
    private val fields: Map<Int, (RegisterModelRequest, String) -> Unit> = linkedMapOf(
        R.id.field_email to { r, v -> r.email = v },
        R.id.field_password to { r, v -> r.password = v },
        R.id.field_first_name to { r, v -> r.firstName = v },
        R.id.field_last_name to { r, v -> r.lastName = v },
        R.id.field_birthday to { r, v -> r.dateOfBirth = v },
        R.id.field_phone to { r, v -> r.phone = v },
        R.id.field_zip to { r, v -> r.zip = v },
    )

    override fun getLayoutRes() = R.layout.fragment_create_profile

    override fun configureToolbar(toolbar: PapyrusToolbar) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        request.email?.let { field(R.id.field_email).setText(it) }
    }

    private fun field(id: Int) = requireView().findViewById<EditText>(id)

    /** Copies the fields into the request; true when each is filled in and well formed. */
    override fun submit(showErrors: Boolean): Boolean {
        // There is no early exit: every field is checked and written even after one fails.
        var valid = true
        fields.forEach { (id, set) ->
            val value = field(id).text.toString().trim()
            // The first matching case wins, so emptiness beats format. For example, an empty email
            // gets the required message, and the password "abc" (3 < 8) gets the short-password
            // message.
            val error = when {
                value.isEmpty() -> Res.string(R.string.profile_field_required)
                id == R.id.field_email && !Patterns.EMAIL_ADDRESS.matcher(value).matches() -> Res.string(R.string.profile_email_invalid)
                id == R.id.field_password && value.length < 8 -> Res.string(R.string.profile_password_short)
                else -> null
            }
            if (error != null) valid = false
            // A null error clears an earlier message once the field is fixed.
            if (showErrors) field(id).error = error
            set(request, value)
        }
        return valid
    }

    /** Hands [callback] whether the form is ready to register. */
    fun validate(callback: (Boolean) -> Unit) = callback(submit(true))
}
