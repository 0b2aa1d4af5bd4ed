/*
 * Binds the header's text view by id and clears it on unbind; a second unbind throws
 * IllegalStateException because the target is already null.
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
 * Butterknife binding for the BottomDrawer header
 */
public class BottomDrawer$Header_ViewBinding implements Unbinder {
  public BottomDrawer.Header target;

  @UiThread
  public BottomDrawer$Header_ViewBinding(BottomDrawer.Header target, View source) {
    this.target = target;

    // Fails if the source has no view with this id or that view is not a TextView.
    target.text = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'text'"), R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomDrawer.Header target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
