/*
 * Lets a fragment set up the toolbar of the activity that hosts it. Subclasses override
 * configureToolbar to shape the bar. setTitle and setActions hand their change to doWhenAttached,
 * and the runnable then looks the toolbar up on the current activity. When the host is not a
 * PapyrusActivity, or it gives no toolbar, the change is dropped.
 */
package com.synevo.ui.fragment;

import androidx.fragment.app.FragmentActivity;

import com.synevo.ui.activity.PapyrusActivity;
import com.synevo.ui.toolbar.PapyrusToolbar;

/**
 * Content that sets up its screen's toolbar while it is shown.
 */
public abstract class PapyrusToolbarFragment extends PapyrusFragment {

    public void configureToolbar(PapyrusToolbar toolbar) {
    }

    private PapyrusToolbar toolbar() {
        FragmentActivity activity = getActivity();
        // Returns null when the fragment is detached (getActivity() is null) or has another kind
        // of host, because instanceof is false for both; callers check for null.
        return activity instanceof PapyrusActivity ? ((PapyrusActivity) activity).getToolbar() : null;
    }

    protected void setTitle(final String title) {
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                // The toolbar is looked up when the runnable runs, not when setTitle is called, so
                // the title goes to whichever activity is attached at that moment.
                PapyrusToolbar toolbar = toolbar();
                if (toolbar != null) toolbar.setTitle(title);
            }
        });
    }

    protected void setActions(final PapyrusToolbar.Action... actions) {
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                PapyrusToolbar toolbar = toolbar();
                if (toolbar != null) toolbar.setActions(actions);
            }
        });
    }
}
