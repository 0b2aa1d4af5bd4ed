package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's ad handle (MAX is an ad service that can't be had here): the ad a
 * listener callback is about. The app reads nothing from it.
 */
public interface MaxAd {
}
