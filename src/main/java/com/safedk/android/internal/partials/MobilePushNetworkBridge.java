/*
 * Wraps HttpURLConnection.disconnect. It drops the connection's entry from NetworkBridge.a and
 * calls a() on the removed stream, then performs the real disconnect.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.internal.f_2;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;

public class MobilePushNetworkBridge {


    public static void httpUrlConnectionDisconnect(HttpURLConnection thiz) {
        Logger.d("MobilePushNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MobilePushNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        onDisconnect(thiz);
        thiz.disconnect();
    }

    private static void onDisconnect(HttpURLConnection thiz) {
        // Any Throwable thrown during this cleanup is swallowed, so the disconnect in the calling
        // method always runs.
        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");

            // Only connections that had an input stream recorded under them have an entry. For any
            // other connection, remove returns null and nothing more happens.
            f_2 networkInputStream = NetworkBridge.a.remove(thiz);
            if (networkInputStream != null) {
                networkInputStream.a();
            }
        } catch (Throwable e) {
        }
    }
}
