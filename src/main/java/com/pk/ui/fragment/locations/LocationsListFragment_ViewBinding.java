/*
 * Binds the store list's RecyclerView to LocationsListFragment and clears that field again on
 * unbind.
 */
package com.pk.ui.fragment.locations;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwiktrip.R;

public class LocationsListFragment_ViewBinding implements Unbinder {
  public LocationsListFragment target;

  @UiThread
  public LocationsListFragment_ViewBinding(LocationsListFragment target, View source) {
    this.target = target;

    // Throws at bind time if locations_list is missing from the layout or is not a RecyclerView.
    target.locationslist = Utils.castView(Utils.findRequiredView(source, R.id.locations_list, "field 'locationslist'"), R.id.locations_list, "field 'locationslist'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationsListFragment target = this.target;
    // A second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationslist = null;
  }
}
