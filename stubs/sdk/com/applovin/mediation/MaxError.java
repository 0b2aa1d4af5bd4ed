package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's error (MAX is an ad service that can't be had here): why an ad did
 * not load or show, by code.
 */
public interface MaxError {
    int getCode();
}
