package com.pk.ui.view.fields;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import validation.Validatable;

/**
 * A name field:
 * <ul>
 * <li>checks if the field is not empty
 * <li>disables auto complete
 * </ul>
 *
 */
public class NameEditText extends BaseEditTextWithHint implements Validatable {

    public NameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // allow capitols (shift), but not caps lock, autocomplete or autocorrect //
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        );
    }

    /**
     * Any non-empty text is valid, including whitespace only.
     */
    @Override
    public boolean validate(boolean showErrors) {

        boolean isValid = true;

        isValid &= !TextUtils.isEmpty(editText.getText());

        setShowError(showErrors && !isValid);
        return isValid;
    }
}
