/*
 * Wires a NoInternetView to views found under a source view. The constructor looks up the required
 * ids, stores the no_internet view in the target, and attaches a debounced click listener to retry
 * that calls target.retry(). unbind() reverses each of these steps and can run only once.
 */
package com.pk.ui.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwiktrip.R;

/**
 * <p/>
 * NoInternetView_ViewBinding.java
 * <p/>
 * ViewBinder class for NoInternetView
 */
@SuppressWarnings("ALL")
public class NoInternetView_ViewBinding implements Unbinder {

    public NoInternetView target;

    public View retryView;

    @UiThread
    public NoInternetView_ViewBinding(NoInternetView target, View source) {
        this.target = target;
        target.noInternet = Utils.castView(Utils.findRequiredView(source, R.id.no_internet, "field 'noInternet'"), R.id.no_internet, "field 'noInternet'", NoInternetView.class);

        // findRequiredView throws if the source lacks R.id.retry. The view is kept in a field so
        // unbind can detach its listener later.
        retryView = Utils.findRequiredView(source, R.id.retry, "method 'retry'");
        retryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.retry();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NoInternetView target = this.target;
        // A second unbind finds target already null and throws instead of clearing fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.noInternet = null;

            retryView.setOnClickListener(null);
            retryView = null;
        }
    }
}
