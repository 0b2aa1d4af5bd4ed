/*
 * Declares a relative layout with a nested header and a recycler view holder, each with a text
 * view bound by id. The binding classes wire the holder's click handler to clicked.
 */
package com.pk.ui.view;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kwiktrip.R;

import java.util.Objects;

public class BottomDrawer extends RelativeLayout {

    public static final int defaultPosition = 0;

    protected BottomDrawer() {
        super(null);
    }

    /**
     * Header and ViewHolder are inner, non-static classes, so each instance needs an enclosing
     * BottomDrawer.
     */
    public class Header {

        @BindView(R.id.text)
        public TextView text;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.text)
        public TextView text;

        protected ViewHolder() {
            super(null);
        }

        @OnClick(R.id.text)
        public void clicked(){
            int position = defaultPosition;
            // Always throws a NullPointerException
            Objects.requireNonNull(null);
            throw null;
        }
    }

    public void setSelectedItem(String string) {

    }
}
