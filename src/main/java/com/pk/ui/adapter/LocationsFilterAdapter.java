/*
 * Shows filter labels as pill rows. Each FilterItem pairs a label with the click listener run when
 * its row is tapped. Callers fill the public items list, and the adapter reads it directly for
 * counting and binding.
 */
package com.pk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwiktrip.R;

import java.util.ArrayList;
import java.util.List;

public class LocationsFilterAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so no rows show until items are added. The caller must notify the adapter of
     * changes.
     */
    public List<FilterItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        FilterItem item = items.get(position);

        viewHolder.textView.setText(item.label);
        // The listener is set on every bind, so a recycled row loses the previous item's listener.
        // A null listener leaves the row with no click handler.
        viewHolder.itemView.setOnClickListener(item.clickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public int getItemCount () {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text) public TextView textView;

        public ViewHolder (ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_pill, parent, false));
            ButterKnife.bind(this, itemView);
        }
    }

    public static class FilterItem {
        public String label;
        public View.OnClickListener clickListener;

        public FilterItem (String label, View.OnClickListener clickListener) {
            this.label = label;
            this.clickListener = clickListener;
        }
    }
}
