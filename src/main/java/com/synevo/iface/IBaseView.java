/*
 * Declares the calls a screen's content uses to reach its host screen, with results coming back
 * through IResultCallback, IPermissionRequester and DialogCallbacks; PapyrusActivity has methods
 * of the same signatures for most of them.
 */
package com.synevo.iface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synevo.ui.activity.PapyrusAlertActivity;
import com.synevo.ui.fragment.PapyrusFragment;
import com.synevo.util.DialogCallbacks;

/**
 * What a screen offers its content: navigation, permissions, snackbars, loading and alerts.
 */
public interface IBaseView {

    /**
     * In PapyrusActivity, rootActivity true makes the started activity take the caller's place.
     */
    void startActivity(Class<? extends Activity> destination, Bundle extras, boolean rootActivity);

    void startActivityWithClearStack(Class<? extends Activity> destination, Bundle extras);

    void startActivity(Intent intent, boolean rootActivity);

    /**
     * In PapyrusActivity the request code comes back to callback with the permissions split into
     * granted and denied.
     */
    void requestPermission(IPermissionRequester callback, int requestCode, String... permission);

    boolean shouldShowRational(String permission);

    void dismissKeyboard();

    void showShortSnackbar(String message);

    void showLongSnackbar(String message);

    void showActionSnackbar(String message, String actionText, View.OnClickListener actionCallback);

    void dismissSnackbar();

    void finish();

    void addContentToBackstack(PapyrusFragment content, int... animations);

    void startActivityForResult(Intent intent, IResultCallback callback);

    void startActivityForResult(Class<? extends Activity> clazz, Bundle bundle, IResultCallback callback);

    void setLoadingVisible(boolean visible);

    /**
     * The returned Handle lets the caller close the alert later.
     */
    PapyrusAlertActivity.Handle showAlert(int title, int message, int positiveButton, int negativeButton,
                                          DialogCallbacks callbacks);

    PapyrusAlertActivity.Handle showAlert(String title, String message, String positiveButton,
                                          String negativeButton, DialogCallbacks callbacks);
}
