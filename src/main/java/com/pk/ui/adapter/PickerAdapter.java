/*
 * Lists string options as radio rows and tracks one choice in selectedItem, which PickerDialog
 * reads when its positive button is clicked. Binding compares each row's string with selectedItem
 * using equals. A tap stores the row's string as the new selection and rebinds every row.
 */
package com.pk.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwiktrip.R;

import java.util.List;

public class PickerAdapter extends RecyclerView.Adapter {
    public List<String> items;
    public String selectedItem;
    
    public PickerAdapter (List<String> items, String selected) {
        this.items = items;
        this.selectedItem = selected;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String item = items.get(position);
        
        viewHolder.item = item;
        viewHolder.text.setText(item);
        // Selection is matched by value, so duplicate strings all show checked when one is chosen.
        // A null selectedItem checks no row.
        viewHolder.image.setImageResource(item.equals(selectedItem) ? R.drawable.ic_radio_active : R.drawable.ic_radio);
    }
    
    @Override
    public int getItemCount () {
        return items.size();
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image) public ImageView image;
        @BindView(R.id.text) public TextView text;
        
        public String item;
    
        public ViewHolder (ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker, parent, false));
            ButterKnife.bind(this, itemView);
        }
    
        @OnClick(R.id.layout)
        public void onCheckedChanged () {
            // Example: options A, B and C with B selected. Tapping C sets selectedItem to C, and
            // the full rebind below turns B's icon back to ic_radio.
            selectedItem = item;
            image.setImageResource(R.drawable.ic_radio_active);
            notifyDataSetChanged();
        }
    }
}
