/*
 * Sets CreateAccountActivity's two view fields from a source view and clears them in unbind(),
 * which throws if called twice.
 */
package com.pk.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwiktrip.R;

public class CreateAccountActivity_ViewBinding implements Unbinder {
  public CreateAccountActivity target;

  @UiThread
  public CreateAccountActivity_ViewBinding(CreateAccountActivity target, View source) {
    this.target = target;

    // Plain lookup, so a missing docked_button leaves the field null instead of throwing like the
    // required next button below.
    target.dockedButton = source.findViewById(R.id.docked_button);
    target.nextButton = Utils.findRequiredView(source, R.id.button_next, "field 'nextButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dockedButton = null;
    target.nextButton = null;
  }
}
