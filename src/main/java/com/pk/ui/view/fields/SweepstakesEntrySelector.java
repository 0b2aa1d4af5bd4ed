/*
 * A single-line picker field that keeps its options in entries and shows them in a PickerDialog.
 * The dialog is titled with the hint text and preselects the current text when there is any. On a
 * non-empty result it first tells infoClickListener the chosen text and its index in entries, and
 * then sets the text. setItems must run before showPicker, because showPicker passes entries to
 * the dialog as is. The remaining methods expose the selection and switch the error state and the
 * required marker.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.kwiktrip.R;
import com.synevo.util.Res;
import com.pk.ui.activity.PickerDialog;
import com.pk.util.PickerResultListener;

import java.util.List;

public class SweepstakesEntrySelector extends BaseClickSelectEditText {

    public static final int INITIAL_INDEX = 0;

    public List<String> entries;

    /** The message a form shows when nothing is picked. */
    public String emptyMessage;

    public SweepstakesEntrySelector(Context context) {
        this(context, null);
    }

    public SweepstakesEntrySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        int right = editText.getPaddingRight() + Res.dpi(20);
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), right, editText.getPaddingBottom());

        editText.setSingleLine();
        editText.setEllipsize(TextUtils.TruncateAt.END);
        this.setOnClickListener(new DistanceFilterCallback(this));

    }

    @Override
    public void setItems(List<String> items) {
        // Keeps the list reference itself without copying it, and does not call the base class's
        // setItems.
        this.entries = items;
    }

    @Override
    public void showPicker() {
        final PickerDialog.Builder dialogBuilder = new PickerDialog.Builder();

        dialogBuilder.title = hint.getText().toString();
        dialogBuilder.options = entries;
        // An empty field passes null rather than an empty string.
        dialogBuilder.selected = TextUtils.isEmpty(getText()) ? null : getText();

        dialogBuilder.setPositive(R.string.okay);
        dialogBuilder.setNegative(R.string.cancel);

        dialogBuilder.resultCallback = new PickerResultListener() {
            @Override
            public void onResult(Object result) {
                String selectedText = (String) result;
                // A null or empty result leaves the field and the listener untouched.
                if (!TextUtils.isEmpty(selectedText)) {

                    if (infoClickListener != null) {
                        // indexOf returns the first position, so with entries [A, B, A], picking
                        // the second A reports index 0. A text not found in entries reports -1.
                        infoClickListener.onItemClick(selectedText, entries.indexOf(selectedText));
                    }

                    setText(selectedText);
                }
            }
        };

        dialogBuilder.show();
    }

    @Override
    public boolean isValid() {
        // Shows the error whenever the field is empty and clears it otherwise, so each call
        // changes what is displayed.
        boolean valid = !TextUtils.isEmpty(editText.getText());

        setShowError(!valid);
        return valid;
    }

    @Override
    public void onInfoClick() {
        showPicker();
    }

    /** The value picked, or null before one is. */
    public String getSelected() {
        // Calls validate with showError false. The result is null unless validate passes and the
        // text is non-empty.
        return validate(false) && !TextUtils.isEmpty(getText()) ? getText() : null;
    }

    /** Hears each value picked. */
    public void setCallback(android.webkit.ValueCallback<String> callback) {
        setTextChangedCallback(callback);
    }

    /** Shows the error state for a message, clears it for null. */
    public void setError(String error) {
        // Only null versus non-null matters; this method never displays the message text.
        setShowError(error != null);
    }

    public void setRequired(boolean required) {
        hintRequired.setVisibility(required ? VISIBLE : GONE);
    }

    public void setHint(String text) {
        hint.setText(text);
    }
}
