package com.synevo.util;

import java.util.Calendar;
import java.util.Date;

public class DateDelta
{
    public int years;
    public int months;
    public int days;
    public int hours;
    public int minutes;
    public int seconds;
    public boolean isFuture;

    /**
     * Takes the values of the calendars and calculates the difference of dates
     * @param _start
     * @param _end
     * @return a {@link DateDelta} instance
     */
    public static DateDelta create (Calendar _start, Calendar _end)
    {
        DateDelta delta = new DateDelta ();
        Calendar first;
        Calendar second;
        // A negative result means _end is before _start, which is treated as a future delta.
        int compare = _end.compareTo (_start);

        // Equal instants return all fields zero with isFuture false.
        if (compare == 0)
        {
            return delta;
        }
        else if (compare < 0)
        {
            // Delta for future
            // start is ahead and end is behind
            delta.isFuture = true;
            first = _start;
            second = _end;
        }
        else
        {
            // Delta for past
            // start is behind and end is ahead
            first = _end;
            second = _start;
        }

        // first is always the later calendar, so after the borrows below every field is zero or
        // positive.
        delta.years = first.get (Calendar.YEAR) - second.get (Calendar.YEAR);
        delta.months = first.get (Calendar.MONTH) -
                second.get (Calendar.MONTH);
        delta.days = first.get (Calendar.DAY_OF_MONTH) -
                second.get (Calendar.DAY_OF_MONTH);
        delta.hours = first.get (Calendar.HOUR_OF_DAY) -
                second.get (Calendar.HOUR_OF_DAY);
        delta.minutes = first.get (Calendar.MINUTE) -
                second.get (Calendar.MINUTE);
        delta.seconds = first.get (Calendar.SECOND) -
                second.get (Calendar.SECOND);

            /* If any value is negative, get the 'case' maximum value
             * then add that to the negative value.
             * Lower value is subtracted by 1
             */
        if (delta.seconds < 0)
        {
            // Borrows run from seconds upward so each carry can push the next larger field
            // negative and be fixed in turn. For example, 10s minus 50s gives -40, which becomes
            // 20 with one minute borrowed.
            delta.minutes--;
            delta.seconds += second.getActualMaximum (Calendar.SECOND) + 1;
        }
        if (delta.minutes < 0)
        {
            delta.hours--;
            delta.minutes += second.getActualMaximum (Calendar.MINUTE) + 1;
        }
        if (delta.hours < 0)
        {
            delta.days--;
            delta.hours += second.getActualMaximum (Calendar.HOUR_OF_DAY) + 1;
        }
        if (delta.days < 0)
        {
            delta.months--;
            // The borrowed month uses the length of the earlier calendar's month. If that calendar
            // falls in a 28-day February, 28 is added.
            delta.days += second.getActualMaximum (Calendar.DAY_OF_MONTH);
        }
        if (delta.months < 0)
        {
            delta.years--;
            // MONTH is zero-based with a maximum of 11, so this adds 12.
            delta.months += second.getActualMaximum (Calendar.MONTH) + 1;
        }

        return delta;
    }

    /**
     * Accepts start & end dates
     * @param _start
     * @param _end
     * @return {@link com.synevo.util.DateDelta} instance
     */
    public static DateDelta create (Date _start, Date _end)
    {
        // Both calendars use the default time zone and locale, which decide the field values being
        // compared.
        Calendar start = Calendar.getInstance ();
        Calendar end = Calendar.getInstance ();
        start.setTime (_start);
        end.setTime (_end);
        return create (start, end);
    }
}
