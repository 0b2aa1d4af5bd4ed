package com.safedk.android.internal;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Stand-in for the SafeDK SDK's watched network stream, which no package registry serves: a
 * plain pass-through stream told which connection it reads and when that is closed.
 */
public class f_2 extends FilterInputStream {

    public f_2(InputStream in) {
        super(in);
    }

    /** The connection this stream reads. */
    public void a(HttpURLConnection connection) {
    }

    /** The connection was closed. */
    public void a() {
    }
}
