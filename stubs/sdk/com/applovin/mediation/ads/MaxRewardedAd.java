package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppLovin MAX's rewarded ad (MAX is an ad service that can't be had here). An ad
 * loads at once; showing it plays a stand-in video of VIDEO_MILLIS, then the video completes and
 * the user is rewarded. The listener hears each step on the main thread, as MAX reports it.
 */
public class MaxRewardedAd {

    /** How long the stand-in video plays. */
    public static final long VIDEO_MILLIS = 1000;

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad = new MaxAd() {};
    private final MaxReward reward = new MaxReward() {};
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd() {
    }

    /** The one ad of [adUnitId]. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = instances.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd();
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always loads here, so onAdLoadFailed never fires; the real SDK loads over the network and
     * can fail.
     */
    public void loadAd() {
        main.post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    /** Plays the loaded ad; each ad plays once, and an ad not loaded shows nothing. */
    public void showAd() {
        if (!ready) return;
        ready = false;
        MaxRewardedAdListener shown = listener;
        if (shown == null) return;
        main.post(() -> {
            shown.onAdDisplayed(ad);
            shown.onRewardedVideoStarted(ad);
        });
        main.postDelayed(() -> {
            shown.onRewardedVideoCompleted(ad);
            shown.onUserRewarded(ad, reward);
            shown.onAdHidden(ad);
        }, VIDEO_MILLIS);
    }
}
