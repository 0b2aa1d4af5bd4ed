package com.pk.ui.fragment.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.kwiktrip.R
import com.pk.data.cache.CachePrefs
import com.pk.state.AppAuthStateHolder
import com.pk.ui.activity.ForgotPasswordActivity
import com.pk.ui.activity.SplashActivity
import com.pk.ui.dialog.AlertDialog
import com.synevo.ui.fragment.PapyrusFragment
import net.valbetec.appauth.AuthIntentFactory
import papyrus.core.NavigatorProvider

/**
 * The sign-in step of onboarding: the identity server's sign-in page opens in the browser, and its
 * answer comes back here (through RedirectReceiver) to complete the sign-in.
 */
class LoginFragment : PapyrusFragment() {

    override fun getLayoutRes() = R.layout.fragment_login

    override fun onViewCreated(view: View, args: Bundle?) {
        super.onViewCreated(view, args)
        view.findViewById<View>(R.id.button_sign_in).setOnClickListener {
            // The answer comes back in onActivityResult under REQUEST_SIGN_IN.
            startActivityForResult(AuthIntentFactory.create(requireContext(), null), REQUEST_SIGN_IN)
        }
        view.findViewById<View>(R.id.button_forgot_password).setOnClickListener {
            startActivity(Intent(requireContext(), ForgotPasswordActivity::class.java))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // No data: the sign-in page was closed without an answer.
        if (requestCode != REQUEST_SIGN_IN || data == null) return
        // A null error is taken as a completed sign-in.
        AppAuthStateHolder.completeAuthorization(data) { error ->
            if (error == null) {
                // This is set before the start screen opens, so that screen can route the user as
                // signed in.
                CachePrefs.loggedIn = true
                // The start screen routes the signed-in user on.
                activity?.finish()
                NavigatorProvider.navigator().start(SplashActivity::class)
            } else {
                AlertDialog.AlertDialogBuilder()
                    .setTitleRes(R.string.login_failed_title)
                    .setMessageRes(R.string.login_failed_message)
                    .setPositiveRes(R.string.okay)
                    .show()
            }
        }
    }

    companion object {
        /**
         * Only results with this request code are handled in onActivityResult.
         */
        const val REQUEST_SIGN_IN = 1001
    }
}
