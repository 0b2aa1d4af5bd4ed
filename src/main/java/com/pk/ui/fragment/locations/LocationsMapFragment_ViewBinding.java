/*
 * Wires three map-screen controls to LocationsMapFragment methods through debounced click
 * listeners. Each view is stored so that unbind can detach it. No target fields are set, so unbind
 * only clears the listeners.
 */
package com.pk.ui.fragment.locations;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwiktrip.R;

public final class LocationsMapFragment_ViewBinding implements Unbinder {
  public LocationsMapFragment target;

  public View viewMoreInfoView;

  public View reSearchView;

  public View openInMapsView;

  @UiThread
  public LocationsMapFragment_ViewBinding(final LocationsMapFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the bound method in the exception thrown when view_more_info is
    // absent.
    view = Utils.findRequiredView(source, R.id.view_more_info, "method 'viewMoreInfo'");
    viewMoreInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewMoreInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_research, "method 'reSearch'");
    reSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reSearch();
      }
    });
    // The local view is reused for each lookup, and the stored field keeps each one for unbind.
    view = Utils.findRequiredView(source, R.id.view_in_maps, "method 'openInMaps'");
    openInMapsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openInMaps();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled directly because no target fields need clearing. The listeners still hold
    // the constructor's target until they are removed below.
    target = null;

    viewMoreInfoView.setOnClickListener(null);
    viewMoreInfoView = null;
    reSearchView.setOnClickListener(null);
    reSearchView = null;
    openInMapsView.setOnClickListener(null);
    openInMapsView = null;
  }
}
