/*
 * Binds TutorialActivity's view fields and next button to the inflated layout, and undoes that
 * binding in unbind. The constructor finds each required view by id, casts it to its field's type
 * and assigns it. Debounced clicks on the next button are routed to target.next().
 */
package com.pk.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwiktrip.R;
import com.synevo.ui.view.PapyrusTextView;
import com.pk.ui.view.PagerIndicator;

public class TutorialActivity_ViewBinding implements Unbinder {
  public TutorialActivity target;

  public View buttonNextView;

  @UiThread
  public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
    this.target = target;

    View view;
    target.viewPagerTutorial = Utils.castView(
        Utils.findRequiredView(source, R.id.viewpager_tutorial, "field 'viewPagerTutorial'"), R.id.viewpager_tutorial, "field 'viewPagerTutorial'", ViewPager.class);
    target.indicator = Utils.castView(Utils.findRequiredView(source, R.id.pager_indicator, "field 'indicator'"), R.id.pager_indicator, "field 'indicator'", PagerIndicator.class);
    // The button view is also stored in this class, so unbind can remove its click listener after
    // clearing the target's field.
    view = Utils.findRequiredView(source, R.id.button_next, "field 'buttonNext' and method 'next'");
    target.buttonNext = Utils.castView(view, R.id.button_next, "field 'buttonNext'", PapyrusTextView.class);
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    // unbind works only once; a second call throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerTutorial = null;
    target.indicator = null;
    target.buttonNext = null;

    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
