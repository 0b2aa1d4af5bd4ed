/*
 * Finds the cents, cents symbol, additional discount and card-discount row under the source view
 * and assigns them to the fuel discount view, checking each view's class. unbind nulls all four
 * fields and the stored target, so the target no longer holds those views.
 */
package com.pk.ui.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwiktrip.R;
import com.synevo.ui.view.PapyrusTextView;

/**
 * Butterknife binding for Fuel Discount Text View
 */
public class FuelDiscountTextView_ViewBinding implements Unbinder {
  public FuelDiscountTextView target;

  @UiThread
  public FuelDiscountTextView_ViewBinding(FuelDiscountTextView target, View source) {
    this.target = target;

    // The description string is used in the exception raised when a view is missing or has the
    // wrong class, naming the field that failed.
    target.cents = Utils.castView(Utils.findRequiredView(source, R.id.cents, "field 'cents'"), R.id.cents, "field 'cents'", PapyrusTextView.class);
    target.cents_symbol = Utils.castView(Utils.findRequiredView(source, R.id.cents_symbol, "field 'cents_symbol'"), R.id.cents_symbol, "field 'cents_symbol'", PapyrusTextView.class);
    target.additionalDiscount = Utils.castView(Utils.findRequiredView(source, R.id.additional_discount, "field 'additionalDiscount'"), R.id.additional_discount, "field 'additionalDiscount'", PapyrusTextView.class);
    target.linearLayoutCardDiscount = Utils.castView(Utils.findRequiredView(source, R.id.linearLayoutCardDiscount, "field 'linearLayoutCardDiscount'"), R.id.linearLayoutCardDiscount, "field 'linearLayoutCardDiscount'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuelDiscountTextView target = this.target;
    // A null target means this binding was already cleared, so a second unbind throws instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cents = null;
    target.cents_symbol = null;
    target.additionalDiscount = null;
    target.linearLayoutCardDiscount = null;
  }
}
