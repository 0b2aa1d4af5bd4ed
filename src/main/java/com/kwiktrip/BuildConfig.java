package com.kwiktrip;

/** Build settings that the Android build would generate; this build has one flavour. */
public final class BuildConfig {
    public static final String FLAVOR = "base";
}
