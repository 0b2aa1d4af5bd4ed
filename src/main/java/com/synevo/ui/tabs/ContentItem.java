package com.synevo.ui.tabs;

import com.synevo.ui.fragment.PapyrusFragment;

/**
 * Represents a fragment along with its label in a Page.
 *
 */
public abstract class ContentItem {

    /**
     * Fixed at construction and never changed.
     */
    private String mTitle;

    public ContentItem(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Called by PageAdapter each time a page has no live fragment, so it should return a new
     * fragment on every call.
     */
    public abstract PapyrusFragment newInstance();
}
