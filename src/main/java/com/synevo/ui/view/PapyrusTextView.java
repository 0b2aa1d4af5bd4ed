package com.synevo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.synevo.util.TypefaceLoader;

/**
 * A TextView whose font can be set by the name of a file in assets/font.
 */
public class PapyrusTextView extends AppCompatTextView {

    public PapyrusTextView(Context context) {
        super(context);
    }

    public PapyrusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PapyrusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * fontName is a file name in assets/font, looked up through TypefaceLoader with this view's
     * context.
     */
    public void setFont(String fontName) {
        setTypeface(TypefaceLoader.getTypeface(fontName, getContext()));
    }
}
