/*
 * Assigns the day, opens, closes and divider text views and the bottom line view of an hours view
 * from the source view. unbind clears all five fields and the target, and a second call throws.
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
 * Butterknife binding for Hours View
 */
public class HoursView_ViewBinding implements Unbinder {
  public HoursView target;

  @UiThread
  public HoursView_ViewBinding(HoursView target, View source) {
    this.target = target;

    // Each lookup fails if its id is absent from the source, and each cast fails if the view is
    // not a TextView.
    target.day = Utils.castView(Utils.findRequiredView(source, R.id.day, "field 'day'"), R.id.day, "field 'day'", TextView.class);
    target.opens = Utils.castView(Utils.findRequiredView(source, R.id.opens, "field 'opens'"), R.id.opens, "field 'opens'", TextView.class);
    target.closes = Utils.castView(Utils.findRequiredView(source, R.id.closes, "field 'closes'"), R.id.closes, "field 'closes'", TextView.class);
    target.divider = Utils.castView(Utils.findRequiredView(source, R.id.divider, "field 'divider'"), R.id.divider, "field 'divider'", TextView.class);
    // bottomLine is a plain View, so only the required lookup is done and no cast is needed.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HoursView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day = null;
    target.opens = null;
    target.closes = null;
    target.divider = null;
    target.bottomLine = null;
  }
}
