/*
 * Connects a CreatePasswordEditText to its child views and later releases them. The constructor
 * looks up each required id under the source view, checks its type and stores it in the matching
 * public field of the target. unbind clears all of those fields and may run only once per binding.
 */
package com.pk.ui.view.fields;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwiktrip.R;

import butterknife.internal.Utils;

public class CreatePasswordEditText_ViewBinding implements Unbinder {
    /**
     * Holds the bound view until unbind, which sets it to null to mark the binding cleared.
     */
    public CreatePasswordEditText target;

    @UiThread
    public CreatePasswordEditText_ViewBinding(CreatePasswordEditText target, View source) {
        this.target = target;

        // ButterKnife's lookup fails with a message naming the field when the id is missing, and
        // the cast fails when the view is not of the listed class, so a layout mismatch surfaces
        // here instead of as a later null.
        target.createPassword = Utils.castView(Utils.findRequiredView(source, R.id.create_password, "field 'createPassword'"), R.id.create_password, "field 'createPassword'", PasswordEditText.class);
        target.verifyPassword = Utils.castView(Utils.findRequiredView(source, R.id.verify_password, "field 'verifyPassword'"), R.id.verify_password, "field 'verifyPassword'", PasswordEditText.class);
        target.length_requirement = Utils.castView(Utils.findRequiredView(source, R.id.length_requirement, "field 'length_requirement'"), R.id.length_requirement, "field 'length_requirement'", TextView.class);
        target.lowercase_requirement = Utils.castView(Utils.findRequiredView(source, R.id.lowercase_requirement, "field 'lowercase_requirement'"), R.id.lowercase_requirement, "field 'lowercase_requirement'", TextView.class);
        target.uppercase_requirement = Utils.castView(Utils.findRequiredView(source, R.id.uppercase_requirement, "field 'uppercase_requirement'"), R.id.uppercase_requirement, "field 'uppercase_requirement'", TextView.class);
        target.number_requirement = Utils.castView(Utils.findRequiredView(source, R.id.number_requirement, "field 'number_requirement'"), R.id.number_requirement, "field 'number_requirement'", TextView.class);
        target.strength_step_indicator = Utils.castView(Utils.findRequiredView(source, R.id.strength_step_indicator, "field 'strength_step_indicator'"), R.id.strength_step_indicator, "field 'strength_step_indicator'", HorizontalStepper.class);
        target.strength = Utils.castView(Utils.findRequiredView(source, R.id.strength, "field 'strength'"), R.id.strength, "field 'strength'", TextView.class);
        target.checkmark = Utils.castView(Utils.findRequiredView(source, R.id.checkmark, "field 'checkmark'"), R.id.checkmark, "field 'checkmark'", ImageView.class);
    }

    /**
     * Subclasses that override this must call it, so these fields are released too.
     */
    @Override @CallSuper
    public void unbind() {
        CreatePasswordEditText target = this.target;
        // A second call finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.createPassword = null;
        target.verifyPassword = null;
        target.length_requirement = null;
        target.lowercase_requirement = null;
        target.uppercase_requirement = null;
        target.number_requirement = null;
        target.strength_step_indicator = null;
        target.strength = null;
        target.checkmark = null;
    }
}
