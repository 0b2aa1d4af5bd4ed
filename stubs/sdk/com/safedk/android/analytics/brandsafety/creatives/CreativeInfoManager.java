package com.safedk.android.analytics.brandsafety.creatives;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SafeDK SDK's creative inspection, which no package registry serves: every
 * stream passes through unchanged.
 */
public final class CreativeInfoManager {

    private CreativeInfoManager() {
    }

    public static InputStream a(String sdk, String url, InputStream stream, Map<String, List<String>> headers) {
        return stream;
    }

    public static OutputStream a(String sdk, String url, OutputStream stream) {
        return stream;
    }

    public static FileOutputStream a(String sdk, String fileName, FileOutputStream stream) {
        return stream;
    }
}
