/*
 * Runs a dialog as a full-screen activity that inflates the caller's layout into a shared frame,
 * fades in, and reports how it closed through a ResultReceiver read from the launching intent's
 * extras. The Builder stores that receiver. Its codes 0, 1 and any other value reach onPositive,
 * onNegative and onCancel on the main thread. A second receiver passed under "handle" gets back an
 * InternalHandle, and sending that handle code 1 cancels the dialog. Each of dismiss, cancel and
 * finishWithResult closes the dialog through fadeOutAndFinish.
 */
package com.pk.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.kwiktrip.R;
import com.synevo.ui.activity.PapyrusActivity;
import com.synevo.util.Animations;
import com.synevo.util.DialogCallbacks;

import java.lang.ref.WeakReference;

public abstract class DialogActivity extends PapyrusActivity {

    /**
     * Matches the code that the Builder's receiver turns into onPositive.
     */
    public static final int DEFAULT_RESULT = 0;

    public ViewGroup rootView;
    public ViewGroup contentContainer;
    /**
     * Only taps on the root view check this flag; back presses go straight to cancel.
     */
    public boolean cancelable = true;
    public ResultReceiver resultReceiver = null;

    @Override
    public int getLayoutID() {
        final int layoutID = getIntent().getExtras().getInt("layoutID");
        // A missing "layoutID" extra reads as 0, so the dialog falls back to dialog_kt.
        return layoutID == 0 ? R.layout.dialog_kt : layoutID;
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        // Without extras there is no receiver or layout to read, so the activity closes before any
        // view is set.
        if (bundle == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_dialog);
        rootView = findViewById(R.id.dialog_root);
        contentContainer = findViewById(R.id.dialog_content);
        // The subclass layout is attached inside dialog_content, while rootView holds the rest of
        // the window and takes the outside taps.
        LayoutInflater.from(this).inflate(getLayoutID(), contentContainer, true);
        // Zero animation ids turn off the window transition, so the fade-in is the only animation.
        overridePendingTransition(0, 0);

        //Set the resultReceiver
        resultReceiver = bundle.getParcelable("resultReceiver");

        //Send an internal handle back through the given receiver. The handle lets
        //the caller cancel this dialog.
        final ResultReceiver handle = bundle.getParcelable("handle");
        if (handle != null) {

            final Bundle b = new Bundle();
            // The caller gets code 0 with this handle in the bundle and can keep it to cancel the
            // dialog later.
            final InternalHandle internalHandle = new InternalHandle(DialogActivity.this);
            b.putParcelable("handle", internalHandle);
            handle.send(0, b);
        }

        rootView.setOnClickListener(new DistanceFilterCallback(this));

        // Subclasses bind their views here, after the content is inflated and before the fade-in
        // starts.
        onDialogReady();
        Animations.fadeIn(rootView);
    }

    public void onDialogReady() {

    }

    /**
     * Closes the dialog without reporting a result to the creator.
     */
    public void dismiss() {
        // No code reaches the receiver, so the listener gets no callback at all.
        fadeOutAndFinish();
    }

    public void fadeOutAndFinish() {
        Animations.fadeOut(rootView, new OptionSelectorDialog.FinishTask(this));

    }

    /**
     * Cancels the dialog and sends the result code back to whoever created it
     */
    public void cancel() {
        if (resultReceiver != null) {
            // Code 2 falls into the Builder's else branch, so the listener gets onCancel.
            resultReceiver.send(2, null);
        }
        fadeOutAndFinish();
    }

    /**
     * Sends the result code back to whoever created it
     */
    public void finishWithResult(final int result) {
        // For example, a result of 0 calls onPositive, 1 calls onNegative, and any other value
        // calls onCancel.
        if (resultReceiver != null) {
            resultReceiver.send(result, null);
        }
        fadeOutAndFinish();
    }

    public static class Builder<T extends DialogCallbacks> {

        public Bundle args;

        public Builder() {
            args = new Bundle();
        }

        public Builder<T> setCallbacks(final T listener) {
            // The receiver's Handler runs on the main looper, so callbacks arrive on the main
            // thread. With a null listener every code does nothing.
            args.putParcelable("resultReceiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == 0) {
                        if (listener != null) {
                            listener.onPositive();
                        }
                    } else if (resultCode == 1) {
                        if (listener != null) {
                            listener.onNegative();
                        }
                    } else {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                }
            });
            return this;
        }

        public void start(final Bundle extra) {
            throw new NullPointerException();
        }

        @Deprecated
        public Builder<T> setLayoutId(@LayoutRes final int layoutId) {
            // Read back by getLayoutID, where 0 means the default layout.
            args.putInt("layoutID", layoutId);
            return this;
        }

    }

    public static class InternalHandle extends ResultReceiver {

        /**
         * Held weakly so an outstanding handle does not keep a finished activity reachable; once
         * it has been collected, codes are ignored.
         */
        public final WeakReference<DialogActivity> activityRef;

        public InternalHandle(final DialogActivity activity) {
            super(new Handler(Looper.getMainLooper()));
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceiveResult(final int code, final Bundle data) {

            // Cancel operation has been sent from an external source:
            final DialogActivity activity = activityRef.get();
            if (activity != null) {
                // Only code 1 acts, and cancel still sends code 2 to the dialog's own result
                // receiver.
                if (code == 1) {
                    activity.cancel();
                }
            }
        }
    }

    /** A tap outside the dialog cancels it, unless it is not cancelable. */
    public static class DistanceFilterCallback implements android.view.View.OnClickListener {
        public final DialogActivity activity;

        public DistanceFilterCallback(DialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(android.view.View v) {
            if (activity.cancelable) {
                activity.cancel();
            }
        }
    }
}
