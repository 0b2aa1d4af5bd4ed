package com.dynatrace.android.callback;

/**
 * Stand-in for the Dynatrace agent's instrumentation callbacks, which no package registry serves:
 * the app's instrumented calls stay and do nothing.
 */
public final class Callback {

    private Callback() {
    }

    public static void onPageSelected_enter(int position) {
    }

    public static void onPageSelected_exit() {
    }
}
