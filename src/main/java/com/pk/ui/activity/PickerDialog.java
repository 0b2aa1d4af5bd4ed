/*
 * Shows a single-choice dialog as its own activity. onCreate reads the title, option list,
 * preselected option, button labels and an optional ResultReceiver from the intent extras, fills
 * the views and fades in. Builder packs those extras and starts the activity for a result, and
 * ResultListener passes a RESULT_OK result's "selected" string to the builder's callback. Every
 * exit path sets the result first and then fades out; the activity finishes when the fade ends.
 * The current choice lives in PickerAdapter.selectedItem, which the positive button reads when
 * clicked.
 */
package com.pk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kwiktrip.R;
import com.synevo.iface.IResultCallback;
import com.synevo.ui.activity.PapyrusActivity;
import com.synevo.util.Animations;
import com.synevo.util.Res;
import com.synevo.util.TouchBlocker;
import com.pk.ui.adapter.PickerAdapter;
import com.pk.ui.dialog.OptionSelectorDialog;
import com.pk.ui.view.DividerDecoration;
import com.pk.util.PickerResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PickerDialog extends Activity {
    /**
     * Result code used when sending the InternalHandle to the caller's receiver. InternalHandle
     * treats code 1, not this one, as a close request.
     */
    public static final int NO_RESULT_CODE = 0;

    public View alertView;
    public View alertDialog;
    public TextView alertTitle;
    public RecyclerView alertOptions;
    public TextView positiveButton;
    public TextView negativeButton;
    
    public PickerAdapter adapter;

    /**
     * The activity finishes only after the fade-out ends, through FinishTask, so the exit
     * animation is not cut short.
     */
    public void fadeOutAndFinish () {
        Animations.fadeOut(alertView, new OptionSelectorDialog.FinishTask(this));
    }

    @Override
    public void onBackPressed () {
        // Back press reports code 2, the same cancel code as the negative button and the backdrop,
        // so ResultListener makes no callback. super is not called, so finishing waits for the
        // fade.
        setResult(2);
        fadeOutAndFinish();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        // Without extras there is nothing to show, so the activity finishes before any layout is
        // inflated.
        if (extras == null) {
            finish();
            return;
        }

        setContentView(R.layout.dialog_picker);
        // Turns off the window transition so the fade-in below is the only entry animation.
        overridePendingTransition(0, 0);

        alertView = findViewById(R.id.alert_view);
        alertDialog = findViewById(R.id.alert_dialog);
        alertTitle = findViewById(R.id.alert_title);
        alertOptions = findViewById(R.id.alert_options);
        positiveButton = findViewById(R.id.button_positive);
        negativeButton = findViewById(R.id.button_negative);

        String title = extras.getString("title");
        ArrayList<String> options = extras.getStringArrayList("options");
        String selected = extras.getString("selected");
        String positive = extras.getString("positive");
        String negative = extras.getString("negative");
        ResultReceiver handle = extras.getParcelable("handle");

        // A caller that supplied a receiver gets an InternalHandle back under the same "handle"
        // key. It can later send code 1 to that handle to close this dialog from outside.
        if (handle != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("handle", new InternalHandle(this));
            handle.send(NO_RESULT_CODE, bundle);
        }

        // A missing or empty title hides the title view rather than leaving a blank row. Both
        // button labels below follow the same rule.
        if (TextUtils.isEmpty(title)) {
            alertTitle.setVisibility(View.GONE);
        } else {
            alertTitle.setVisibility(View.VISIBLE);
            alertTitle.setText(title);
        }

        // The adapter holds the live selection; a null selected value leaves every row unchecked.
        adapter = new PickerAdapter(options, selected);
        alertOptions.setAdapter(adapter);
        alertOptions.setLayoutManager(new LinearLayoutManager(this));
        alertOptions.addItemDecoration(new DividerDecoration());

        if (TextUtils.isEmpty(positive)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positive);
        }

        if (TextUtils.isEmpty(negative)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negative);
        }

        positiveButton.setOnClickListener(new OptionClickListener(this, 0));
        negativeButton.setOnClickListener(new OptionClickListener(this, 1));
        alertView.setOnClickListener(new OptionClickListener(this, 2));
        
        TouchBlocker.block(alertDialog);

        Animations.fadeIn(alertView);
    }
    
    /**
     * title, options, selected and resultCallback are set directly on the public fields. The
     * button setters resolve their string resources at once through Res.string.
     */
    public static class Builder {
        public String title;
        public List<String> options;
        public String selected;
        public String positive;
        public String negative;
        public PickerResultListener<String> resultCallback;
        
        public Builder setNegative (@StringRes int resId) {
            negative = Res.string(resId);
            return this;
        }
        
        public Builder setPositive (@StringRes int resId) {
            positive = Res.string(resId);
            return this;
        }
        
        public void show () {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            // options must be set before show, because ArrayList's copy constructor throws on
            // null. The copy also gives the Bundle the ArrayList type it requires.
            bundle.putStringArrayList("options", new ArrayList<> (options));
            bundle.putString("selected", selected);
            bundle.putString("positive", positive);
            bundle.putString("negative", negative);
            bundle.putParcelable("handle", null);
            
            // ResultListener keeps this builder, so resultCallback is read when the result
            // arrives, not when show is called.
            PapyrusActivity.startForResult(PickerDialog.class, bundle, new ResultListener(this));
        }
    }

    // Handed to the caller so it can close the dialog by sending result code 1.
    public static class InternalHandle extends ResultReceiver {
        public WeakReference<PickerDialog> dialogRef;

        public InternalHandle (PickerDialog dialog) {
            // The main-looper Handler makes onReceiveResult run on the UI thread, whatever thread
            // sends, so setResult and the fade can run there.
            super(new Handler(Looper.getMainLooper()));
            // The weak reference lets a caller keep the handle without keeping a finished activity
            // alive. After the activity is collected, close requests are dropped.
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onReceiveResult (int resultCode, Bundle resultData) {
            PickerDialog dialog = dialogRef.get();
            // Codes other than 1 are ignored. A close request ends with cancel code 2, like back
            // press.
            if (dialog != null && resultCode == 1) {
                dialog.setResult(2);
                dialog.fadeOutAndFinish();
            }
        }
    }

    /** Code 0 returns the checked option; 1 (negative) and 2 (backdrop) close with code 2. */
    public static class OptionClickListener implements View.OnClickListener {
        public final PickerDialog dialog;
        public final int code;

        public OptionClickListener(PickerDialog dialog, int code) {
            this.dialog = dialog;
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            if (code == 0) {
                // The adapter's selection is read at click time. If nothing was preselected and no
                // row was tapped, the extra is null and the callback receives null.
                dialog.setResult(RESULT_OK, new Intent().putExtra("selected", dialog.adapter.selectedItem));
            } else {
                dialog.setResult(2);
            }
            dialog.fadeOutAndFinish();
        }
    }

    /** Hands the picked option to the builder's callback. */
    public static class ResultListener implements IResultCallback {
        public final Builder builder;

        public ResultListener(Builder builder) {
            this.builder = builder;
        }

        @Override
        public void onResult(int resultCode, Intent data) {
            // Any code other than RESULT_OK, such as cancel code 2, makes no call, and neither
            // does a builder without a callback.
            if (resultCode == RESULT_OK && builder.resultCallback != null) {
                builder.resultCallback.onResult(data.getStringExtra("selected"));
            }
        }
    }
}
