package com.safedk.android.internal.partials;

import com.safedk.android.internal.f_2;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the SafeDK SDK's shared network bridge state, which no package registry serves:
 * the watched stream of each open connection.
 */
public final class NetworkBridge {

    public static final Map<HttpURLConnection, f_2> a = new WeakHashMap<>();

    private NetworkBridge() {
    }
}
