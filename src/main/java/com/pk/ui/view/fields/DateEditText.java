/*
 * Takes a date as typed digits, inserts the slashes of MM/dd/yyyy itself, and decides whether the
 * date is acceptable. The anonymous watcher rewrites the text on each edit and then reports
 * validity to an optional callback, and a selection listener pins the cursor to the end. validate
 * checks the exact format, a minimum age, and that the date is not later than now. Input is
 * numeric and capped at ten characters, the length of a full date.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;

import com.kwiktrip.R;
import com.synevo.util.Res;
import com.pk.util.DateFormats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import validation.Validatable;


/**
 * A date field:
 * <ul>
 * <li>requires the date to be in the correct format (similar to mobile credit card interface, auto /)
 * <li>will not accept a date in the future (current date is ok)
 * <li>requires the date to be at least the minimum number of years ago
 * </ul>
 */

public class DateEditText extends BaseEditTextWithHint implements Validatable {

    public static final int DEFAULT_VALUE2 = 0;
    /**
     * Age in years, as counted by DateFormats.yearsSince, that validate requires; setMinimumYears
     * changes it.
     */
    public int minimumYears = 13;
    /**
     * When true, an empty field passes validate, while non-empty text is still checked in full.
     */
    public boolean allowEmpty = false;
    public final DateTextWatcher dateWatcher = new DateTextWatcher() {

        // cursorFromEnd and deleting are captured in beforeTextChanged. skipNext lets the nested
        // callback caused by this watcher's own setText pass without reformatting again.
        int cursorFromEnd;
        boolean deleting = false;
        boolean skipNext = false;

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Deleting back to "12/" drops the trailing slash, leaving "12".
            if (deleting && text.length() == 3 && text.contains("/")) {
                editText.setText(text.replace("/", ""));
            }

            String digitsOnly = text.replaceAll("[^\\d]", "");
            // Deleting a digit from "12/31/1" leaves "12/31/", six characters, which is rebuilt
            // from its digits "1231" as "12/31"; the cursor keeps its distance from the end.
            if (deleting && text.length() == 6 && text.contains("/")) {
                String formattedDate = digitsOnly.substring(0, 2);
                formattedDate = formattedDate + "/" + digitsOnly.substring(2);
                editText.setText(formattedDate);
                editText.setSelection(editText.getText().length() - cursorFromEnd);
            }
            if (!skipNext) {
                // Typing with four or more digits, "12/3" plus "1" gives digits "1231" and the
                // text "12/31/"; with two or three digits, "1" plus "2" gives "12/". The setText
                // call re-enters this method, and skipNext makes that nested pass only reset the
                // flag.
                if (digitsOnly.length() >= 4 && !deleting) {
                    skipNext = true;
                    String formattedDate = digitsOnly.substring(0, 2) + "/" + digitsOnly.substring(2, 4) + "/" + digitsOnly.substring(4);
                    editText.setText(formattedDate);
                    editText.setSelection(editText.getText().length() - cursorFromEnd);
                } else if (digitsOnly.length() >= 2 && !deleting) {
                    skipNext = true;
                    String formattedDate = digitsOnly.substring(0, 2) + "/" + digitsOnly.substring(2);
                    editText.setText(formattedDate);
                    editText.setSelection(editText.getText().length() - cursorFromEnd);
                }
            } else {
                skipNext = false;
            }
            // The callback is fired only when a date-of-birth callback is set.
            if(dobCallback!=null){
                dobCallback.onDobValidated(isValid());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Counts the characters after the cursor, so the cursor can be put back at the same
            // distance from the end once slashes are added or removed.
            cursorFromEnd = s.length() - editText.getSelectionStart();
            // Replacing one character with none, as backspace does, counts as deleting.
            deleting = count > after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    public DobCallback dobCallback;

    public DateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Res.string(R.string.birthday_error_dialog_message);

        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(10);
        editText.setFilters(filters);
        editText.addTextChangedListener(dateWatcher);
        editText.selectionListeners.add(new SelectionListener(this));
    }

    @Override
    public boolean validate(boolean showErrors) {
        boolean isValid = false;
        try {
            if (!allowEmpty) {
                if (isValidFormat()) {
                    String dateOfBirth = getDate();
                    Date date = DateFormats.parseDate(dateOfBirth);
                    int age = DateFormats.yearsSince(date);
                    if (age < minimumYears) {
                        setShowError(showErrors);
                        return false;
                    } else {
                        Date d = DateFormats.parseDate(dateOfBirth);
                        Calendar cToday = Calendar.getInstance();
                        Calendar cVarDate = Calendar.getInstance();
                        cVarDate.setTime(d);
                        // Rejects a date later than the current moment even when the age check
                        // above passed.
                        if (cVarDate.after(cToday)) {
                            setShowError(showErrors);
                            return false;
                        }
                    }
                } else {
                    setShowError(showErrors);
                    return false;
                }
            } else if (!TextUtils.isEmpty(editText.getText().toString())) {
                if (isValidFormat()) {
                    String dateOfBirth = getDate();
                    Date date = DateFormats.parseDate(dateOfBirth);
                    int age = DateFormats.yearsSince(date);
                    if (age < minimumYears) {
                        setShowError(showErrors);
                        return false;
                    } else {
                        Date d = DateFormats.parseDate(dateOfBirth);
                        Calendar cToday = Calendar.getInstance();
                        Calendar cVarDate = Calendar.getInstance();
                        cVarDate.setTime(d);
                        if (cVarDate.after(cToday)) {
                            setShowError(showErrors);
                            return false;
                        }
                    }
                } else {
                    setShowError(showErrors);
                    return false;
                }
            }
            isValid = true;
            setShowError(false);
        } catch (ParseException e) {
            e.printStackTrace();
            isValid = false;
            setShowError(showErrors);
        }
        return isValid;
    }

    /**
     * Converts the field's text with DateFormats.reformatDate; validate then parses the result.
     */
    public String getDate() throws ParseException {
        return DateFormats.reformatDate(editText.getText().toString());
    }

    /**
     * Parses with MM/dd/yyyy and formats back, accepting only text that survives the round trip
     * unchanged. SimpleDateFormat is lenient by default, so "02/30/2000" parses as March 1,
     * formats as "03/01/2000" and fails. "2/3/2000" fails because it formats as "02/03/2000", and
     * partial text such as "12/31/" throws, is logged, and yields false.
     */
    public final boolean isValidFormat() {
        String dateString = editText.getText().toString();
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            if (!TextUtils.isEmpty(dateString) && dateString.equals(format.format(format.parse(dateString)))) {
                return true;
            }
        } catch (ParseException e) {
            Log.e("DateEditText", String.format("Failed to parse %s", dateString), e);
        }
        return false;
    }

    public void setDOBCallback(DobCallback dobCallback) {
        this.dobCallback = dobCallback;
    }

    public abstract class DateTextWatcher implements TextWatcher {
    }

    public void setMinimumYears(int minimumYears) {
        this.minimumYears = minimumYears;
    }

    public interface DobCallback{
        boolean onDobValidated(boolean isValid);
    }

    /** Keeps the cursor at the end, where the date is typed. */
    public static class SelectionListener implements com.pk.ui.view.PKIEditText.SelectionListener {
        public final DateEditText field;

        public SelectionListener(DateEditText field) {
            this.field = field;
        }

        @Override
        public void onSelectionChanged2(int selStart, int selEnd) {
            // Any tap or selection away from the end snaps back to it; for "12/31", a tap at
            // position 2 moves the cursor to 5. The comparison leaves the cursor alone once it is
            // already at the end.
            int length = field.editText.length();
            if (selStart != length || selEnd != length) {
                field.editText.setSelection(length);
            }
        }
    }
}
