/*
 * Custom LinearLayout that inflates the view_no_internet layout into itself, binds its views
 * through ButterKnife, and passes taps on the retry view to an optional RetryListener that its
 * owner sets.
 */
package com.pk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwiktrip.R;

public class NoInternetView extends LinearLayout {

    public LayoutInflater inflater;

    public RetryListener retryListener;

    @BindView(R.id.no_internet) public NoInternetView noInternet;

    public NoInternetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.view_no_internet, this, true);

        ButterKnife.bind(this, this);
    }

    /**
     * The generated binding's debounced click listener calls this; it does nothing while
     * retryListener is unset.
     */
    @OnClick(R.id.retry) public void retry() {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public interface RetryListener {
        void onRetry();
    }

}
