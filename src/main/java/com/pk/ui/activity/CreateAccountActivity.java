/*
 * Hosts the account-creation flow, starting with the rewards number fragment: it clears cached
 * account data, shows that fragment and starts with the next button dimmed. The next button and
 * the toolbar back icon each get a CreateAccountClickListener, with codes 0 and 1.
 * advanceFragment() asks the current fragment to proceed, setNextButtonEnabled() changes only
 * alpha, and back returns to login when the "backToLogin" extra was true.
 */
package com.pk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwiktrip.R;
import com.synevo.ui.toolbar.PapyrusToolbar;
import com.synevo.util.Res;
import com.pk.CommonApp;
import com.pk.data.cache.AppPreferences;
import com.pk.ui.fragment.create_account.CreateAccountRewardsNumberFragment;
import callback.RewardsNumberListener;
import com.pk.ui.fragment.BaseFragment;

public class CreateAccountActivity extends BaseActivity implements RewardsNumberListener {
  public static final int DEFAULT_INDEX = 0;

  /**
   * Nullable because the binding uses a plain lookup for this view, so the field stays null when
   * the layout lacks it.
   */
  @BindView(R.id.docked_button) @Nullable public View dockedButton;
  @BindView(R.id.button_next) public View nextButton;

  public boolean backToLogin;

  public CreateAccountRewardsNumberFragment rewardsNumberFragment = new CreateAccountRewardsNumberFragment();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Cleared before the first fragment is shown, so the flow starts with no stored account data.
    AppPreferences.INSTANCE.setAccountData(null);

    ButterKnife.bind(this, getWindow().getDecorView());

    setContent(rewardsNumberFragment, new int[0]);

    setNextButtonEnabled(false);

    backToLogin = getIntent().getBooleanExtra("backToLogin", false);

    nextButton.setOnClickListener(new CreateAccountClickListener(this, 0));
  }

  @Override
  public void configureToolbar(PapyrusToolbar toolbar) {
    toolbar.setToolbarBackground(Res.color(R.color.white));

    toolbar.hideShadow();

    toolbar.setNavigation(R.drawable.ic_back, new CreateAccountClickListener(this, 1));
    ((ImageView) toolbar.findViewById(R.id.toolbar_navigation)).setColorFilter(Res.color(R.color.mid_grey));

    toolbar.getTitleView().setTextColor(Res.color(R.color.cadet_blue));

    // The cast to RelativeLayout.LayoutParams below throws ClassCastException unless the title
    // sits in a RelativeLayout; the title then spans to the right of the navigation icon, and the
    // LEFT_OF rule with anchor 0 drops that rule.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getTitleView().getLayoutParams();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.setMargins(0, 0, 0, 0);
    toolbar.getTitleView().setPadding(0, 0, 0, 0);
    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.RIGHT_OF, R.id.toolbar_navigation);
    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.LEFT_OF, 0);

    toolbar.getTitleView().setLayoutParams(params);
  }

  @Override
  public int getLayoutID() {
    return R.layout.activity_create_account;
  }

  @Override
  public void advanceFragment() {
    // Does nothing when the current fragment is not a BaseFragment, including when it is null.
    if (!(mCurrentFragment instanceof BaseFragment)) {
      return;
    }

    ((BaseFragment) mCurrentFragment).proceed();
  }

  @Override
  public void setNextButtonEnabled(boolean enabled) {
    // Enabling fades alpha to 1 and disabling sets 0.3 at once; neither changes the view's enabled
    // state, so taps still reach its listener.
    if (enabled) {
      nextButton.animate().alpha(1).start();
    } else {
      nextButton.setAlpha(0.3f);
    }
  }

  @Override
  public void onBackPressed() {
    // Set from the "backToLogin" intent extra in onCreate, default false.
    if (backToLogin) {
      CommonApp.Companion.showLogin();
    } else {
      super.onBackPressed();
    }
  }
}
