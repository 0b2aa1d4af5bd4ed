/*
 * Takes a numeric loyalty number of at most 16 characters and accepts it only when it is exactly
 * 16.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

public class LoyaltyNumberEditText extends BaseEditTextWithHint {

    public LoyaltyNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(16);
        editText.setFilters(filters);
    }

    @Override
    public boolean validate(boolean showErrors) {

        boolean isValid = true;
        // An empty field fails, "1234" fails on length, and a full 16 digits passes.
        isValid &= !TextUtils.isEmpty(editText.getText()) && (editText.getText().length() == 16);

        setShowError(showErrors && !isValid);
        return isValid;
    }
}
