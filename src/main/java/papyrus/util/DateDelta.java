/*
 * Computes the gap between two instants as separate years, months, days, hours, minutes and
 * seconds, plus a direction flag. The Date overload wraps both dates in default-zone Calendars and
 * passes them on. The Calendar overload orders the pair so the later one is subtracted from, takes
 * field-by-field differences, and then borrows from the next larger unit wherever a field comes
 * out negative.
 */
package papyrus.util;

import java.util.Calendar;
import java.util.Date;

public class DateDelta {
    public int years;
    public int months;
    public int days;
    public int hours;
    public int minutes;
    public int seconds;
    /**
     * Left false when both instants are equal, or when the second argument is the later one.
     */
    public boolean isFuture = false;

    public static DateDelta create(Date start, Date end) {
        Calendar beginCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        beginCalendar.setTime(start);
        endCalendar.setTime(end);
        return create(beginCalendar, endCalendar);
    }

    public static DateDelta create(Calendar endCalendar, Calendar beginCalendar) {

        // The fields always hold the positive difference between the two dates;
        // isFuture is set when the first date is the later one.
        DateDelta delta = new DateDelta();

        int compare = beginCalendar.compareTo(endCalendar);
        // Equal instants return a delta of all zeros.
        if(compare == 0) return delta;
        else if(compare < 0) {
            delta.isFuture = true;
        } else {
            // Swapping makes endCalendar the later instant, so the borrow steps below only ever
            // need to raise negative fields.
            Calendar tmpCal = beginCalendar;
            beginCalendar = endCalendar;
            endCalendar = tmpCal;
        }

        delta.years     = endCalendar.get(Calendar.YEAR) - beginCalendar.get(Calendar.YEAR);
        delta.months    = endCalendar.get(Calendar.MONTH) - beginCalendar.get(Calendar.MONTH);
        delta.days      = endCalendar.get(Calendar.DATE) - beginCalendar.get(Calendar.DATE);
        delta.hours     = endCalendar.get(Calendar.HOUR_OF_DAY) - beginCalendar.get(Calendar.HOUR_OF_DAY);
        delta.minutes   = endCalendar.get(Calendar.MINUTE) - beginCalendar.get(Calendar.MINUTE);
        delta.seconds   = endCalendar.get(Calendar.SECOND) - beginCalendar.get(Calendar.SECOND);

        // Borrows run from seconds up to months so that each decrement is settled by the next
        // step; e.g. 10:00:50 to 10:01:10 gives seconds -40 and minutes 1, which becomes 20 and 0.
        if(delta.seconds < 0) {
            delta.minutes--;
            delta.seconds +=  (beginCalendar.getActualMaximum(Calendar.SECOND)+1);
        }

        if(delta.minutes < 0) {
            delta.hours--;
            delta.minutes += (beginCalendar.getActualMaximum(Calendar.MINUTE)+1);
        }

        if(delta.hours < 0) {
            delta.days--;
            delta.hours += (beginCalendar.getActualMaximum(Calendar.HOUR_OF_DAY)+1);
        }

        // Adds the length of beginCalendar's month rather than a fixed count; e.g. Jan 31 to Mar 1
        // gives months 2 and days -30, which becomes months 1 and days 1.
        if(delta.days < 0) {
            delta.months--;
            delta.days += (beginCalendar.getActualMaximum(Calendar.DATE));
        }

        if(delta.months < 0) {
            delta.years--;
            delta.months += (beginCalendar.getActualMaximum(Calendar.MONTH)+1);
        }

        return delta;
    }
}
