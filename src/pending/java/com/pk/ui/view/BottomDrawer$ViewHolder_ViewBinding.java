/*
 * Binds the view holder's text view and sends its clicks to clicked through a debouncing listener.
 * The same view is kept in clickedView so that unbind can remove the listener as well as clear the
 * field and the target.
 */
package com.pk.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwiktrip.R;

/**
 * Butterknife binding for the BottomDrawer view holder
 */
public class BottomDrawer$ViewHolder_ViewBinding implements Unbinder {
  public BottomDrawer.ViewHolder target;

  public View clickedView;

  @UiThread
  public BottomDrawer$ViewHolder_ViewBinding(final BottomDrawer.ViewHolder target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.text, "field 'text' and method 'clicked'");
    target.text = Utils.castView(view, R.id.text, "field 'text'", TextView.class);
    clickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomDrawer.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;

    // Removing the listener drops the anonymous listener's reference to the target along with the
    // view reference.
    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
