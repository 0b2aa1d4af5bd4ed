package com.synevo.iface;

import com.synevo.ui.tabs.ContentItem;
import com.synevo.ui.toolbar.tabs.Tab;
import com.synevo.ui.toolbar.tabs.TabStrip;

/**
 * A page creator that also builds the tab of each page.
 */
public interface ITabbedPageCreator extends IPageCreator {

    /**
     * Called once for each page from getContents().
     */
    Tab createTab(TabStrip strip, ContentItem item);
}
