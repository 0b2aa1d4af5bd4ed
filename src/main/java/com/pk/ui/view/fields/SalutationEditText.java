/*
 * A field whose value is picked from a popup menu inflated from the salutations menu resource.
 * Choosing an item copies the item's title into the field through SalutationMenuListener. The
 * constructor sets the hint to size 12, puts a two-dash placeholder in as the text, and installs
 * the base class's click listener.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.widget.PopupMenu;

import com.kwiktrip.R;


public class SalutationEditText extends BaseClickSelectEditText {

    public static final int INITIAL_INDEX = 0;

    public SalutationEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);

        hint.setTextSize(12);

        // Two horizontal-bar characters are set as real text rather than as a hint, so they are
        // the value shown until a salutation is picked.
        setText("\u2015\u2015");

        installClickListener();
    }

    @Override
    public void showPicker() {
        PopupMenu popup = new PopupMenu(getContext(), this);
        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.salutations, popup.getMenu());
        popup.setOnMenuItemClickListener(new SalutationMenuListener(this));

        popup.show();
    }

    @Override
    public void onInfoClick() {
        showPicker();
    }

    /** Puts the picked salutation in the field. */
    public static class SalutationMenuListener implements PopupMenu.OnMenuItemClickListener {
        public final SalutationEditText field;

        public SalutationMenuListener(SalutationEditText field) {
            this.field = field;
        }

        @Override
        public boolean onMenuItemClick(android.view.MenuItem item) {
            // The menu item's title, not its id, becomes the field's value.
            field.setText(item.getTitle().toString());
            // Returning true reports the menu click as handled.
            return true;
        }
    }
}
