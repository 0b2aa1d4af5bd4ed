package com.synevo.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on a view from reaching the views behind it.
 */
public final class TouchBlocker implements View.OnTouchListener {

    /**
     * One shared instance serves every view; it holds no state.
     */
    private static final TouchBlocker INSTANCE = new TouchBlocker();

    private TouchBlocker() {
    }

    public static void block(View view) {
        view.setOnTouchListener(INSTANCE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every event keeps touches from reaching the views behind, and it also skips
        // this view's own onTouchEvent.
        return true;
    }
}
