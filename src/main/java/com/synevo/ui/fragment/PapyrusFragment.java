/*
 * Base fragment that passes view-level requests to its host activity, casting the host to
 * PapyrusActivity on each call: navigation, permissions, snackbars, loading state, back stack and
 * alerts. Requests that must not be lost, such as starting activities or asking for permissions,
 * go through doWhenAttached. That method runs them at once when attached and otherwise queues them
 * until onAttach drains the queue. Transient UI calls like snackbars, keyboard dismissal and
 * finish are simply ignored while detached. Subclasses supply the layout through getLayoutRes and
 * reload content by overriding setup, which onRefreshRequested calls.
 */
package com.synevo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.synevo.iface.IBaseView;
import com.synevo.iface.IPermissionRequester;
import com.synevo.iface.IResultCallback;
import com.synevo.ui.activity.PapyrusActivity;
import com.synevo.ui.activity.PapyrusAlertActivity;
import com.synevo.util.DialogCallbacks;
import com.safedk.android.utils.Logger;

import java.util.LinkedList;

/**
 * A wrapper over a Fragment with a variety of useful utilities.
 *
 */
public abstract class PapyrusFragment extends Fragment implements IBaseView {

    /**
     * Set in onAttach and cleared in onDetach; guards the calls that reach the host activity,
     * which getActivity() only returns while attached.
     */
    protected boolean isAttached;
    /**
     * Holds tasks deferred by doWhenAttached while detached. It is not cleared on detach, so tasks
     * queued after a detach wait for the next attach.
     */
    private LinkedList<Runnable> taskQueue = new LinkedList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // With no parent container or a layout id of 0 the fragment gets no view at all. Otherwise
        // the layout is inflated without attaching, since the fragment manager adds the view to
        // the parent itself.
        if (parent == null || getLayoutRes() == 0) return null;
        return inflater.inflate(getLayoutRes(), parent, false);
    }

    protected abstract int getLayoutRes();

    /**
     * Loads the content again; the host's pull to refresh asks for it.
     */
    public void onRefreshRequested() {
        // Refresh just reruns setup, so a subclass that overrides setup gets refresh handling too;
        // the base setup does nothing.
        setup();
    }

    /**
     * Sets the content up; screens that load data override it.
     */
    public void setup() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The flag is set before the queue is drained, so a queued task that calls doWhenAttached
        // again runs at once instead of being queued during the loop.
        isAttached = true;

        // Handle task queue
        while (taskQueue.size() > 0) taskQueue.pop().run();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, snackbar and keyboard calls are ignored and navigation calls are queued
        // until the next attach.
        isAttached = false;
    }

    protected void doWhenAttached(Runnable task) {
        // push and pop both work at the head of the list, so queued tasks run newest first: queue
        // A then B while detached, and onAttach runs B, then A.
        if (isAttached) task.run();
        else taskQueue.push(task);
    }

    private PapyrusActivity getPapyrusActivity() {
        try {
            // The host is cast anew on every call; a host of another type raises
            // ClassCastException naming the host's class.
            return (PapyrusActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(String.format("%s must inherit from BaseActivity", getActivity().getClass().getName()));
        }
    }

    @Override
    public void startActivity(final Class<? extends Activity> destination, final Bundle extras, final boolean rootActivity) {
        // Deferred rather than dropped, so a navigation requested before attachment still happens
        // once the fragment is attached.
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                getPapyrusActivity().startActivity(destination, extras, rootActivity);
            }
        });
    }

    @Override
    public void startActivityWithClearStack(final Class<? extends Activity> destination, final Bundle extras) {
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                getPapyrusActivity().startActivityWithClearStack(destination, extras);
            }
        });
    }

    @Override
    public void startActivity(final Intent intent, final boolean rootActivity) {
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                PapyrusActivity activity = getPapyrusActivity();
                Logger.d("SafeDK-Special|SafeDK: Call> Lcom/synevo/ui/activity/PapyrusActivity;->startActivity(Landroid/content/Intent;Z)V");
                // The host is fetched first; a null intent then ends the task without starting
                // anything.
                if (intent == null) return;
                activity.startActivity(intent, rootActivity);
            }
        });
    }

    @Override
    public void requestPermission(final IPermissionRequester callback, final int requestCode,
                                  final String... permission) {
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                getPapyrusActivity().requestPermission(callback, requestCode, permission);
            }
        });
    }

    @Override
    public boolean shouldShowRational(String permission) {
        // Returns false while detached, so callers treat an unattached fragment as needing no
        // rationale.
        if (isAttached) return getPapyrusActivity().shouldShowRational(permission);
        else return false;
    }

    @Override
    public void dismissKeyboard() {
        // Unlike navigation, this and the snackbar calls below are not queued: while detached they
        // do nothing.
        if (isAttached) getPapyrusActivity().dismissKeyboard();
    }

    @Override
    public void showShortSnackbar(String message) {
        if (isAttached) getPapyrusActivity().showShortSnackbar(message);
    }

    @Override
    public void showLongSnackbar(String message) {
        if (isAttached) getPapyrusActivity().showLongSnackbar(message);
    }

    @Override
    public void showActionSnackbar(String message, String actionText, View.OnClickListener actionCallback) {
        if (isAttached) getPapyrusActivity().showActionSnackbar(message, actionText, actionCallback);
    }

    @Override
    public void dismissSnackbar() {
        if (isAttached) getPapyrusActivity().dismissSnackbar();
    }

    @Override
    public void finish() {
        // Uses getActivity() directly, so finish and backPress work with any host activity, not
        // only PapyrusActivity.
        if (isAttached) getActivity().finish();
    }

    public void backPress() {
        if (isAttached) getActivity().onBackPressed();
    }

    public void onContentUpdated() {
        // Queued while detached, so the host still hears about the update after attach.
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                getPapyrusActivity().onContentUpdated();
            }
        });
    }

    @Override
    public void addContentToBackstack(final PapyrusFragment content, final int... animations) {
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                getPapyrusActivity().addContentToBackstack(content, animations);
            }
        });
    }

    @Override
    public void startActivityForResult(final Intent intent, final IResultCallback callback) {
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                PapyrusActivity activity = getPapyrusActivity();
                Logger.d("SafeDK-Special|SafeDK: Call> Lcom/synevo/ui/activity/PapyrusActivity;->startActivityForResult(Landroid/content/Intent;Lcom/synevo/iface/IResultCallback;)V");
                // As in startActivity, a null intent ends the task after the host is fetched, and
                // no callback is registered.
                if (intent == null) return;
                activity.startActivityForResult(intent, callback);
            }
        });
    }

    @Override
    public void startActivityForResult(final Class<? extends Activity> clazz, final Bundle bundle, final IResultCallback callback) {
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                getPapyrusActivity().startActivityForResult(clazz, bundle, callback);
            }
        });
    }

    @Override
    public void setLoadingVisible(final boolean visible) {
        // Deferred like navigation, so a loading state set before attach reaches the host
        // afterwards.
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                getPapyrusActivity().setLoadingVisible(visible);
            }
        });
    }

    @Override
    public PapyrusAlertActivity.Handle showAlert(int title, int message, int positiveButton,
                                                 int negativeButton, DialogCallbacks callbacks) {
        // The handle is created here, passed to show, then returned, so the caller holds the same
        // object the builder received. Neither overload checks attachment.
        PapyrusAlertActivity.Handle alertHandle = new PapyrusAlertActivity.Handle();
        new PapyrusAlertActivity.Builder()
                .title(title)
                .message(message)
                .positive(positiveButton)
                .negative(negativeButton)
                .callbacks(callbacks)
                .show(alertHandle);
        return alertHandle;
    }

    @Override
    public PapyrusAlertActivity.Handle showAlert(String title, String message,
                                                 String positiveButton,
                                                 String negativeButton, DialogCallbacks callbacks) {
        PapyrusAlertActivity.Handle alertHandle = new PapyrusAlertActivity.Handle();
        new PapyrusAlertActivity.Builder()
                .title(title)
                .message(message)
                .positive(positiveButton)
                .negative(negativeButton)
                .callbacks(callbacks)
                .show(alertHandle);
        return alertHandle;
    }
}
