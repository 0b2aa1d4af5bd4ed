/*
 * Assigns the filter row's text view to LocationsFilterAdapter.ViewHolder.textView and clears it
 * on unbind. The lookup fails if the row has no view with id text or that view is not a TextView.
 */
package com.pk.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwiktrip.R;

public class LocationsFilterAdapter$ViewHolder_ViewBinding implements Unbinder {
  public LocationsFilterAdapter.ViewHolder target;

  @UiThread
  public LocationsFilterAdapter$ViewHolder_ViewBinding(LocationsFilterAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'textView'"), R.id.text, "field 'textView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    LocationsFilterAdapter.ViewHolder target = this.target;
    // Nulling target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
