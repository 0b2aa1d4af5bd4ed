/*
 * Opens an alert about the phone number field when its info icon is tapped;
 * EditAccountInfoActivity attaches it to its phone field.
 */
package com.pk.ui.activity

import com.kwiktrip.R
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.fields.BaseEditTextWithHint

class PhoneInfoClickListener : BaseEditTextWithHint.InfoClickListener() {
    override fun onClick() {
        val builder = AlertDialog.AlertDialogBuilder()
        builder.titleRes = R.string.create_account_step_3_phone_number_dialog_title
        builder.messageRes = R.string.create_account_step_3_phone_number_dialog_message
        builder.positiveRes = R.string.create_account_step_3_phone_number_dialog_positive
        // No callbacks are set on this builder, unlike the success dialog in
        // EditAccountInfoActivity.
        builder.launch(builder.arguments)
    }
}
