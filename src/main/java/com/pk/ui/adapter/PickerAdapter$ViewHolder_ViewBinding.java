/*
 * Assigns the picker row's image and text views to PickerAdapter.ViewHolder and forwards debounced
 * taps on the row layout to onCheckedChanged. The image id comes from the com.synevo resource
 * class, while text and layout come from com.kwiktrip. The row layout therefore needs views with
 * all three ids.
 */
package com.pk.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synevo.R;

public class PickerAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PickerAdapter.ViewHolder target;

  public View layoutView;

  @UiThread
  public PickerAdapter$ViewHolder_ViewBinding(final PickerAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.image = Utils.castView(Utils.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'", ImageView.class);
    target.text = Utils.castView(Utils.findRequiredView(source, com.kwiktrip.R.id.text, "field 'text'"), com.kwiktrip.R.id.text, "field 'text'", TextView.class);
    view = Utils.findRequiredView(source, com.kwiktrip.R.id.layout, "method 'onCheckedChanged'");
    // Stored so unbind can detach the click listener, since the holder has no field for the
    // layout.
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckedChanged();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    PickerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw.
    this.target = null;

    target.image = null;
    target.text = null;

    layoutView.setOnClickListener(null);
    layoutView = null;
  }
}
