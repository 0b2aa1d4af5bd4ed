/*
 * Assigns the three text views of a rewards transaction row (points, earned date and expiry date)
 * to TransactionViewHolder, and clears them on unbind. Each lookup needs a TextView under its id
 * in the inflated row. Renaming an id in the layout therefore needs the same change here.
 */
package com.pk.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwiktrip.R;

public class RewardsTransactionsAdapter$TransactionViewHolder_ViewBinding implements Unbinder {
  public RewardsTransactionsAdapter.TransactionViewHolder target;

  @UiThread
  public RewardsTransactionsAdapter$TransactionViewHolder_ViewBinding(
      RewardsTransactionsAdapter.TransactionViewHolder target, View source) {
    this.target = target;

    target.points = Utils.castView(Utils.findRequiredView(source, R.id.points, "field 'points'"), R.id.points, "field 'points'", TextView.class);
    target.dateEarned = Utils.castView(Utils.findRequiredView(source, R.id.date_erned, "field 'dateEarned'"), R.id.date_erned, "field 'dateEarned'", TextView.class);
    target.dateExpiring = Utils.castView(Utils.findRequiredView(source, R.id.date_expiring, "field 'dateExpiring'"), R.id.date_expiring, "field 'dateExpiring'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RewardsTransactionsAdapter.TransactionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because target is already null.
    this.target = null;

    target.points = null;
    target.dateEarned = null;
    target.dateExpiring = null;
  }
}
