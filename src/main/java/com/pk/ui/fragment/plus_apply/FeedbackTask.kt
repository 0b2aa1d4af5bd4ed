/*
 * Runs once to turn the contact step's fields into a User for the consumer. It validates the
 * requester with errors shown and then reads each field by id from the requester's view. A missing
 * view or a failed validation reports a failure and reads nothing.
 */
package com.pk.ui.fragment.plus_apply

import android.webkit.ValueCallback
import com.kwiktrip.R
import com.pk.data.model.User
import com.pk.data.model.UserAddress
import com.pk.ui.fragment.FormBaseFragment
import com.pk.ui.view.fields.BaseEditTextWithHint
import com.pk.ui.view.fields.DateEditText
import java.text.ParseException

/**
 * Hands the contact step's answers to [feedbackConsumer] as a user, or a failure when the form is
 * not complete (its fields then show what is wrong).
 */
class FeedbackTask(
    private val feedbackRequester: FormBaseFragment,
    private val feedbackConsumer: ValueCallback<Result<User>>
) : Runnable {
    override fun run() {
        val view = feedbackRequester.view
        // The view is checked first, so validate is never asked of a fragment without a layout.
        if (view == null || !feedbackRequester.validate(true)) {
            feedbackConsumer.onReceiveValue(Result.failure(Throwable("Invalid Form")))
            return
        }
        // Reads the text of both field kinds the form uses; any other view type, or an id absent
        // from the layout, yields null.
        fun text(id: Int) = when (val field = view.findViewById<android.view.View>(id)) {
            is BaseEditTextWithHint -> field.text
            is com.pk.ui.view.fields.BaseClickSelectEditText -> field.text
            else -> null
        }
        val user = User().apply {
            salutation = text(R.id.salutations)
            firstName = text(R.id.first_name)
            middleInitial = text(R.id.middle_name)
            lastName = text(R.id.last_name)
            // A birthday that cannot be parsed is sent as null rather than failing the whole form.
            dateOfBirth = try {
                view.findViewById<DateEditText>(R.id.birthday).date
            } catch (e: ParseException) {
                null
            }
            phone = text(R.id.phone)
            // The address parts go into a nested UserAddress, not onto the user itself.
            address = UserAddress().apply {
                address1 = text(R.id.address)
                address2 = text(R.id.address2)
                city = text(R.id.city)
                state = text(R.id.state)
                zip = text(R.id.zip)
            }
        }
        feedbackConsumer.onReceiveValue(Result.success(user))
    }
}
