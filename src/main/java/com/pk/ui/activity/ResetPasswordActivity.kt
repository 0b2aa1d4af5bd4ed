/*
 * Lets the user change their password: the current password and a new one with its confirmation
 * are checked on the device, then sent to the server, and the screen closes once the server
 * accepts. Two copies of the update button exist, one inline and one docked, and the keyboard
 * listener shows only one at a time. Both buttons and the toolbar back arrow share one click
 * listener, told apart by a code. save shows a progress indicator that the server's reply hides
 * again, whether it succeeds or fails.
 */
package com.pk.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import butterknife.ButterKnife
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient2
import com.pk.data.model.SuccessResponse
import com.pk.data.model.UpdatePassword
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.fields.BaseEditTextWithHint
import com.pk.ui.view.fields.CreatePasswordEditText
import com.pk.ui.view.fields.PasswordEditText
import com.pk.util.Analytics
import com.pk.util.KeyboardUtils
import extensions.hide
import extensions.show

class ResetPasswordActivity : BaseActivity() {

    /**
     * The inline update button, shown while the keyboard is closed.
     */
    val notDockedButton: FrameLayout by lazy { findViewById<FrameLayout>(R.id.not_docked_button) }
    /**
     * The docked copy, shown while the keyboard is open; each button holds its own view with id
     * button_next.
     */
    val dockedButton: FrameLayout by lazy { findViewById<FrameLayout>(R.id.docked_button) }

    val createPasswordEditText: CreatePasswordEditText by lazy { findViewById<CreatePasswordEditText>(R.id.create_password_edit_text) }
    val currentPassword: PasswordEditText by lazy { findViewById<PasswordEditText>(R.id.currentPassword) }

    /**
     * Set to true by the info click callback and cleared at the start of every save attempt.
     */
    var passwordEdited = false

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        // Code 2 makes the shared click listener go back instead of saving.
        mToolbar.setNavigation(R.drawable.ic_back, ResetPasswordClickListener(this, 2))
        val imageView = toolbar.findViewById<ImageView>(R.id.toolbar_navigation)
        imageView.setColorFilter(Color.argb(255, 255, 255, 255))
        title = Res.string(R.string.settings_reset_password_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ButterKnife.bind(this, setContent(R.layout.activity_reset_password))

        createPasswordEditText.setCallBack(object : BaseEditTextWithHint.InfoClickListener() {
            override fun onClick() {
                passwordEdited = true
            }

        })

        // Both buttons get the same label; codes 0 and 1 only record which button was tapped,
        // since save runs either way.
        val notDockedTextView = notDockedButton.findViewById<PapyrusTextView>(R.id.button_next)
        notDockedTextView.setText(R.string.update)
        notDockedTextView.setOnClickListener(ResetPasswordClickListener(this, 0))

        val dockedTextView = dockedButton.findViewById<PapyrusTextView>(R.id.button_next)
        dockedTextView.setText(R.string.update)
        dockedTextView.setOnClickListener(ResetPasswordClickListener(this, 1))

        // Swap the update buttons when the keyboard opens or closes
        KeyboardUtils.setKeyboardListener(this) { isOpen ->
            if (isOpen) {
                notDockedButton.hide()
                dockedButton.show()
            } else {
                dockedButton.hide()
                notDockedButton.show()
            }
        }
    }

    fun save() {
        // The new password passes only if its own check passes and the confirmation matches it;
        // the current password must pass its own check as well.
        val newPasswordValid = createPasswordEditText.createPassword.isValid() && createPasswordEditText.passwordsMatch()
        val password = currentPassword.isValid() && newPasswordValid

        passwordEdited = false

        // Any failed check shows one generic error dialog and returns before any request is made
        // or progress is shown.
        if (!password) {
            AlertDialog.AlertDialogBuilder().apply {
                setTitleRes(R.string.create_account_error_dialog_title)
                setMessageRes(R.string.create_account_error_dialog_message)
                setPositiveRes(R.string.professional_driver_info_dialog_positive)
                launch()
            }
            return
        }

        showProgress()
        val client = ApiClient2.client()
        // The new password fills both the second and third fields of the request body, after the
        // current password.
        val updatePassword = client.updatePassword(
            UpdatePassword(
                currentPassword.text,
                createPasswordEditText.password,
                createPasswordEditText.password
            )
        )
        updatePassword.enqueue(ApiCallback<SuccessResponse>(null) {
            onSuccess {
                hideProgress()

                // Tracked only once the server has accepted the change.
                Analytics.trackEvent("password_reset_settings")

                AlertDialog.AlertDialogBuilder().apply {
                    setTitleRes(R.string.edit_account_success_dialog_title)
                    setMessageRes(R.string.update_password_success_dialog_message)
                    setPositiveRes(R.string.edit_account_success_dialog_positive)
                    setLayoutRes(R.layout.dialog_change_password_confirm)
                    // Cancelling the dialog closes the screen just as the positive button does, so
                    // a successful change ends this activity either way.
                    setCallbacks(object : DialogCallbacks() {
                        override fun onCancel() {
                            finish()
                        }

                        override fun onPositive() {
                            finish()
                        }
                    })
                    launch()
                }
            }

            // The screen stays open after an error, with the fields as entered, so the user can
            // try again.
            onError {
                hideProgress()
                showError(it)
            }
        })
    }

    /**
     * Codes 0 and 1 (the inline and the docked button) save; 2 goes back.
     */
    class ResetPasswordClickListener(private val activity: ResetPasswordActivity, private val code: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            // Any code other than 2 saves, not only 0 and 1.
            if (code == 2) activity.onBackPressed() else activity.save()
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
