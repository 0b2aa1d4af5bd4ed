package com.synevo.util;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports the text once it has stopped changing for the given time. textChanged runs on a timer
 * thread, not on the UI thread.
 */
public abstract class TimeoutTextWatcher implements TextWatcher {

    private final int timeoutMs;
    private Timer timer;

    public TimeoutTextWatcher(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public abstract void textChanged(String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        // Each edit cancels the pending report, so only text that stays unchanged for [timeoutMs]
        // is reported.
        if (timer != null) timer.cancel();
        // Copied now, because the Editable can change again after this returns.
        final String text = s.toString();
        // A cancelled Timer takes no new tasks, so each edit makes a new one.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                textChanged(text);
            }
        }, timeoutMs);
    }
}
