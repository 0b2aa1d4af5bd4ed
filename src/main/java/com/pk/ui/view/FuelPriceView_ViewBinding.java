/*
 * Looks up the dollars, cents and fuel-type text views under the source view and assigns them to
 * the price view. unbind nulls those fields and the stored target, and a second call throws
 * IllegalStateException.
 */
package com.pk.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwiktrip.R;

/**
 * Butterknife Binding for Fuel Price View
 */
public class FuelPriceView_ViewBinding implements Unbinder {
  public FuelPriceView target;

  @UiThread
  public FuelPriceView_ViewBinding(FuelPriceView target, View source) {
    this.target = target;

    // The lookup fails if the id is missing and the cast fails if the view is not a TextView, so a
    // mismatched layout stops construction.
    target.dollars = Utils.castView(Utils.findRequiredView(source, R.id.dollars, "field 'dollars'"), R.id.dollars, "field 'dollars'", TextView.class);
    target.cents = Utils.castView(Utils.findRequiredView(source, R.id.cents, "field 'cents'"), R.id.cents, "field 'cents'", TextView.class);
    target.fuelType = Utils.castView(Utils.findRequiredView(source, R.id.fuelType, "field 'fuelType'"), R.id.fuelType, "field 'fuelType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuelPriceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dollars = null;
    target.cents = null;
    target.fuelType = null;
  }
}
