/*
 * Builds a two-entry password form from an inflated layout and keeps its indicators in step with
 * what is typed. After ButterKnife fills the view fields, the watcher on the first entry reruns
 * the requirement checks, the strength score and the match checkmark on every edit. The watcher on
 * the second entry only refreshes the checkmark. The requirement checks use the same length,
 * lowercase, uppercase and digit rules that PasswordEditText applies when it has no match
 * password.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwiktrip.R;
import android.text.Editable;
import android.text.TextWatcher;
import com.synevo.util.Res;

import g3.PasswordValidator;

import java.util.Objects;


/**
 * A password field that:
 * <ul>
 * <li>shows requirements to the user
 * </ul>
 */
public class CreatePasswordEditText extends LinearLayout {

    /**
     * Scores the first entry's text; the watcher maps 0 to no label, 1 or 2 to weak, 3 to fair and
     * anything higher to strong.
     */
    public final PasswordValidator validator = new PasswordValidator();

    // View
    @BindView(R.id.create_password)
    public PasswordEditText createPassword;
    @BindView(R.id.verify_password)
    public PasswordEditText verifyPassword;
    @BindView(R.id.length_requirement)
    public TextView length_requirement;
    @BindView(R.id.lowercase_requirement)
    public TextView lowercase_requirement;
    @BindView(R.id.uppercase_requirement)
    public TextView uppercase_requirement;
    @BindView(R.id.number_requirement)
    public TextView number_requirement;
    @BindView(R.id.strength_step_indicator)
    public HorizontalStepper strength_step_indicator;
    @BindView(R.id.strength)
    public TextView strength;
    @BindView(R.id.checkmark)
    public ImageView checkmark;

    public LayoutInflater inflater;

    public CreatePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.inflater = LayoutInflater.from(context);
        // Attaching to this layout puts the child views under it, where the binding below looks
        // them up by id.
        inflater.inflate(R.layout.view_create_password_edittext, this, true);

        // Must run before the listeners are added, since createPassword and verifyPassword stay
        // null until bound.
        ButterKnife.bind(this, getRootView());

        createPassword.editText.addTextChangedListener(new AppAuthConfig(this));
        verifyPassword.editText.addTextChangedListener(new LogoutSession(this));
    }

    /**
     * Sets each requirement label's left icon to a green or gray checkmark, and flags an error on
     * the first entry unless every check passes. For example, "abc1" leaves the length and
     * uppercase labels gray and shows the error, while "abcDEF12" turns all four green and clears
     * it.
     */
    public void updateRequirements() {
        boolean isValid = true;
        // An empty password is invalid, and it also fails all four checks below, so every label
        // shows gray.
        isValid &= !TextUtils.isEmpty(getPassword());
        // Update the 8 Characters label
        if (getPassword().length() >= 8) {
            length_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_checkmark, 0, 0, 0);
            isValid &= true;
        } else {
            length_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gray_checkmark, 0, 0, 0);
            isValid &= false;
        }
        // Update the lowercase label
        if (getPassword().matches(".*[a-z].*")) {
            lowercase_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_checkmark, 0, 0, 0);
            isValid &= true;
        } else {
            lowercase_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gray_checkmark, 0, 0, 0);
            isValid &= false;
        }
        // Update the UPPERCASE label
        if (getPassword().matches(".*[A-Z].*")) {
            uppercase_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_checkmark, 0, 0, 0);
            isValid &= true;
        } else {
            uppercase_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gray_checkmark, 0, 0, 0);
            isValid &= false;
        }
        // Update the NUMBER label
        if (getPassword().matches(".*\\d+.*")) {
            number_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_checkmark, 0, 0, 0);
            isValid &= true;
        } else {
            number_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gray_checkmark, 0, 0, 0);
            isValid &= false;
        }
        createPassword.setShowError(!isValid);
    }

    /**
     * Exact, case-sensitive comparison of the two entries; two empty entries count as matching.
     */
    public boolean passwordsMatch() {
        return getPassword().equals(verifyPassword.editText.getText().toString());
    }

    public void updateCheckmarkColor() {
        // Pale green when the entries match, light gray otherwise.
        checkmark.setColorFilter(Res.color((passwordsMatch() ? R.color.pale_green : R.color.light_gray)));
    }

    public String getPassword() {
        return createPassword.editText.getText().toString();
    }

    public void setCallBack(BaseEditTextWithHint.InfoClickListener callBack) {
        createPassword.infoClickListener = callBack;
        verifyPassword.infoClickListener = callBack;
    }

    /**
     * Putting the same text in both entries makes them match; the requirement labels are then
     * refreshed for it.
     */
    public void setText(String text) {
        createPassword.setText(text);
        verifyPassword.setText(text);
        updateRequirements();
    }

    public void setUserNameValidation(String userName) {
        Objects.requireNonNull(createPassword);
    }

    /**
     * A change of the new password updates the requirements and the strength shown.
     */
    public static class AppAuthConfig implements TextWatcher {
        private final CreatePasswordEditText field;

        public AppAuthConfig(CreatePasswordEditText field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            field.updateRequirements();
            // Worked example: a score of 3 sets the stepper to step 2 and shows the fair label,
            // while a score of 0 passes -1 to the stepper and blanks the label.
            int score = field.validator.score(field.getPassword());
            field.strength_step_indicator.setProgress(score - 1);
            field.strength.setText(score == 0 ? "" : Res.string(score <= 2 ? R.string.password_weak
                    : score == 3 ? R.string.password_fair : R.string.password_strong));
            // Editing the first entry can make or break the match with the second, so the
            // checkmark is refreshed here too.
            field.updateCheckmarkColor();
        }
    }

    /**
     * A change of the repeated password updates whether the two match.
     */
    public static class LogoutSession implements TextWatcher {
        private final CreatePasswordEditText field;

        public LogoutSession(CreatePasswordEditText field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The second entry only affects the match, so the requirement labels and the strength
            // display stay untouched.
            field.updateCheckmarkColor();
        }
    }
}
