/*
 * Static helpers that animate a view's alpha, translation or height over a fixed 250 ms. The alpha
 * and translation helpers use the view's ViewPropertyAnimator, which keeps its listener between
 * animations. fadeIn and slideInTop therefore reset it to null, so a pending fadeOut end handler
 * does not hide the view. shrink and grow drive the layout height through a ValueAnimator and hide
 * the view when the target height is 0.
 */
package com.synevo.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Short view animations used across the screens.
 */
public final class Animations {

    private static final long DURATION = 250;

    private Animations() {
    }

    public static void fadeIn(View view) {
        // Starting from alpha 0 makes the fade run even if the view was already fully visible.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION).setListener(null);
    }

    public static void fadeOut(View view) {
        fadeOut(view, null);
    }

    /**
     * Fades the view out, hides it, then runs [then] when it is given.
     */
    public static void fadeOut(final View view, final Runnable then) {
        view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator keeps this listener, so it is removed before a later animation on
                // the same view reuses the animator.
                view.animate().setListener(null);
                view.setVisibility(View.GONE);
                // Alpha goes back to 1 once the view is hidden, so a plain setVisibility(VISIBLE)
                // later shows it fully.
                view.setAlpha(1f);
                if (then != null) then.run();
            }
        });
    }

    /**
     * Slides the view in from above its place.
     */
    public static void slideInTop(View view) {
        view.setVisibility(View.VISIBLE);
        // The offset is the view's height plus its top, so it starts just above its parent's top
        // edge. For example, height 100 and top 40 give -140, which puts the view's bottom at the
        // parent's top (40 - 140 + 100 = 0).
        view.setTranslationY(-view.getHeight() - view.getTop());
        view.animate().translationY(0f).setDuration(DURATION).setListener(null);
    }

    /**
     * Animates the view's height down to 0, then hides it.
     */
    public static void shrink(final View view) {
        // This starts from the current laid-out height, so a view not yet laid out (height 0)
        // animates from 0 to 0 and is simply hidden.
        animateHeight(view, view.getHeight(), 0);
    }

    /**
     * Shows the view and animates its height from 0 to [height] pixels.
     */
    public static void grow(View view, int height) {
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, height);
    }

    private static void animateHeight(final View view, int from, final int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Each frame sets a fixed pixel height, so after grow the view keeps that height
                // instead of wrap_content. After shrink it stays at 0 until something sets its
                // height again.
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an animation to 0 hides the view; grow leaves it visible at its final
                // height.
                if (to == 0) view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
}
