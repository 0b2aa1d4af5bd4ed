/*
 * Links a loyalty card by number: save() checks the entered number locally, then sends a link
 * request and reports the result in a dialog. Success clears the field, shows a confirmation whose
 * callback is LinkSuccessCallback, and logs an analytics event. Failure shows the server message
 * for a cardNumber validation error, or a generic not-found dialog otherwise. The toolbar back
 * icon uses NavigationClickListener and is tinted white.
 */
package com.pk.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwiktrip.R;
import com.synevo.ui.toolbar.PapyrusToolbar;
import com.synevo.ui.view.PapyrusTextView;
import com.synevo.util.Res;
import com.pk.data.api.ApiClient2;
import com.pk.data.api.LegacyApiCallback;
import com.pk.data.model.Error;
import com.pk.data.model.LinkLoyaltyCard;
import com.pk.data.model.LoyaltyCard;
import com.pk.ui.dialog.AlertDialog;
import com.pk.ui.view.fields.LoyaltyNumberEditText;
import com.pk.util.Analytics;
import tracking.AnalyticsTracker;

public class LinkNewLoyaltyCardActivity extends BaseActivity {
  public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.button_next) public PapyrusTextView buttonNext;
    @BindView(R.id.loyalty_number) public LoyaltyNumberEditText loyaltyNumber;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContent(R.layout.activity_link_new_loyalty_card);
    ButterKnife.bind(this, getWindow().getDecorView());
    // Set after binding, because buttonNext is only assigned by ButterKnife.bind.
    buttonNext.setText(R.string.button_link_card);
  }

  @OnClick(R.id.button_next)
  public void save() {
    // Clears any earlier error mark before checking the number again.
    loyaltyNumber.setShowError(false);

    // An invalid number shows the not-found dialog and returns before any loading or network call.
    if (!loyaltyNumber.isValid()) {
      AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder();
      builder.setTitleRes(R.string.settings_rewards_number_not_found_error_dialog_title);
      builder.setMessageRes(R.string.settings_rewards_number_not_found_error_dialog_message);
      builder.setPositiveRes(R.string.settings_rewards_number_not_found_error_dialog_positive);
      builder.show(builder.getArguments());

      return;
    }

    // From here both callback paths call hideLoading() before showing their dialog.
    showLoading();

    LinkLoyaltyCard request = new LinkLoyaltyCard(loyaltyNumber.getText());

    LegacyApiCallback.ApiResponseInterface callback = new LegacyApiCallback.ApiResponseInterface() {
      @Override
      public void onSuccess(Object response) {
        LoyaltyCard loyaltyCard = (LoyaltyCard) response;

        hideLoading();
        loyaltyNumber.setText("");

        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder();
        builder.setTitleRes(R.string.settings_rewards_number_not_found_success_dialog_title);
        builder.setMessageRes(R.string.settings_rewards_number_not_found_success_dialog_message);
        builder.setPositiveRes(R.string.settings_rewards_number_not_found_success_dialog_positive);
        builder.setCallback(new LinkSuccessCallback(LinkNewLoyaltyCardActivity.this));
        builder.show(builder.getArguments());

        // Logged after the dialog is shown, and only on success.
        AnalyticsTracker.logEvent(Analytics.INSTANCE.getWrapper(), "loyalty_card_link");
      }

      @Override
      public void onFailure(Error error) {
        hideLoading();
        // Only a cardNumber validation error shows the server message and marks the field. Other
        // failures fall back to the generic not-found dialog.
        if (error.validationErrors != null && error.validationErrors.size() > 0) {
          // Returns at the first error whose entity is "cardNumber"; with errors for email and
          // cardNumber, only the cardNumber message is shown, and a list with no cardNumber entry
          // falls through to the generic dialog.
          for (Error.ValidationError validationError : error.validationErrors) {
            if (!"cardNumber".equals(validationError.entity)) continue;
            AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder();
            builder.setTitleRes(R.string.settings_rewards_number_not_found_error_dialog_title);
            builder.setMessage(validationError.getMessage());
            builder.setPositiveRes(R.string.settings_rewards_number_not_found_error_dialog_positive);
            builder.show(builder.getArguments());
            loyaltyNumber.setShowError(true);
            return;
          }
        }
        // Reached when the validation list is null, empty or has no cardNumber entry.
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder();
        builder.setTitleRes(R.string.settings_rewards_number_not_found_error_dialog_title);
        builder.setMessageRes(R.string.settings_rewards_number_not_found_error_dialog_message);
        builder.setPositiveRes(R.string.settings_rewards_number_not_found_error_dialog_positive);
        builder.show(builder.getArguments());
      }
    };

    // Enqueued asynchronously; the outcome arrives later in the callback above, with the response
    // passed to onSuccess as an Object and cast back to LoyaltyCard.
    ApiClient2.getService().linkNewLoyaltyCard(request).enqueue(new LegacyApiCallback<LoyaltyCard>(callback));
  }

  @Override
  public void configureToolbar(PapyrusToolbar toolbar) {
    // Runs the base setup first; the lines after it style mToolbar rather than the toolbar
    // parameter.
    super.configureToolbar(toolbar);
    mToolbar.setNavigation(R.drawable.ic_back, new NavigationClickListener(this));
    setTitle(Res.string(R.string.settings_link_new_loyalty_card_title));
    ((ImageView) mToolbar.findViewById(R.id.toolbar_navigation)).setColorFilter(Color.argb(255, 255, 255, 255));
  }
}
