package com.salesforce.marketingcloud;

import android.util.Log;

/**
 * Stand-in for the Salesforce Marketing Cloud SDK (no package registry serves it): where the
 * SDK's log lines go.
 */
public interface MCLogListener {

    int VERBOSE = Log.VERBOSE;

    void out(int level, String tag, String message, Throwable throwable);

    /** Writes to the Android log. */
    class AndroidLogListener implements MCLogListener {
        @Override
        public void out(int level, String tag, String message, Throwable throwable) {
            Log.println(level, tag, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
        }
    }
}
