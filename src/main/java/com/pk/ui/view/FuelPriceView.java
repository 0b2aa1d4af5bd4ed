/*
 * Inflates a price layout and binds its dollars, cents and fuel-type text views. setAmount splits
 * a number at its decimal point into the two price views, and setFuelType sets the label, which
 * the constructor allows to wrap over any number of lines.
 */
package com.pk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwiktrip.R;

import java.util.regex.Pattern;

/**
 * Reusable View that shows a fuel price, split into
 *  dollars and cents, together with its fuel type
 */

public class FuelPriceView extends LinearLayout {

    public LayoutInflater inflater;

    @BindView(R.id.dollars)
    public TextView dollars;

    @BindView(R.id.cents)
    public TextView cents;

    @BindView(R.id.fuelType)
    public TextView fuelType;


    public FuelPriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_fuel_price, this, true);
        ButterKnife.bind(this, this);
        fuelType.setSingleLine(false);
        fuelType.setMaxLines(Integer.MAX_VALUE);
    }

    public void setAmount(Double amount) {
        // split takes a regex, so the dot is quoted; 3.49 gives 3 and .49, but Double.toString
        // drops trailing zeros, so 3.5 shows .5 and 3.0 shows .0.
        String[] amountArray = amount.toString().split(Pattern.quote("."));
        dollars.setText(amountArray[0]);
        cents.setText(String.format(".%s", amountArray[1]));
    }

    public void setFuelType(String fuelType) {
        this.fuelType.setText(fuelType);
    }


}
