/*
 * Shows an alert that the user cannot dismiss by cancelling, using the new-features layout and one
 * positive button. Pressing that button runs the given callback, and cancelling does nothing.
 */
package com.pk.shared.dialogs

import com.pk.ui.dialog.AlertDialog

import android.app.Activity

import com.synevo.util.DialogCallbacks
import com.pk.R

fun showNewFeaturesDialog(activity: Activity, callback: () -> Unit) {
    AlertDialog.AlertDialogBuilder()
             .positive(R.string.new_features_dialog_see_new_features)
             .cancelable(false)
             .layout(R.layout.dialog_new_features)
             .callbacks(object : DialogCallbacks() {
                 override fun onPositive() {
                     callback.invoke()
                 }

                 override fun onCancel() {

                 }
             }).show()
}
