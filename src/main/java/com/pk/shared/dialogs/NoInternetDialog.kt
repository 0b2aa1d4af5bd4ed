/*
 * Returns an alert builder, not yet shown, preset with a title, a no-internet message and one
 * positive button.
 */
package com.pk.shared.dialogs

import com.pk.ui.dialog.AlertDialog

import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.R

fun getNoInternetDialog() = AlertDialog.AlertDialogBuilder()
        .title(Res.string(R.string.whoops))
        .message(Res.string(R.string.no_internet))
        .positive(Res.string(R.string.ok))
