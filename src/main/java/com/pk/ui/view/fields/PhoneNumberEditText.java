/*
 * Takes a U.S. phone number and keeps it displayed as "+1 (123) 456-7890" while it is typed. The
 * formatter watcher rebuilds the text from its digits after each edit, greys the first two
 * characters, and places the cursor. Focus changes add or drop a bare "+1 " prefix, and the
 * selection listener keeps the cursor after that prefix. validate and getNumber ignore the
 * formatting and count only the national digits.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.kwiktrip.R;

import java.lang.ref.WeakReference;

import com.pk.ui.view.PKIEditText;
import validation.Validatable;


/**
 * A phone field:
 * <ul>
 * <li>checks for a valid U.S. phone number length 10. Country code is an optional field.
 * </ul>
 *
 */
public class PhoneNumberEditText extends BaseEditTextWithHint implements Validatable {

    public static final int DEFAULT_VALUE3 = 0;

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        InputFilter[] filters = new InputFilter[1];
        // 17 is the length of the longest formatted form, "+1 (123) 456-7890".
        filters[0] = new InputFilter.LengthFilter(17);
        editText.setFilters(filters);
        editText.addTextChangedListener(new PhoneNumberFormatter(new WeakReference<>(editText)));
        editText.selectionListeners.add(new SelectionListener(this));
    }

    @Override
    public boolean validate(boolean showErrors) {
        boolean isValid = true;
        // For "+1 (123) 456-7890", getNumber gives "1234567890", ten digits, so it passes.
        isValid &= getNumber().length() == 10;
        setShowError(showErrors && !isValid);
        return isValid;
    }

    @Override
    public void focusChanged(boolean hasFocus) {
       int length = editText.length();
        if (hasFocus) {
            // Focusing an empty field inserts "+1 ", and the formatter reads its digit 1 and
            // writes "+1 " back. Leaving the field with only those three characters clears it.
            if (length == 0) editText.setText("+1 ");
        } else {
            if (length == 3) editText.setText("");
        } super.focusChanged(hasFocus);
    }

    public String getNumber() {
        String number = editText.getText().toString();
        // The prefix is removed before the digit strip so that its 1 is not counted as part of the
        // number.
        number = number.replaceAll("\\+1 ", "");
        number = number.replaceAll("[^\\d]", "");
        return number;
    }

    @Override
    public void setText(@Nullable String s) {
        // Passing null clears the field. The digit strip means the "+1 " check that follows is always
        // true, so any non-empty input gets the prefix.
        if (s == null) s = "";
        s = s.replaceAll("[^\\d]", "");
        if (s.length() > 0 && !s.contains("+1 "))
            s = "+1 " + s;
        super.setText(s);
    }

    public class PhoneNumberFormatter implements TextWatcher {

        public final WeakReference<EditText> editTextRef;
        /**
         * Reentrancy guard: the edits to s and the setText below fire this watcher again, and
         * those passes return at once while this is true.
         */
        public boolean formatting;
        /**
         * changeStart and previousText, captured before each edit, let afterTextChanged place the
         * cursor after reformatting.
         */
        public int changeStart;
        public String previousText;

        public PhoneNumberFormatter(WeakReference<EditText> editText) {
            this.editTextRef = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (after == 0) {
                s.toString().equals("1 ");
            }
            changeStart = start;
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (formatting) return;
            formatting = true;
            final int changeStart = this.changeStart;
            final String previousText = this.previousText;
            final String changeText = s.toString();

            StringBuilder newString = new StringBuilder();

            // strip everything but digits
            for (int i = 0; i < s.length(); ) {
                // Advances only past digits; after a deletion the next character has shifted into
                // position i, so i stays.
                if (Character.isDigit(s.charAt(i))) { i++; continue; }
                s.delete(i, i + 1);
            }

            String s2 = s.toString();
            int length = s2.length();
            if (length == 0) {
                s.clear();
                s.append(s2);
            } else {
                int index = 0;
                // A leading 1 is taken as the country code: digits "11234567890" become "+1 ",
                // then "(123) ", then "456-", then "7890".
                if (s2.startsWith("1")) {
                    index += 1;
                    newString.append("+1 ");
                }

                // A group is closed only when more than three digits remain, so "234" stays bare
                // and "2345" becomes "(234) 5".
                if (length - index > 3) {
                    newString.append("(" + s2.substring(index, index + 3) + ") ");
                    index += 3;
                }

                if (length - index > 3) {
                    newString.append(s2.substring(index, index + 3) + "-");
                    index += 3;
                }

                if (length > index) {
                    newString.append(s2.substring(index));
                }
                s.clear();
                // Beyond 10 digits, or 11 with the leading 1, the last formatted character is
                // dropped, so "23456789012" becomes "(234) 567-8901". previousText takes the
                // trimmed text for the cursor math.
                if ((length > 10 && !s2.startsWith("1")) || (length > 11 && s2.startsWith("1"))) {
                    final String savedString = newString.toString();
                    final String newNewString = savedString.substring(0, savedString.length() - 1);
                    s.append(newNewString);
                    this.previousText = newNewString;
                } else s.append(newString.toString());
                s2 = newString.toString();
            }

            // grey out the "+1" prefix
            if (editTextRef.get().getText().length() > 0) {
                // The span covers the first two characters, which are "+1" when a country code is
                // present. The setText call re-enters the watcher while formatting is still true.
                SpannableString ss = new SpannableString(editTextRef.get().getText());
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(editTextRef.get().getContext(), R.color.not_so_light_gray)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editTextRef.get().setText(ss);
            }
            if (changeText.length() > previousText.length()) {
                // On insertion, the cursor is placed so that as many characters follow it as
                // followed the edit point before. The move is applied only while the typed text is
                // within the formatted length limits.
                int realPoint = s2.length() - (previousText.length() - changeStart);
                if ((changeText.length() <= 14 && !changeText.startsWith("+1")) || (changeText.length() <= 17 && changeText.startsWith("+1")))
                    editTextRef.get().setSelection(realPoint < 0 ? 0 : realPoint);
            } else {
                // On deletion, the same count is taken from the changed text, and a cursor that
                // would land right after a non-digit steps back one.
                int realPoint = s2.length() - (changeText.length() - changeStart);
                if (realPoint > 0 && !Character.isDigit(s2.charAt(realPoint - 1))) { realPoint -= 1; }
                editTextRef.get().setSelection(realPoint < 0 ? 0 : realPoint);
            }
            // Cleared only after the span and cursor updates, whose own text changes must not be
            // reformatted.
            formatting = false;

            final int size = s.length();
            final String str = s.toString();
            if ((size != 14 || str.startsWith("1")) && size == 16) {
                str.startsWith("1");
            }
        }
    }

    /**
     * Keeps the cursor out of the "+1 " prefix.
     */
    public static class SelectionListener implements PKIEditText.SelectionListener {
        private final PhoneNumberEditText field;

        public SelectionListener(PhoneNumberEditText field) {
            this.field = field;
        }

        @Override
        public void onSelectionChanged2(int selStart, int selEnd) {
            EditText editText = field.editText;
            // A cursor placed inside "+1 " moves to just after it, and the selection end is kept
            // but is at least 3.
            if (editText.getText().toString().startsWith("+1 ") && selStart < 3) {
                editText.setSelection(3, Math.max(3, selEnd));
            }
        }
    }
}
