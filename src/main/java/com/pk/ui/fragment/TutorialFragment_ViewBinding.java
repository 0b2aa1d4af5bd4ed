package com.pk.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synevo.R;

public class TutorialFragment_ViewBinding implements Unbinder {
  public TutorialFragment target;

  @UiThread
  public TutorialFragment_ViewBinding(TutorialFragment target, View source) {
    this.target = target;

    // findRequiredView throws if an id is absent, so a layout without image, heading or text fails
    // at bind time. The image id comes from com.synevo.R, the others from com.kwiktrip.R.
    target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image, "field 'imageView'"), R.id.image, "field 'imageView'", ImageView.class);
    target.textViewHeading = Utils.castView(Utils.findRequiredView(source, com.kwiktrip.R.id.heading, "field 'textViewHeading'"), com.kwiktrip.R.id.heading, "field 'textViewHeading'", TextView.class);
    target.textViewText = Utils.castView(Utils.findRequiredView(source, com.kwiktrip.R.id.text, "field 'textViewText'"), com.kwiktrip.R.id.text, "field 'textViewText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialFragment target = this.target;
    // Because target is nulled right after this check, a repeated unbind fails here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textViewHeading = null;
    target.textViewText = null;
  }
}
