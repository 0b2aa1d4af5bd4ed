/*
 * Inflates the amenity layout into this linear layout and binds its title text view, so callers
 * can change the shown title through setTitle once construction has finished.
 */
package com.pk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwiktrip.R;

/**
 * View that displays the title of a single amenity.
 */

public class AmenityView extends LinearLayout {

    public LayoutInflater inflater;

    @BindView(R.id.amenity_title)
    public TextView amenityTitle;

    public AmenityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inits the XML view
        inflater = LayoutInflater.from(context);
        // Passing this view as the root with attach set to true makes the layout's views children
        // here, which the bind call on the next line needs to find the title by id.
        inflater.inflate(R.layout.view_amenity, this, true);
        ButterKnife.bind(this, this);
    }

    public void setTitle(String title) {
        amenityTitle.setText(title);
    }
}
