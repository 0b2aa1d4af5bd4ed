/*
 * Connects CommonForgotPasswordActivity's fields to views found under a source view and routes
 * clicks on button_next to resetPassword(); unbind() reverses that once. Each required lookup
 * throws an IllegalStateException naming the field when its view is missing.
 */
package com.pk.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwiktrip.R;
import com.synevo.ui.view.PapyrusTextView;
import com.pk.ui.view.fields.EmailEditText;

public class CommonForgotPasswordActivity_ViewBinding implements Unbinder {
  public CommonForgotPasswordActivity target;

  /**
   * Kept so unbind() can detach the click listener from the same view it was set on.
   */
  public View buttonNextView;

  @UiThread
  public CommonForgotPasswordActivity_ViewBinding(CommonForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.email = Utils.castView(Utils.findRequiredView(source, R.id.email, "field 'email'"), R.id.email, "field 'email'", EmailEditText.class);
    view = Utils.findRequiredView(source, R.id.button_next, "field 'buttonNext' and method 'resetPassword'");
    target.buttonNext = Utils.castView(view, R.id.button_next, "field 'buttonNext'", PapyrusTextView.class);
    buttonNextView = view;
    // The debouncing listener ignores repeat clicks arriving in quick succession, so a double tap
    // calls resetPassword() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetPassword();
      }
    });
    target.notDockedButton = Utils.findRequiredView(source, R.id.not_docked_button, "field 'notDockedButton'");
    target.dockedButton = Utils.findRequiredView(source, R.id.docked_button, "field 'dockedButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a second unbind() call throw at the check above.
    this.target = null;

    target.email = null;
    target.buttonNext = null;
    target.notDockedButton = null;
    target.dockedButton = null;

    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
