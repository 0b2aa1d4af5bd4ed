/*
 * Shows an alert as a separate activity and carries the user's choice back across activities with
 * ResultReceivers whose handlers run on the main looper. Builder puts the texts and a receiver
 * wrapping DialogCallbacks into the intent extras and starts this activity from the current one.
 * setupViews binds the extras to views, and each button or back press sends its result code once
 * and finishes. When a Handle is passed, the alert sends it a receiver of its own, which the
 * Handle later uses to close the alert.
 */
package com.synevo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.synevo.PapyrusApp;
import com.synevo.R;
import com.synevo.util.DialogCallbacks;

/**
 * An alert shown as its own activity: a title, a message and up to two buttons, whose choice goes
 * back to the caller's DialogCallbacks (0 positive, 1 negative, 2 cancel).
 */
public class PapyrusAlertActivity extends PapyrusActivity {

    private static final int POSITIVE = 0;
    private static final int NEGATIVE = 1;
    private static final int CANCEL = 2;

    /**
     * Set to null after the first send, so a second tap before finishing sends nothing.
     */
    private ResultReceiver callbacks;

    @Override
    public int getLayoutID() {
        return R.layout.papyrus_alert;
    }

    @Override
    public void setupViews() {
        // Missing extras give an empty Bundle, so every text is null and every view hidden.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        callbacks = extras.getParcelable("callbacks");
        bindText(R.id.alert_title, extras.getString("title"));
        bindText(R.id.alert_message, extras.getString("message"));
        bindButton(R.id.alert_positive, extras.getString("positive"), POSITIVE);
        bindButton(R.id.alert_negative, extras.getString("negative"), NEGATIVE);

        // Handshake: the alert gives the Handle a receiver that finishes this activity, since the
        // caller holds no reference to the alert itself.
        ResultReceiver handle = extras.getParcelable("handle");
        if (handle != null) {
            Bundle data = new Bundle();
            data.putParcelable("handle", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    finish();
                }
            });
            handle.send(0, data);
        }
    }

    private void bindText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        // For example a null or empty negative text hides that button, leaving one button.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void bindButton(int id, String text, final int result) {
        bindText(id, text);
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(result);
            }
        });
    }

    private void finishWithResult(int result) {
        // Closing through a Handle calls finish directly, so no result is sent in that case.
        if (callbacks != null) callbacks.send(result, null);
        callbacks = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports CANCEL and closes the alert rather than popping content.
        finishWithResult(CANCEL);
    }

    /**
     * Lets the caller close an alert it has shown.
     */
    public static class Handle extends ResultReceiver {

        /**
         * Null until the alert has started and replied, so dismiss before that does nothing.
         */
        private ResultReceiver alert;

        public Handle() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            alert = resultData.getParcelable("handle");
        }

        public void dismiss() {
            if (alert != null) alert.send(0, null);
        }
    }

    public static class Builder {

        /**
         * Shared by every setter; extras stay set if the same Builder is shown again.
         */
        private final Bundle args = new Bundle();

        public Builder title(@StringRes int title) {
            return title(text(title));
        }

        public Builder title(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder message(@StringRes int message) {
            return message(text(message));
        }

        public Builder message(String message) {
            args.putString("message", message);
            return this;
        }

        public Builder positive(@StringRes int positive) {
            return positive(text(positive));
        }

        public Builder positive(String positive) {
            args.putString("positive", positive);
            return this;
        }

        public Builder negative(@StringRes int negative) {
            return negative(text(negative));
        }

        public Builder negative(String negative) {
            args.putString("negative", negative);
            return this;
        }

        public Builder callbacks(final DialogCallbacks callbacks) {
            args.putParcelable("callbacks", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // Without DialogCallbacks results are dropped; any code other than 0 or 1
                    // counts as cancel.
                    if (callbacks == null) return;
                    if (resultCode == POSITIVE) callbacks.onPositive();
                    else if (resultCode == NEGATIVE) callbacks.onNegative();
                    else callbacks.onCancel();
                }
            });
            return this;
        }

        public void show() {
            show(null);
        }

        public void show(Handle handle) {
            // The Handle travels as a Parcelable extra; being a ResultReceiver, it can be called
            // back from the alert.
            if (handle != null) args.putParcelable("handle", handle);
            Activity current = PapyrusApp.currentActivity();
            Context context = current != null ? current : PapyrusApp.get();
            Intent intent = new Intent(context, PapyrusAlertActivity.class).putExtras(args);
            // Starting from the application context needs NEW_TASK.
            if (current == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        private static String text(@StringRes int id) {
            // An id of 0 gives null text, which hides that view in the alert.
            return id == 0 ? null : PapyrusApp.get().getString(id);
        }
    }
}
