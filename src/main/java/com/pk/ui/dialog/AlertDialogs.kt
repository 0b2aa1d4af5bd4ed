package com.pk.ui.dialog

import com.kwiktrip.R
import com.synevo.util.DialogCallbacks

/**
 * Short alerts: a title and a body, with an OK button and a button that runs an action.
 */
object AlertDialogs {

    fun show(title: String, body: String, action: () -> Unit) {
        AlertDialog.AlertDialogBuilder().apply {
            setTitle(title)
            message = body
            // The positive button runs the action; OK is the negative one and runs nothing here.
            positiveRes = R.string.visit_reward_change
            negativeRes = R.string.ok
            layout = R.layout.dialog_kt_confirm
            callbacks = object : DialogCallbacks() {
                override fun onPositive() = action()
            }
        }.launch()
    }
}
