/*
 * Sends the password-reset request for the shared forgot-password form: it shows loading, logs an
 * analytics event and enqueues a call carrying the entered email. On success a dialog confirms,
 * and its callback finishes the activity from both onPositive() and otherwise(). On failure a
 * two-button alert either refocuses the email field for a retry or closes the screen.
 */
package com.pk.ui.activity;

import com.kwiktrip.R;
import com.synevo.ui.activity.PapyrusAlertActivity;
import com.synevo.util.DialogCallbacks;
import com.pk.data.api.ApiCallback;
import com.pk.data.api.IdentityServer;
import com.pk.data.model.ResetPassword;
import com.pk.ui.dialog.AlertDialog;
import com.pk.util.Analytics;

public class ForgotPasswordActivity extends CommonForgotPasswordActivity {
  @Override
  public void sendResetRequest() {
    // Each callback path calls hideLoading() first, so the loading state clears whether the
    // request succeeds or fails.
    showLoading();
    Analytics.INSTANCE.trackEvent("password_reset_login");
    // The request carries the email text as entered; it was already validated in resetPassword()
    // before this method runs.
    IdentityServer.getApi().resetPassword(new ResetPassword.Request(email.getText())).enqueue(new ApiCallback() {
      @Override
      public void onSuccess(Object response) {
        hideLoading();
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder();
        builder.setTitleRes(R.string.alert_forgot_password_succeeded_title);
        builder.setMessageRes(R.string.alert_forgot_password_succeeded_message);
        builder.setPositiveRes(R.string.alert_forgot_password_succeeded_positive);
        builder.setDrawable(R.drawable.checksmall);
        builder.setCallback(new ForgotPasswordSuccessCallback(ForgotPasswordActivity.this));
        builder.show(builder.getArguments());
      }

      @Override
      public void onFailure(com.pk.data.model.Error error) {
        hideLoading();
        // The positive button keeps the form for another try; the negative button closes the screen.
        new PapyrusAlertActivity.Builder()
          .title(R.string.alert_forgot_password_failed_title)
          .message(R.string.alert_forgot_password_failed_message)
          .positive(R.string.alert_forgot_password_failed_positive)
          .negative(R.string.alert_forgot_password_failed_negative)
          .callbacks(new ForgotPasswordFailureCallback(ForgotPasswordActivity.this))
          .show();
      }
    });
  }

  /**
   * Closing the success dialog ends the screen, back to sign-in.
   */
  public static class ForgotPasswordSuccessCallback extends DialogCallbacks {
    private final ForgotPasswordActivity activity;

    public ForgotPasswordSuccessCallback(ForgotPasswordActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onPositive() {
      activity.finish();
    }

    @Override
    public void otherwise() {
      activity.finish();
    }
  }

  /**
   * After a failure the form stays for another try; giving up closes the screen.
   */
  public static class ForgotPasswordFailureCallback extends DialogCallbacks {
    private final ForgotPasswordActivity activity;

    public ForgotPasswordFailureCallback(ForgotPasswordActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onPositive() {
      activity.email.requestFocus();
    }

    @Override
    public void onNegative() {
      activity.finish();
    }
  }
}
