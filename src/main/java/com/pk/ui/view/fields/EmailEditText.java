package com.pk.ui.view.fields;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;

import validation.Validatable;

/**
 * An email field:
 * <ul>
 * <li>checks if it is in a valid email format (valid chars, etc)
 * <li>if a match email is set, checks that it equals it (ignoring case)
 * </ul>
 *
 */
public class EmailEditText extends BaseEditTextWithHint implements Validatable {

    public String matchEmail = null;

    public EmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Without a match email, the trimmed text must be non-empty and look like an email address.
     * With a match email, only a case-insensitive equality with the trimmed text is checked.
     */
    @Override
    public boolean validate(boolean showErrors) {

        boolean isValid = true;
        if (TextUtils.isEmpty(matchEmail)) {
            isValid &= !TextUtils.isEmpty(getText().trim()) &&
                    Patterns.EMAIL_ADDRESS.matcher(getText().trim()).matches();
        } else if (!matchEmail.equalsIgnoreCase(getText().trim())) {
            isValid = false;
        }
        setShowError(!isValid && showErrors);
        return isValid;
    }

    public void setMatchEmail(String matchEmail) {
        this.matchEmail = matchEmail;
    }
}
