package com.synevo.ui.fragment;

import android.content.Context;

import com.synevo.ui.toolbar.PapyrusToolbar;
import com.synevo.ui.toolbar.tabs.Tab;

/**
 * A PapyrusToolbarFragment that manages its own content visibility.
 *
 */
public abstract class PapyrusPageFragment extends PapyrusToolbarFragment {

    /**
     * Last onscreen state reported by the adapter. It is kept while detached and replayed on
     * attach.
     */
    protected boolean mOnscreen;
    protected Tab tab;

    @Override
    public void configureToolbar(PapyrusToolbar toolbar) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replays a visibility that was reported before attach, so the toolbar is set up once the
        // activity exists.
        if (mOnscreen) onVisibilityChanged(true);
    }

    /**
     * For ensuring correct toolbar is on screen.
     */
    public void notifyOnScreen(boolean onscreen) {
        // Stored first so a later attach replays the latest state.
        mOnscreen = onscreen;
        if (isAttached) onVisibilityChanged(onscreen);
    }

    /**
     * Called whenever a notification is given about onscreen visibility.
     */
    protected void onVisibilityChanged(boolean onscreen) {

    }

    @Override
    protected void setTitle(final String title) {
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when queued, so a page that has gone offscreen
                // in the meantime does not overwrite the toolbar title.
                if (mOnscreen) PapyrusPageFragment.super.setTitle(title);
            }
        });
    }

    @Override
    protected void setActions(final PapyrusToolbar.Action... actions) {
        doWhenAttached(new Runnable() {
            @Override
            public void run() {
                // Same rule as setTitle: only the onscreen page sets the toolbar actions.
                if (mOnscreen) PapyrusPageFragment.super.setActions(actions);
            }
        });
    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    /**
     * Called by the PageAdapter when the tab associated with this fragment
     * is clicked.
     *
     * @param alreadySelected Whether or not this is already the selected tab.
     */
    public void onTabClicked(boolean alreadySelected) {

    }
}
