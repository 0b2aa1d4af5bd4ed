/*
 * Inflates the passcode page and shows the question text. Every edit of the PIN field is reported
 * to the callback as the trimmed answer for that question id. The resend link reports the fixed id
 * "resendPin" with an empty answer.
 */
package com.pk.ui.view.plus_apply

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.kwiktrip.R
import com.pk.data.model.plus_apply.ApplicantVerificationQuestion
import com.pk.data.model.KwikRewardsPlusApplicationType

/**
 * The passcode question: the PIN sent to the applicant is typed in; a link sends it again.
 */
class VerifyIdentityPinViewHolder(parent: ViewGroup) : VerifyIdentityViewHolder() {
    override val rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.view_verify_identity_pin, parent, false)
    private val pin: EditText = rootView.findViewById(R.id.field_pin)

    override fun isComplete(flag: Boolean): Boolean {
        val complete = pin.text.isNotBlank()
        // With flag set, a blank field gets the required-field error; text that is only whitespace
        // counts as blank.
        if (flag && !complete) pin.error = rootView.context.getString(R.string.profile_field_required)
        return complete
    }

    override fun bind(
        question: ApplicantVerificationQuestion,
        applicationType: KwikRewardsPlusApplicationType,
        callback: (questionId: String, answerId: String) -> Unit
    ) {
        rootView.findViewById<TextView>(R.id.label_question).text = question.question
        pin.addTextChangedListener(object : TextWatcher {
            // A missing question id is sent as empty text, and the answer is trimmed, so " 1234 "
            // is sent as "1234".
            override fun afterTextChanged(s: Editable) = callback(question.id.orEmpty(), s.toString().trim())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        rootView.findViewById<View>(R.id.button_resend).setOnClickListener { callback("resendPin", "") }
    }
}
