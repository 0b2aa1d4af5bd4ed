/*
 * Holds the Application as a static singleton set in onCreate and follows activity lifecycle
 * callbacks to remember, weakly, which activity is current; get() returns null before onCreate
 * runs.
 */
package com.synevo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The Application the framework stands on: reachable statically, and tracks the activity in the
 * foreground so that navigation can start from it.
 */
public class PapyrusApp extends Application implements Application.ActivityLifecycleCallbacks {

    private static PapyrusApp instance;
    /**
     * Weak, so a remembered activity can still be garbage collected after it goes away.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static PapyrusApp get() {
        return instance;
    }

    /**
     * The activity most recently created or resumed, or null when none is alive.
     */
    public static Activity currentActivity() {
        return currentActivity.get();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the service is missing or no network is active.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        currentActivity = new WeakReference<>(null);
        // Registering itself makes the callbacks below follow every activity of the application.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume counts as well as creation, so returning to an earlier activity makes it current
        // again.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the recorded one, so a newer activity that
        // has already become current is kept.
        if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
    }
}
