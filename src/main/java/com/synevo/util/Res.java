/*
 * Static lookups of strings, plurals, colours, drawables and dp sizes. All of them are resolved
 * through the object that PapyrusApp.get() returns, so no view or activity is needed.
 */
package com.synevo.util;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.synevo.PapyrusApp;

/**
 * Resource lookups through the application context.
 */
public final class Res {

    private Res() {
    }

    public static String string(@StringRes int id) {
        return PapyrusApp.get().getString(id);
    }

    public static String string(@StringRes int id, Object... args) {
        return PapyrusApp.get().getString(id, args);
    }

    public static String plural(@PluralsRes int id, int count, Object... args) {
        // With no format arguments, the count itself fills the plural's placeholder; for example,
        // plural(id, 3) formats with {3}. Passing args replaces this, so args must include the
        // count when the string shows it.
        if (args.length == 0) args = new Object[]{count};
        return PapyrusApp.get().getResources().getQuantityString(id, count, args);
    }

    public static int color(@ColorRes int id) {
        return ContextCompat.getColor(PapyrusApp.get(), id);
    }

    public static Drawable drawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(PapyrusApp.get(), id);
    }

    /**
     * Density-independent pixels to pixels.
     */
    public static float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                PapyrusApp.get().getResources().getDisplayMetrics());
    }

    public static int dpi(int dp) {
        // The result is rounded to the nearest pixel. For example, 10 dp at density 2.625 is
        // 26.25, which gives 26.
        return Math.round(dp(dp));
    }
}
