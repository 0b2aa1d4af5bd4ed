/*
 * Inflates a discount layout with a cents value, a cents symbol, an additional discount and a
 * card-discount row, then applies optional XML attributes. Before any setter runs, the constructor
 * saves the text size, margins and symbol text of the inflated cents view. setFuelDiscount
 * switches the cents view between a cents style and a currency style and uses those saved values
 * to switch back. The card-discount row is shown unless the attribute turns it off.
 */
package com.pk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwiktrip.R;
import com.synevo.ui.view.PapyrusTextView;
import com.synevo.util.Res;
import com.pk.StyleableAttrs;

/**
 * Displays a fuel discount in cents together with an
 * optional additional card discount
 */

public class FuelDiscountTextView extends FrameLayout {

    @BindView(R.id.cents)
    public PapyrusTextView cents;

    @BindView(R.id.cents_symbol)
    public PapyrusTextView cents_symbol;

    @BindView(R.id.additional_discount)
    public PapyrusTextView additionalDiscount;

    @BindView(R.id.linearLayoutCardDiscount)
    public LinearLayout linearLayoutCardDiscount;

    /**
     * Stored in pixels, matching the COMPLEX_UNIT_PX unit used when it is restored.
     */
    private float centsTextSizePx;
    private int centsMarginLeft, centsMarginTop, centsMarginRight, centsMarginBottom;
    private CharSequence centsSymbolText;

    public FuelDiscountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_fuel_discount_textview, this, true);
        ButterKnife.bind(this, this);

        // Keep the inflated cents layout so the cents branch can restore it.
        centsTextSizePx = cents.getTextSize();
        // The cast requires the cents view's layout params to carry margins.
        ViewGroup.MarginLayoutParams initialParams = (ViewGroup.MarginLayoutParams) cents.getLayoutParams();
        centsMarginLeft = initialParams.leftMargin;
        centsMarginTop = initialParams.topMargin;
        centsMarginRight = initialParams.rightMargin;
        centsMarginBottom = initialParams.bottomMargin;
        centsSymbolText = cents_symbol.getText();

        // Attribute index 1 is the fuel discount, 0 is the additional discount, and 2 is the
        // card-discount flag, which defaults to true; they are read only after the cents defaults
        // are saved.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableAttrs.FuelDiscountTextView, 0, 0);
        if(attributes.hasValue(1)) setFuelDiscount(attributes.getInteger(1, 0));
        if(attributes.hasValue(0)) setAdditionalDiscount(attributes.getInteger(0, 0));
        if(attributes.getBoolean(2, true)) showCardDiscount(); else hideCardDiscount();
        // The TypedArray is returned for reuse and must not be read after this call.
        attributes.recycle();

    }

    public void hideCardDiscount() {
        this.linearLayoutCardDiscount.setVisibility(GONE);
    }

    public void showCardDiscount(){
        this.linearLayoutCardDiscount.setVisibility(VISIBLE);
    }

    /**
     * Shows the plain integer text; a null value fails at toString.
     */
    public void setAdditionalDiscount(Integer additionalDiscount) {
        this.additionalDiscount.setText(additionalDiscount.toString());
    }

    public void setFuelDiscount(Integer fuelDiscount) {
        // Values under 100 show as cents with the symbol, so 25 shows 25; 100 and up go to the
        // currency formatter as dollars, so 150 passes 1.5.
        if (fuelDiscount < 100) {
            ViewGroup.MarginLayoutParams centsParams = (ViewGroup.MarginLayoutParams) cents.getLayoutParams();
            // Restores the saved margins, size and symbol, undoing whatever the currency branch
            // changed on an earlier call.
            centsParams.setMargins(centsMarginLeft, centsMarginTop, centsMarginRight, centsMarginBottom);
            cents.setLayoutParams(centsParams);
            cents.setTextSize(TypedValue.COMPLEX_UNIT_PX, centsTextSizePx);
            cents_symbol.setText(centsSymbolText);
            cents.setText(fuelDiscount.toString());
            cents_symbol.setVisibility(VISIBLE);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cents.getLayoutParams();
            params.setMargins(0, 0, 0, Res.dpi(10));
            cents.setLayoutParams(params);
            // This size is in dp, while the cents branch restores its saved size in pixels.
            cents.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
            cents_symbol.setText("");
            cents_symbol.setVisibility(GONE);
            cents.setText(CurrencyTextView.CurrencyFormatter.format(fuelDiscount / 100.0));
        }
    }
}
