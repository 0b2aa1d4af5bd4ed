package com.pk.data.model.rewards;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Credits sort by parsed expirationDate, falling back to the raw string when it does not parse.
 */
public class RewardCredit implements Comparable<RewardCredit> {
    public String name;
    public String points;
    public String expirationDate;

    /**
     * SimpleDateFormat is not thread-safe, and these instances are shared statically by every
     * RewardCredit; call them from one thread only.
     */
    private static SimpleDateFormat inFormat = new SimpleDateFormat("M/d/yyyy hh:mm:ss aa", Locale.US);
    private static SimpleDateFormat outFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

    @Override
    public int compareTo(@NonNull RewardCredit rewardCredit) {
        // Compares parsed dates, falling back to plain string comparison when either side does
        // not parse; a null expirationDate on either side throws.
        try {
            return inFormat.parse(this.expirationDate).compareTo(inFormat.parse(rewardCredit.expirationDate));
        } catch (ParseException e) {
            return this.expirationDate.compareTo(rewardCredit.expirationDate);
        }
    }

    /**
     * Turns an input like "3/7/2024 05:30:00 PM" into "Mar 07, 2024", or returns null when the
     * text does not match the input pattern.
     */
    public String formattedExpirationDate() {
        try {
            Date date = inFormat.parse(expirationDate);
            return outFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int points() {
        // Throws NumberFormatException when points is null, empty, or not an integer.
        return Integer.parseInt(points);
    }
}
