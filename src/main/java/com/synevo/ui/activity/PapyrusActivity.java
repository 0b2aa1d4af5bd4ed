/*
 * Screens build on this class: onCreate sets the layout, finds the toolbar, registers a back-stack
 * listener and then calls setupViews, and each later change of the content back stack resets the
 * toolbar and lets the screen and then the shown fragment configure it again. Activity results and
 * permission results are matched to their callbacks by request code in two maps owned by the
 * activity. The static start helpers work from PapyrusApp's current activity, so they can be
 * called without holding one. Only one snackbar is kept at a time.
 */
package com.synevo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.synevo.PapyrusApp;
import com.synevo.R;
import com.synevo.iface.IBackHandler;
import com.synevo.iface.IPermissionRequester;
import com.synevo.iface.IResultCallback;
import com.synevo.ui.fragment.PapyrusFragment;
import com.synevo.ui.fragment.PapyrusToolbarFragment;
import com.synevo.ui.toolbar.PapyrusToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. It lays out getLayoutID() (a toolbar with the id toolbar and a content
 * container with the id content_container), lets the screen and its content configure the
 * toolbar, keeps a back stack of content fragments, and delivers activity and permission results
 * to callbacks.
 */
public abstract class PapyrusActivity extends AppCompatActivity {

    /**
     * Null when the layout has no view with the id toolbar; every toolbar step checks for that.
     */
    protected PapyrusToolbar mToolbar;
    private Snackbar snackbar;
    /**
     * Keyed by codes from nextRequestCode; an entry is removed once its result arrives.
     */
    private final SparseArray<IResultCallback> resultCallbacks = new SparseArray<>();
    /**
     * Keyed by the caller's own request codes, so a second request with the same code replaces the
     * first requester.
     */
    private final SparseArray<IPermissionRequester> permissionRequesters = new SparseArray<>();
    /**
     * Starts at 1 and each start for result takes the next value, so the first three starts use
     * codes 1, 2 and 3.
     */
    private int nextRequestCode = 1;

    /**
     * Starts [destination] from the activity in the foreground. A root activity replaces the
     * whole task.
     */
    public static void start(Class<? extends Activity> destination, Bundle extras, boolean rootActivity) {
        Activity current = PapyrusApp.currentActivity();
        // Without a foreground activity the application context is used, which is why NEW_TASK is
        // then added below.
        Context context = current != null ? current : PapyrusApp.get();
        Intent intent = new Intent(context, destination);
        if (extras != null) intent.putExtras(extras);
        if (rootActivity || current == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For example, rootActivity true gives NEW_TASK and CLEAR_TASK, so the task is emptied
        // first; false with no activity gives NEW_TASK alone.
        if (rootActivity) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts [destination] for a result from the PapyrusActivity in the foreground; the result
     * goes to [callback].
     */
    public static void startForResult(Class<? extends Activity> destination, Bundle extras, IResultCallback callback) {
        Activity current = PapyrusApp.currentActivity();
        // Only a PapyrusActivity keeps result callbacks; otherwise the destination starts normally
        // and callback is never called.
        if (current instanceof PapyrusActivity) {
            ((PapyrusActivity) current).startActivityForResult(destination, extras, callback);
        } else {
            start(destination, extras, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar and other views can be found by id.
        setContentView(getLayoutID());
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) configureToolbar(mToolbar);
        // Fires when the back stack changes, so the toolbar is configured again for the content
        // now shown.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                onContentUpdated();
            }
        });
        setupViews();
    }

    /**
     * Subclasses may return another layout; a layout without toolbar or papyrus_loading simply
     * skips those features.
     */
    public int getLayoutID() {
        return R.layout.papyrus_activity;
    }

    /**
     * Called once the layout is set, to find and set up the screen's views.
     */
    public void setupViews() {
    }

    /**
     * Called on creation and again after each back-stack change following a reset, so it has to
     * give the same result when run repeatedly.
     */
    public void configureToolbar(PapyrusToolbar toolbar) {
    }

    public PapyrusToolbar getToolbar() {
        return mToolbar;
    }

    public ViewGroup getContentContainer() {
        return findViewById(R.id.content_container);
    }

    /**
     * The fragment shown in the content container, or null.
     */
    public Fragment getCurrentContent() {
        return getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /**
     * Sets the toolbar up again for the screen and for the content now shown.
     */
    public void onContentUpdated() {
        if (mToolbar == null) return;
        // Reset first so settings of the previous content do not carry over; the content
        // configures last, so it can override the screen.
        mToolbar.reset();
        configureToolbar(mToolbar);
        Fragment content = getCurrentContent();
        if (content instanceof PapyrusToolbarFragment) ((PapyrusToolbarFragment) content).configureToolbar(mToolbar);
    }

    /**
     * Shows [content] in the content container; back returns to what was there. The animations
     * are enter and exit, optionally followed by pop enter and pop exit.
     */
    public void addContentToBackstack(PapyrusFragment content, int... animations) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With four or more values all four are set, with two or three only the first two, and
        // with fewer no animation; for example three values drop the third.
        if (animations != null && animations.length >= 4) {
            transaction.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
        } else if (animations != null && animations.length >= 2) {
            transaction.setCustomAnimations(animations[0], animations[1]);
        }
        // replace swaps the current fragment and addToBackStack(null) lets back undo it; commit
        // runs later and throws if the activity state is already saved.
        transaction.replace(R.id.content_container, content).addToBackStack(null).commit();
    }

    /**
     * Back goes to the content first, then to the screen, then pops the content back stack, and
     * only then finishes.
     */
    @Override
    public void onBackPressed() {
        Fragment content = getCurrentContent();
        // A handler returning true stops here; false passes the press on to the next step.
        if (content instanceof IBackHandler && ((IBackHandler) content).handleBackPress()) return;
        if (this instanceof IBackHandler && ((IBackHandler) this).handleBackPress()) return;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }

    public void startActivity(Class<? extends Activity> destination, Bundle extras, boolean rootActivity) {
        Intent intent = new Intent(this, destination);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent, rootActivity);
    }

    /**
     * Starts [destination] as the only activity of a new task.
     */
    public void startActivityWithClearStack(Class<? extends Activity> destination, Bundle extras) {
        Intent intent = new Intent(this, destination);
        if (extras != null) intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * A root activity takes this one's place.
     */
    public void startActivity(Intent intent, boolean rootActivity) {
        startActivity(intent);
        // finish follows the start, so this activity leaves the stack and back from the new one
        // does not return here.
        if (rootActivity) finish();
    }

    public void startActivityForResult(Intent intent, IResultCallback callback) {
        // The callback is stored under a fresh code before starting, so the result can be matched
        // in onActivityResult.
        int requestCode = nextRequestCode++;
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Class<? extends Activity> clazz, Bundle bundle, IResultCallback callback) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) intent.putExtras(bundle);
        startActivityForResult(intent, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes not in the map, such as those of results started elsewhere, are ignored.
        IResultCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before the call, so each callback runs at most once.
            resultCallbacks.remove(requestCode);
            callback.onResult(resultCode, data);
        }
    }

    public void requestPermission(IPermissionRequester callback, int requestCode, String... permission) {
        // Stored before asking, so the result, matched by requestCode, finds its requester.
        permissionRequesters.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, permission, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IPermissionRequester requester = permissionRequesters.get(requestCode);
        if (requester == null) return;
        permissionRequesters.remove(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching result entry counts as denied; for example
            // permissions A and B with results granted and denied give granted [A] and denied [B].
            boolean isGranted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (isGranted ? granted : denied).add(permissions[i]);
        }
        // Each callback runs only with a nonempty list, so a request with no permissions calls
        // neither.
        if (!granted.isEmpty()) requester.onPermissionsGranted(requestCode, granted);
        if (!denied.isEmpty()) requester.onPermissionsDenied(requestCode, denied);
    }

    public boolean shouldShowRational(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    public void dismissKeyboard() {
        View focus = getCurrentFocus();
        if (focus == null) return;
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    private View snackbarParent() {
        View container = getContentContainer();
        // Snackbar.make needs a view inside the layout; the window's content view is used when
        // there is no content container.
        return container != null ? container : findViewById(android.R.id.content);
    }

    public void showShortSnackbar(String message) {
        showSnackbar(Snackbar.make(snackbarParent(), message, Snackbar.LENGTH_SHORT));
    }

    public void showLongSnackbar(String message) {
        showSnackbar(Snackbar.make(snackbarParent(), message, Snackbar.LENGTH_LONG));
    }

    public void showActionSnackbar(String message, String actionText, View.OnClickListener actionCallback) {
        showSnackbar(Snackbar.make(snackbarParent(), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(actionText, actionCallback));
    }

    private void showSnackbar(Snackbar next) {
        // Dismissing first keeps at most one snackbar tracked and shown by this activity.
        dismissSnackbar();
        snackbar = next;
        snackbar.show();
    }

    public void dismissSnackbar() {
        if (snackbar != null) snackbar.dismiss();
        snackbar = null;
    }

    /**
     * Shows or hides the loading overlay, when the layout has one.
     */
    public void setLoadingVisible(boolean visible) {
        View loading = findViewById(R.id.papyrus_loading);
        if (loading != null) loading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
