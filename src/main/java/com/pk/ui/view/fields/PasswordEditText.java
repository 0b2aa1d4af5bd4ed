/*
 * Masked password entry whose validate either compares the text with matchPassword or checks the
 * length, lowercase, uppercase and digit rules. Its info icon toggles the masking.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import com.kwiktrip.R;

/**
 * A password field that checks if:
 * <ul>
 * <li>password is 8 characters or more
 * <li>contains a lowercase letter, an uppercase letter and a number
 * <li>or, if a match password is set, equals it
 * </ul>
 */
public class PasswordEditText extends BaseEditTextWithHint {

    public String matchPassword = null;
    /**
     * When false, validate returns true and leaves the current error display as it is.
     */
    public boolean shouldValidate = true;
    public boolean passwordVisible = false;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Masks the characters from the start; onInfoClick swaps this transformation to reveal
        // them.
        editText.setTransformationMethod(new PasswordTransformationMethod());
    }

    @Override
    public boolean validate(boolean showErrors) {
        boolean isValid = true;
        if (shouldValidate) {
            if (matchPassword != null) {
                // Exact, case-sensitive comparison; the strength rules are not applied in this
                // mode.
                isValid &= matchPassword.equals(editText.getText().toString());
            } else {
                // For example, "Passw0rd" passes, while "password1" fails for lack of an uppercase
                // letter.
                isValid &= !TextUtils.isEmpty(editText.getText())
                        && editText.getText().length() >= 8
                        && getText().matches(".*[a-z].*")
                        && getText().matches(".*[A-Z].*")
                        && getText().matches(".*\\d+.*");
            }
            setShowError(showErrors && !isValid);
            return isValid;
        } else {
            return true;
        }
    }

    @Override
    public void onInfoClick() {
        super.onInfoClick();
        // Flips between masked and plain text; the icon shows ic_show while masked and ic_hide
        // while visible.
        if (passwordVisible) {
            editText.setTransformationMethod(new PasswordTransformationMethod());
            rightIcon.setImageResource(R.drawable.ic_show);
            passwordVisible = false;
        } else {
            editText.setTransformationMethod(new HideReturnsTransformationMethod());
            rightIcon.setImageResource(R.drawable.ic_hide);
            passwordVisible = true;
        }
    }

    public void setMatchPassword(String matchPassword) {
        this.matchPassword = matchPassword;
    }

    public void setShouldValidate(boolean shouldValidate) {
        this.shouldValidate = shouldValidate;
    }
}
