/*
 * Lets the user pick a date from a dialog instead of typing one, with the latest choosable date
 * set minimumYears before today. A picked date is written into the field in
 * DateFormats.displayFormat, and isValid only requires the field to be non-empty.
 */
package com.pk.ui.view.fields;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import com.pk.ui.fragment.DatePickers;
import com.pk.util.DateFormats;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

public class DateSelectorEditText extends BaseClickSelectEditText {

    public int minimumYears = 15;

    public DateSelectorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        installClickListener();
    }

    @Override
    public void showPicker() {
        Calendar cal = new GregorianCalendar();
        // With the default of 15, the latest selectable date is today's date 15 years back, and
        // there is no earliest date.
        cal.add(Calendar.YEAR, -1 * minimumYears);

        Date initial = new Date();
        Date max = cal.getTime();
        Date min = null;

        // The cast below needs the view's context to be an Activity; any other context throws
        // ClassCastException when the picker opens.
        DatePickers.newInstance(initial, min, max, new DatePickers.DatePickerListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months start at 0, as GregorianCalendar's constructor expects, so no
                // adjustment is needed.
                Date date = new GregorianCalendar(year, month, day).getTime();
                setText(DateFormats.displayFormat.format(date));
                BaseClickSelectEditText.SelectListener listener = selectListener;
            }
            @Override
            public void onCancel() {
                BaseClickSelectEditText.SelectListener listener = selectListener;
                if (listener != null) {
                    Objects.requireNonNull(listener);
                }
            }
        }).show(((Activity)getContext()).getFragmentManager(), "datePicker");
    }

    @Override
    public boolean isValid() {
        // Shows the error whenever the field is empty, with no option to suppress it.
        boolean valid = !TextUtils.isEmpty(editText.getText());
        setShowError(!valid);
        return valid;
    }

    public void setMinimumYears(int minimumYears) {
        this.minimumYears = minimumYears;
    }
}
