/*
 * Holds the app's styleable arrays from R under the names its views use. A view passes one of
 * these arrays to obtainStyledAttributes and reads each value by its index in that array. The
 * private constructor keeps the class from being instantiated.
 */
package com.pk;

import com.kwiktrip.R;

/**
 * The attribute sets the app's views read, in the index order they read them (res/values/attrs.xml
 * declares each in that order).
 */
public final class StyleableAttrs {

    /**
     * Unlike the other fields, this one has a name of its own for BaseEditTextWithHint.
     */
    public static final int[] EDIT_TEXT_ATTRS = R.styleable.BaseEditTextWithHint;
    public static final int[] FuelDiscountTextView = R.styleable.FuelDiscountTextView;
    public static final int[] MessageSwipeLayout = R.styleable.MessageSwipeLayout;
    public static final int[] PKIEditText = R.styleable.PKIEditText;
    public static final int[] PKIRadioButton = R.styleable.PKIRadioButton;
    public static final int[] PKITextView = R.styleable.PKITextView;
    public static final int[] TabIndicatorView = R.styleable.TabIndicatorView;
    public static final int[] ticketView = R.styleable.ticketView;
    public static final int[] creditCardOverviewItem = R.styleable.creditCardOverviewItem;
    public static final int[] moreOption = R.styleable.moreOption;
    public static final int[] settingsOption = R.styleable.settingsOption;
    public static final int[] HorizontalStepGraph = R.styleable.HorizontalStepGraph;

    private StyleableAttrs() {
    }
}
