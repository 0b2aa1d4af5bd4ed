/*
 * A numeric text field for ZIP codes. An input filter limits it to five characters, and validate
 * accepts a length of five or ten. getNumber returns the raw text, and validate measures that
 * text. The constructor also defines a dash-inserting text watcher that keeps the cursor offset
 * and a one-shot skip flag between callbacks.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import validation.Validatable;

public class ZipCodeEditText extends BaseEditTextWithHint implements Validatable {

    public ZipCodeEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Formats nine-digit input as 12345-6789; this watcher is built but never attached
        PhoneNumberFormattingTextWatcher alteredListener = new PhoneNumberFormattingTextWatcher() {
            public boolean isDeleting = false;
            public boolean skipNext = false;
            public int cursorFromEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the cursor's distance from the end before the edit, so the cursor can be
                // put back at the same distance after reformatting.
                cursorFromEnd = s.length() - ZipCodeEditText.this.editText.getSelectionStart();
                // An edit that removes more characters than it adds counts as deleting, and that
                // stops the dash from being put back in.
                isDeleting = count > after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String uglyString = s.toString();
                // A six-character value with a dash, such as 12345-, loses its dash.
                if (uglyString.length() == 6 && uglyString.contains("-")) {
                    editText.setText(uglyString.replace("-", ""));
                }
                // Strips every non-digit, so 12345-67 becomes 1234567 before the dash is placed
                // again.
                String formatted = uglyString.replaceAll("[^\\d]", "");

                // The setText below fires this watcher again. skipNext makes that nested call skip
                // formatting and reset the flag.
                if (!skipNext) {
                    if (formatted.length() >= 6 && !isDeleting) { // insert a dash after the first five digits
                        skipNext = true;

                        // For 123456 this yields 12345-6. With cursorFromEnd 0, the cursor lands
                        // at position 7, the end of the text.
                        formatted = formatted.substring(0, 5) + "-" + formatted.substring(5);
                        editText.setText(formatted);
                        editText.setSelection(editText.getText().length() - cursorFromEnd);
                    }
                } else {
                    skipNext = false;
                }
            }
        };

        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
    }

    @Override
    public boolean validate(boolean showError) {
        // Accepts length 5 (12345) or 10 (12345-6789). Any other length fails, including nine
        // digits without a dash.
        boolean valid = !TextUtils.isEmpty(editText.getText()) && (getNumber().length() == 5 || getNumber().length() == 10);

        setShowError(showError && !valid);

        return valid;
    }

    public String getNumber() {
        return editText.getText().toString();
    }
}
