/*
 * Static wrappers for URLConnection and HttpURLConnection calls. Each one logs the call, performs
 * the real operation, and passes the stream, URL and headers to CreativeInfoManager.a together
 * with a fixed package string. An input stream of type f_2 that comes from an HttpURLConnection is
 * recorded in NetworkBridge.a under its connection. httpUrlConnectionDisconnect removes that entry
 * and calls a() on the stream before the real disconnect. For any 2xx code,
 * httpUrlConnectionGetResponseCode also passes the input stream and headers on.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f_2;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class DynatraceNetworkBridge {

    public static InputStream urlConnectionGetInputStream(URLConnection thiz) throws IOException {
        Logger.d("DynatraceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/DynatraceNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        String url = thiz.getURL().toString();

        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream : " + url);
        Map<String, List<String>> responseHeadersMap = thiz.getHeaderFields();
        InputStream originInputStream = null;
        // A failing getInputStream is logged and then thrown on to the caller.
        try {
            originInputStream = thiz.getInputStream();
        } catch (Throwable t) {
            Logger.d("SafeDKNetwork", "Exception in urlConnectionGetInputStream : " + t.getMessage());
            throw t;
        }

        // The caller gets back whatever CreativeInfoManager.a returns, not the original stream.
        InputStream inputStream = CreativeInfoManager.a("com.dynatrace", url, originInputStream, responseHeadersMap);

        // Remember the wrapping stream per connection so a disconnect can notify it
        if (thiz instanceof HttpURLConnection && inputStream instanceof f_2) {
            // Only when both casts hold is the pair recorded; otherwise the stream is returned
            // without being tracked.
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + thiz
                    + " and stream: " + inputStream);
            f_2 networkInputStream = (f_2) inputStream;
            HttpURLConnection httpUrlConnection = (HttpURLConnection) thiz;

            NetworkBridge.a.put(httpUrlConnection, networkInputStream);
            networkInputStream.a(httpUrlConnection);
        }

        return inputStream;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection thiz) throws IOException {
        Logger.d("DynatraceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/DynatraceNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

        // getOutputStream runs before the URL is logged, so if it throws an IOException, only the
        // first log line has been written.
        OutputStream outputstream = thiz.getOutputStream();
        String url = thiz.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + url);

        // The caller writes to the stream CreativeInfoManager.a returns, not to the connection's
        // own stream.
        return CreativeInfoManager.a("com.dynatrace", url, outputstream);

    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection thiz) throws IOException {
        Logger.d("DynatraceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/DynatraceNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int responseCode = thiz.getResponseCode();
        // The range covers 200 through 299, so a 204 takes this branch while a 301 or 404 just
        // returns the code. The stream returned by CreativeInfoManager.a here is discarded.
        if (responseCode >= 200 && responseCode < 300) {
            String url = thiz.getURL().toString();
            Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + url);

            CreativeInfoManager.a("com.dynatrace", url, thiz.getInputStream(), thiz.getHeaderFields());
        }

        return responseCode;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection thiz) {
        Logger.d("DynatraceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/DynatraceNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        // onDisconnect catches every Throwable, so the real disconnect still runs when the cleanup
        // fails.
        onDisconnect(thiz);
        thiz.disconnect();
    }

    private static void onDisconnect(HttpURLConnection thiz) {
        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");

            // remove both fetches and deletes the entry, so a second disconnect of the same
            // connection finds null and does nothing further.
            f_2 networkInputStream = NetworkBridge.a.remove(thiz);
            if (networkInputStream != null) {
                networkInputStream.a();
            }
        } catch (Throwable e) {
        }
    }
}
