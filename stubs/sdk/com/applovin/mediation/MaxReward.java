package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's reward of a rewarded ad (MAX is an ad service that can't be had
 * here). The app counts rewards on its server, so it reads nothing from it.
 */
public interface MaxReward {
}
