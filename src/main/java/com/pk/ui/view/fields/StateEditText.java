/*
 * A popup-menu picker filled from the states menu resource. The picked item's title becomes the
 * field's text through an anonymous listener, and the field starts with a two-dash placeholder as
 * its text.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.kwiktrip.R;

public class StateEditText extends BaseClickSelectEditText {

    public StateEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);

        hint.setTextSize(12);

        // The dashes are text, not a hint, so the field is non-empty before any state is picked.
        setText("\u2015\u2015");

        installClickListener();
    }

    @Override
    public void showPicker() {
        PopupMenu popup = new PopupMenu(getContext(), this);
        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.states, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setText(item.getTitle().toString());
                // Returning false reports the click as not handled; the text has already been set
                // by this point.
                return false;
            }
        });

        popup.show();
    }

    @Override
    public void onInfoClick() {
        showPicker();
    }
}
