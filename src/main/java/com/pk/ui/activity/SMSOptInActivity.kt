package com.pk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.data.model.Error
import com.pk.data.model.preference_center.Preference
import com.pk.data.repo.PreferencesRepository
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.fragment.SMSOptInFragment
import com.pk.ui.fragment.SMSOptInListener
import com.pk.util.Analytics

/**
 * Modal activity hosting [SMSOptInFragment] for the SMS opt-in.
 */
class SMSOptInActivity : BaseActivity(), SMSOptInListener {

  /**
   * The close event is recorded before the superclass handles back, since that call may finish the
   * activity.
   */
  override fun onBackPressed() {
    Analytics.trackEvent("modalSMS_close")
    super.onBackPressed()
  }

  override fun onSkipClicked() {
    navigateToMain()
  }

  override fun onContinueClicked() {
    navigateToMain()
  }

  override fun onResume() {
    super.onResume()
    Analytics.trackScreen("SMSOptInActivity")
  }

  var smsPreference: Preference? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Both extras may be absent; a null preference makes updateSmsPreference do nothing.
    smsPreference = intent?.extras?.getParcelable("SMS_PREFERENCE")
    val phone = intent?.extras?.getString("phone")

    // Add the fragment to the content of the activity.
    val fragment = SMSOptInFragment().apply {
      val bundle = Bundle().apply {
        putString("phone", phone)
        putBoolean("showTerms", true)
      }
      // Set the arguments of the fragment to the bundle.
      arguments = bundle
    }
    setContent(fragment)
  }

  /**
   * Updates the SMS preference and shows a loading spinner while the request is in progress.
   * [callback] runs only when the update succeeds.
   */
  override fun updateSmsPreference(callback: () -> Unit) {
    if (smsPreference == null) return
    // Show loading spinner
    loadingView?.visibility = View.VISIBLE
    loadingText?.text = Res.string(R.string.loading)

    // With no preference passed in, the function returns before showing the spinner and the
    // callback never runs.
    smsPreference?.let { preference ->
      // Create a copy with the updated value
      val updatedPreference = preference.copy(status = true)

      // Call the preferences repository to update the preference
      PreferencesRepository.updatePreference(updatedPreference) { error ->
        loadingView?.post {
          loadingView?.visibility = View.GONE
        }
        // The callback runs only when error is null; any error goes to the dialog instead.
        error?.let { handleError(it) } ?: callback()
      }
    }
  }

  /**
   * Shows the validation errors, the error message or a generic error in a dialog.
   */
  private fun handleError(error: Error) {
    // An empty list counts as no validation errors, so the message or generic text is used.
    val validationErrors = error.validationErrors?.takeIf { it.isNotEmpty() }
    if (validationErrors != null) {
      // The body line comes first and each validation message is bolded, all joined by HTML
      // breaks.
      val message = arrayOf(
        Res.string(R.string.api_error_body),
        *validationErrors.map { "<b>${it.message}</b>" }.toTypedArray()
      ).joinToString("<br/>")
      val builder = AlertDialog.AlertDialogBuilder()
      builder.title(R.string.oops)
      builder.args.putString("message", message)
      builder.positiveButton(R.string.okay)
      builder.show(builder.args)
      return
    }

    val message = error.message?.takeIf { it.isNotEmpty() }
    if (message != null) {
      val builder = AlertDialog.AlertDialogBuilder()
      builder.title(R.string.whoops)
      builder.message(error.message)
      builder.positiveButton(R.string.okay)
      builder.show(builder.args)
    } else {
      val builder = AlertDialog.AlertDialogBuilder()
      builder.title(R.string.whoops)
      builder.messageRes(R.string.generic_error)
      builder.positiveButton(R.string.okay)
      builder.show(builder.args)
    }
  }

  override fun getLayoutID(): Int = R.layout.activity_modal

  /**
   * Closes the modal onto the main screen.
   */
  private fun navigateToMain() {
    startActivity(Intent(this, MainActivity::class.java)
      .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    finish()
  }
}
