package com.synevo.iface;

import com.synevo.ui.toolbar.tabs.Tab;
import com.synevo.ui.toolbar.tabs.TabStrip;

import java.util.List;

/**
 * What a TabStrip asks of the pages it shows.
 */
public interface ITabFactory {

    int getCount();

    Tab getTabView(TabStrip strip, int position);

    void onTabClicked(int position);

    /**
     * Receives the tabs built by getTabView, in position order.
     */
    void onTabsCreated(List<Tab> tabs);
}
