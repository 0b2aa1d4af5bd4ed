package com.pk.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.kwiktrip.R;

public class ShareBottomSheetDialogFragment$AppsAdapter$AppViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.text) public TextView text;
    /**
     * The image id comes from the com.synevo R class, not the app's R class.
     */
    @BindView(com.synevo.R.id.image) public ImageView image;

    protected ShareBottomSheetDialogFragment$AppsAdapter$AppViewHolder() {
        // Passes a null itemView to the superclass.
        super(null);
    }
}
