package com.synevo.iface;

import com.synevo.ui.tabs.ContentItem;

import java.util.List;

/**
 * Supplies the pages of a PageAdapter.
 */
public interface IPageCreator {

    List<ContentItem> getContents();

    /**
     * Index into getContents().
     */
    int getDefaultPage();

    /**
     * Called when the selected page changes.
     */
    void onContentUpdated();
}
