/*
 * Shows a dialog asking the user to sign in again, with an authenticate button and a negative
 * button. One listener class serves both buttons, told apart by an integer code. Every click
 * dismisses the dialog first, and code 0 then calls CommonApp.showLogin. The views are resolved
 * lazily through requireView, so they are only valid after onCreateView.
 */
package com.pk.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.kwiktrip.R
import com.pk.CommonApp
import com.synevo.ui.view.PapyrusTextView

class ReAuthenticateUserDialog : DialogFragment() {

    private val buttonNegative: PapyrusTextView by lazy { requireView().findViewById<PapyrusTextView>(R.id.button_negative) }
    private val authenticate: PapyrusTextView by lazy { requireView().findViewById<PapyrusTextView>(R.id.authenticate) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_reauthenticate_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These codes must match the check in ReAuthenticateClickListener. Code 0 leads to the
        // login, and any other value only dismisses.
        authenticate.setOnClickListener(ReAuthenticateClickListener(this, 0))
        buttonNegative.setOnClickListener(ReAuthenticateClickListener(this, 1))
    }

    override fun onStart() {
        super.onStart()

        dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /** Authenticate (0) closes and opens sign-in again; the negative button (1) only closes. */
    class ReAuthenticateClickListener(private val dialog: ReAuthenticateUserDialog, private val code: Int) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
            if (code == 0) CommonApp.showLogin()
        }
    }

    companion object Launcher
}
