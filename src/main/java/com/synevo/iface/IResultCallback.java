package com.synevo.iface;

import android.content.Intent;

/**
 * Receives the result of an activity started for result.
 */
public interface IResultCallback {

    /**
     * resultCode is the activity's result; data may be null.
     */
    void onResult(int resultCode, Intent data);
}
