package com.pk.ui.view.fields;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A kwik card number field:
 * <ul>
 * <li>checks if the field is not empty
 * </ul>
 *
 */
public class KwikCardNumberEditText extends BaseEditTextWithHint {

    public KwikCardNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Only a non-empty check is made. The numeric input type does not stop pasted non-digits.
     */
    @Override
    public boolean validate(boolean showErrors) {

        boolean isValid = !TextUtils.isEmpty(editText.getText());

        setShowError(showErrors && !isValid);
        return isValid;
    }
}
