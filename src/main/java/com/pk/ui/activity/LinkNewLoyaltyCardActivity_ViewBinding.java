/*
 * Wires LinkNewLoyaltyCardActivity's button and loyalty number fields from required views under a
 * source view and sends debounced clicks on button_next to save(); a missing view throws with the
 * field name. unbind() clears the fields and the click listener, and throws on a second call.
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
import com.pk.ui.view.fields.LoyaltyNumberEditText;

public class LinkNewLoyaltyCardActivity_ViewBinding implements Unbinder {
  public LinkNewLoyaltyCardActivity target;

  public View buttonNextView;

  @UiThread
  public LinkNewLoyaltyCardActivity_ViewBinding(LinkNewLoyaltyCardActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_next, "field 'buttonNext' and method 'save'");
    target.buttonNext = Utils.castView(view, R.id.button_next, "field 'buttonNext'", PapyrusTextView.class);
    // Kept so unbind() can remove the listener from the same view it was set on.
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.save();
      }
    });
    target.loyaltyNumber = Utils.castView(Utils.findRequiredView(source, R.id.loyalty_number, "field 'loyaltyNumber'"), R.id.loyalty_number, "field 'loyaltyNumber'", LoyaltyNumberEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkNewLoyaltyCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a later unbind() call throw at the check above.
    this.target = null;

    target.buttonNext = null;
    target.loyaltyNumber = null;

    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
