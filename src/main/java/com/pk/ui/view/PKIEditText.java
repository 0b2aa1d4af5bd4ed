/*
 * EditText that sets fixed padding, clears its background, loads a typeface from an asset path
 * given in a styled attribute (with a Roboto regular asset as the default), and turns off
 * suggestions. Every listener in selectionListeners gets each selection change, in list order.
 */
package com.pk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.kwiktrip.R;
import com.synevo.util.Res;
import com.synevo.util.TypefaceLoader;
import com.pk.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

public class PKIEditText extends EditText {

    public List<SelectionListener> selectionListeners = new ArrayList<>();

    public PKIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The top inset (20) is larger than the other three sides (15).
        setPadding(Res.dpi(15), Res.dpi(20), Res.dpi(15), Res.dpi(15));
        setBackgroundResource(R.color.transparent);

        if (attrs != null) {
            // Index 3 of StyleableAttrs.PKIEditText holds the font asset path; the finally block
            // recycles the TypedArray even if reading fails.
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.PKIEditText, 0, 0);
            try {
                String font = ta.getString(3);

                if (TextUtils.isEmpty(font)) {
                    font = "roboto/roboto_regular.ttf"; // todo : turn into string resource?
                }

                setFont(font);
            } finally {
                ta.recycle();
            }
        }

        // OR-ing keeps whatever input type the XML set and only adds the no-suggestions flag.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Field initialisers run after the superclass constructor, so any call made during it sees
     * selectionListeners still null; the check covers that case.
     */
    @Override public void onSelectionChanged(int selStart, int selEnd) {
        if (selectionListeners != null) {
            for (SelectionListener l : selectionListeners) {
                l.onSelectionChanged2(selStart, selEnd);
            }
        }
    }

    public void setFont(String assetPath) {
        Typeface tf = TypefaceLoader.getTypeface(assetPath, getContext());

        setTypeface(tf);
    }

    public interface SelectionListener {
        void onSelectionChanged2(int selStart, int selEnd);
    }
}
