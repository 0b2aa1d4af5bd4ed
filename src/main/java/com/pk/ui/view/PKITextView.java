/*
 * Text view that reads an optional font asset path and start/end drawables from the
 * StyleableAttrs.PKITextView attributes. It applies the font through TypefaceLoader and keeps the
 * drawables in public fields.
 */
package com.pk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.synevo.ui.view.PapyrusTextView;
import com.synevo.util.TypefaceLoader;
import com.pk.StyleableAttrs;

public class PKITextView extends PapyrusTextView {

    public Drawable startDrawable;
    public Drawable endDrawable;

    public PKITextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is the font, and 1 and 2 are the start and end drawables; the array is recycled
        // in finally even if a read fails.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.PKITextView, 0, 0);
        try {
            String font = ta.getString(0);

            // A missing or empty font leaves the typeface that the parent class set.
            if (!TextUtils.isEmpty(font)) {
                setFont(font);
            }

            startDrawable = ta.getDrawable(1);
            endDrawable = ta.getDrawable(2);
        } finally {
            ta.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean superHandled = super.onTouchEvent(event);
        if (startDrawable != null || endDrawable != null){

        }


        return superHandled;
    }

    @Override
    public void setFont(String assetPath) {
        Typeface tf = TypefaceLoader.getTypeface(assetPath, getContext());

        setTypeface(tf);
    }
}
