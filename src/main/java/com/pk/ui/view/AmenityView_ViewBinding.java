/*
 * Copies the title text view found under the source view into the amenity view's field, and unbind
 * clears that field together with the stored target reference.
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
 * Butterknife binding for AmenityView
 */
public class AmenityView_ViewBinding implements Unbinder {
  public AmenityView target;

  @UiThread
  public AmenityView_ViewBinding(AmenityView target, View source) {
    this.target = target;

    // findRequiredView fails when the id is absent and castView fails when the view is not a
    // TextView, so a mismatched layout stops construction here.
    target.amenityTitle = Utils.castView(Utils.findRequiredView(source, R.id.amenity_title, "field 'amenityTitle'"), R.id.amenity_title, "field 'amenityTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmenityView target = this.target;
    // A null target means unbind has already run, so a repeated call fails with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amenityTitle = null;
  }
}
