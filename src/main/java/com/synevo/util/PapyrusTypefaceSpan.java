/*
 * A text span that sets its typeface on the paint both when the text is measured and when it is
 * drawn, so the measured widths match what is painted. The typeface is fetched once per span, in
 * the constructor, through the application object rather than a view's context.
 */
package com.synevo.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.synevo.PapyrusApp;

/**
 * Sets a font from assets/font on a span of text.
 */
public class PapyrusTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public PapyrusTypefaceSpan(String fontName) {
        typeface = TypefaceLoader.getTypeface(fontName, PapyrusApp.get());
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
