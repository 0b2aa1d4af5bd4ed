/*
 * Connects a BaseEditTextWithHint to its child views and forwards their events to it. Clicks on
 * right_icon go to onInfoClick, focus changes on edit_text go to focusChanged, and finished edits
 * in edit_text go to textChanged. The bound views and the text watcher are kept in fields so that
 * unbind can detach exactly these listeners, and a second unbind throws.
 */
package com.pk.shared.view.fields;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pk.R;

public class BaseEditTextWithHint_ViewBinding implements Unbinder {
    private com.pk.shared.view.fields.BaseEditTextWithHint target;

    /**
     * Kept only so unbind can clear its click listener.
     */
    private View view7f0a0406;

    private View view7f0a01cb;
    /**
     * Held because removing a TextWatcher needs the same instance that was added.
     */
    private TextWatcher view7f0a01cbTextWatcher;

    public BaseEditTextWithHint_ViewBinding(com.pk.shared.view.fields.BaseEditTextWithHint target) {
        // The target itself serves as the root view in which the children are looked up.
        this(target, target);
    }

    public BaseEditTextWithHint_ViewBinding(final com.pk.shared.view.fields.BaseEditTextWithHint target, View source) {
        this.target = target;

        View view;
        // The description string names the bound method for the error raised when the view is
        // absent.
        view = Utils.findRequiredView(source, R.id.right_icon, "method 'onInfoClick'");
        view7f0a0406 = view;
        // The debouncing listener drops clicks that follow too quickly after an earlier one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInfoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_text, "method 'focusChanged' and method 'textChanged'");
        view7f0a01cb = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.focusChanged(p1);
            }
        });
        // Only afterTextChanged forwards to the target; the other two callbacks do nothing.
        view7f0a01cbTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.textChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(view7f0a01cbTextWatcher);
    }

    @Override
    public void unbind() {
        com.pk.shared.view.fields.BaseEditTextWithHint target = this.target;
        // Clearing target marks the binding as spent, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f0a0406.setOnClickListener(null);
        view7f0a0406 = null;
        // The watcher is removed before its field is nulled, since removal needs that reference.
        view7f0a01cb.setOnFocusChangeListener(null);
        ((TextView) view7f0a01cb).removeTextChangedListener(view7f0a01cbTextWatcher);
        view7f0a01cbTextWatcher = null;
        view7f0a01cb = null;
    }
}
