/*
 * Base screen for requesting a password reset: it inflates the form, prefills the email from the
 * launching intent, validates it on tap and leaves the request itself to sendResetRequest() in a
 * subclass. Two reset buttons exist, one inline and one docked, and the keyboard listener keeps
 * only one of them visible. The binding attaches its click handler to a single button_next view,
 * so the docked copy gets its own listener; both paths, and the toolbar back icon, reach
 * resetPassword() or onBackPressed() through ResetPasswordClickListener or the binding.
 */
package com.pk.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwiktrip.R;
import com.synevo.ui.toolbar.PapyrusToolbar;
import com.synevo.ui.view.PapyrusTextView;
import com.synevo.util.Res;
import com.pk.ui.dialog.AlertDialog;
import com.pk.ui.view.fields.EmailEditText;
import com.pk.util.KeyboardUtils;

/**
 * Subclasses must implement sendResetRequest(); the layout must contain email, button_next,
 * not_docked_button and docked_button views.
 */
public abstract class CommonForgotPasswordActivity extends BaseActivity {
  public static final int DEFAULT_VALUE = 0;

  @BindView(R.id.email) public EmailEditText email;
    @BindView(R.id.button_next) public PapyrusTextView buttonNext;
    @BindView(R.id.not_docked_button) public View notDockedButton;
    @BindView(R.id.docked_button) public View dockedButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContent(R.layout.activity_forgot_password);
    // Binding must follow setContent so the required views exist in the decor view; the binding
    // throws if any of them is missing.
    ButterKnife.bind(this, getWindow().getDecorView());

    ((PapyrusTextView) notDockedButton.findViewById(R.id.button_next)).setText(R.string.reset_password);
    ((PapyrusTextView) dockedButton.findViewById(R.id.button_next)).setText(R.string.reset_password);

    // Prefills the field from the "email" extra of the launching intent.
    email.setText(getIntent().getStringExtra("email"));

    // Swap the docked and inline buttons as the keyboard opens and closes.
    KeyboardUtils.setKeyboardVisibilityListener(this, isOpen -> {
      dockedButton.setVisibility(isOpen ? View.VISIBLE : View.GONE);
      notDockedButton.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    });

    // Code 0 makes this listener call resetPassword(), the same method the bound click handler
    // calls.
    dockedButton.findViewById(R.id.button_next).setOnClickListener(new ResetPasswordClickListener(this, 0));
  }

  @OnClick(R.id.button_next)
  public void resetPassword() {
    email.setShowError(false);

    // An invalid email shows the error dialog and returns without sending any request.
    if (!email.isValid()) {
      AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder();
      builder.setTitleRes(R.string.create_account_error_dialog_title);
      builder.setMessageRes(R.string.create_account_error_dialog_message);
      builder.setPositiveRes(R.string.professional_driver_info_dialog_positive);
      builder.show(builder.getArguments());

      return;
    }

    sendResetRequest();
  }

  /**
   * Called here only after the email has passed validation in resetPassword().
   */
  public abstract void sendResetRequest();

  @Override
  public void configureToolbar(PapyrusToolbar toolbar) {
    super.configureToolbar(toolbar);
    mToolbar.findViewById(R.id.shadow).setVisibility(View.GONE);
    mToolbar.getTitleView().setTextColor(Res.color(R.color.create_account_toolbar_title));
    mToolbar.setToolbarBackground(Res.color(R.color.white));
    mToolbar.setNavigation(R.drawable.ic_back, new ResetPasswordClickListener(this, 1));
    setTitle(Res.string(R.string.settings_reset_password_title));
  }

  /**
   * Code 0 sends the reset, code 1 goes back.
   */
  public static class ResetPasswordClickListener implements View.OnClickListener {
    private final CommonForgotPasswordActivity activity;
    private final int code;

    public ResetPasswordClickListener(CommonForgotPasswordActivity activity, int code) {
      this.activity = activity;
      this.code = code;
    }

    @Override
    public void onClick(View v) {
      // Any code other than 0, not just 1, goes back.
      if (code == 0) activity.resetPassword();
      else activity.onBackPressed();
    }
  }
}
