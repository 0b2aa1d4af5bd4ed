/*
 * Rebuilds a row of tabs from an ITabFactory. setup drops any earlier tabs and asks the factory
 * for one Tab per position. Each tab gets an equal width and a click that tells the factory and
 * then moves the pager. The selected state follows the pager through a page-change listener and is
 * first set for the pager's current item. Finally the finished list goes back to the factory
 * through onTabsCreated.
 */
package com.synevo.ui.toolbar.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.synevo.iface.ITabFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs over a ViewPager: a click selects the tab's page, and the selected tab
 * follows the pager.
 */
public class TabStrip extends LinearLayout {

    /**
     * Tabs are kept in position order, so index i is the tab of page i, which select relies on.
     */
    private final List<Tab> tabs = new ArrayList<>();

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setup(final ViewPager pager, final ITabFactory factory) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < factory.getCount(); i++) {
            final int position = i;
            Tab tab = factory.getTabView(this, position);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    factory.onTabClicked(position);
                    pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the row evenly; for example, 4 tabs get a quarter
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
        factory.onTabsCreated(tabs);
    }

    private void select(int position) {
        // Only the tab at position is marked selected. A position out of range, such as -1, leaves
        // no tab selected.
        for (int i = 0; i < tabs.size(); i++) tabs.get(i).setSelected(i == position);
    }
}
