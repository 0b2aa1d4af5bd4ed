/*
 * Shows reward transactions one per row, with the discount in cents and the earned and expiry
 * dates. There is only one view type, so every row is a TransactionViewHolder built from the same
 * layout.
 */
package com.pk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwiktrip.R;
import com.pk.data.model.rewards.TransactionsAndCredits;
import com.pk.util.DateFormats;

import java.util.ArrayList;
import java.util.List;

public class RewardsTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<TransactionsAndCredits.Transaction> transactions;

    public RewardsTransactionsAdapter (List<TransactionsAndCredits.Transaction> transactions) {
        // A null list is replaced with an empty one, so counting and binding never see null.
        this.transactions = transactions != null ? transactions : new ArrayList<TransactionsAndCredits.Transaction>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new TransactionViewHolder(inflater.inflate(R.layout.adapter_fuel_rewards_transaction, parent, false));
    }

    @Override
    public int getItemViewType (int position) {
        // Always zero, because every row uses the single transaction layout.
        return 0;
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
        // The instanceof check guards the cast. onCreateViewHolder creates only
        // TransactionViewHolder, so the check always passes.
        if (holder instanceof TransactionViewHolder) {
            TransactionViewHolder viewHolder = (TransactionViewHolder) holder;
            TransactionsAndCredits.Transaction transaction = transactions.get(position);

            // An integral points value of 25 shows as "25¢ off". Both dates go through
            // DateFormats.formatDate.
            viewHolder.points.setText(String.format("%d¢ off", transaction.points));
            viewHolder.dateEarned.setText(DateFormats.formatDate(transaction.earnedDate));
            viewHolder.dateExpiring.setText(DateFormats.formatDate(transaction.expirationDate));
        }
    }

    @Override
    public int getItemCount () {
        return transactions.size();
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.points) public TextView points;
        @BindView(R.id.date_erned) public TextView dateEarned;
        @BindView(R.id.date_expiring) public TextView dateExpiring;

        /**
         * Keeps the inflated row view, which is also the binding root.
         */
        public View rowView;

        public TransactionViewHolder (View rowView) {
            super(rowView);
            this.rowView = rowView;
            ButterKnife.bind(this, rowView);
        }
    }
}
