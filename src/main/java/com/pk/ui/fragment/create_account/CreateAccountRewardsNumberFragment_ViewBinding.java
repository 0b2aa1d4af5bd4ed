/*
 * Connects the rewards-number screen's views to its fragment. The constructor looks up each
 * required view and checks its type where the field is typed. It also attaches debounced click
 * listeners to the two rewards-card choices. unbind reverses all of this and may run only once.
 */
package com.pk.ui.fragment.create_account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwiktrip.R;
import com.pk.ui.view.fields.LoyaltyNumberEditText;

public final class CreateAccountRewardsNumberFragment_ViewBinding implements Unbinder {
  public CreateAccountRewardsNumberFragment target;

  /**
   * Kept so that unbind can detach the listener, because the listener calls into the fragment.
   */
  public View registerRewardsCardView;

  public View inputRewardsCardView;

  @UiThread
  public CreateAccountRewardsNumberFragment_ViewBinding(final CreateAccountRewardsNumberFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, so binding fails at once
    // instead of leaving a null field.
    target.registerRewardsCardStroke = Utils.findRequiredView(source, R.id.stroke_register_rewards_card, "field 'registerRewardsCardStroke'");
    target.inputRewardsCardStroke = Utils.findRequiredView(source, R.id.stroke_input_rewards_card, "field 'inputRewardsCardStroke'");
    // castView also throws when the found view is not the declared class, here LinearLayout.
    target.chooseRewardCardType = Utils.castView(Utils.findRequiredView(source, R.id.linerarlayout_choose_reward_card_type, "field 'chooseRewardCardType'"), R.id.linerarlayout_choose_reward_card_type, "field 'chooseRewardCardType'", LinearLayout.class);
    target.inputRewardNumber = Utils.castView(Utils.findRequiredView(source, R.id.linearlayout_input_reward_number, "field 'inputRewardNumber'"), R.id.linearlayout_input_reward_number, "field 'inputRewardNumber'", LinearLayout.class);
    target.loyaltyNumberEditText = Utils.castView(Utils.findRequiredView(source, R.id.loyalty_number, "field 'loyaltyNumberEditText'"), R.id.loyalty_number, "field 'loyaltyNumberEditText'", LoyaltyNumberEditText.class);
    target.email = Utils.castView(Utils.findRequiredView(source, R.id.label_email, "field 'email'"), R.id.label_email, "field 'email'", TextView.class);
    target.dockedButton = Utils.findRequiredView(source, R.id.docked_button, "field 'dockedButton'");
    view = Utils.findRequiredView(source, R.id.cardview_register_rewards_card, "method 'onRegisterRewardsCardClick'");
    registerRewardsCardView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one call of
    // onRegisterRewardsCardClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterRewardsCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardview_input_rewards_card, "method 'onInputRewardsCardClick'");
    inputRewardsCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInputRewardsCardClick();
      }
    });
  }

  @Override
  public void unbind() {
    CreateAccountRewardsNumberFragment target = this.target;
    // A second unbind finds target null and throws, so the fragment must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerRewardsCardStroke = null;
    target.inputRewardsCardStroke = null;
    target.chooseRewardCardType = null;
    target.inputRewardNumber = null;
    target.loyaltyNumberEditText = null;
    target.email = null;
    target.dockedButton = null;

    // Detaching matters because the anonymous listeners hold the constructor's final target, and
    // nulling this.target does not release it.
    registerRewardsCardView.setOnClickListener(null);
    registerRewardsCardView = null;
    inputRewardsCardView.setOnClickListener(null);
    inputRewardsCardView = null;
  }
}
