/*
 * Supplies pager fragments built from the creator's ContentItem list and caches each one by
 * position through a weak reference. It tracks the current position and tells PapyrusPageFragment
 * instances whether they are on screen. The constructor loads the contents and selects the start
 * page. getItem creates missing fragments and gives them their visibility and tab. onPageSelected
 * moves the on-screen flag and notifies the creator. refresh drops the cache and reloads the
 * contents, and the current fragment configures the toolbar.
 */
package com.synevo.ui.tabs;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dynatrace.android.callback.Callback;
import com.synevo.iface.IPageCreator;
import com.synevo.iface.ITabFactory;
import com.synevo.iface.ITabbedPageCreator;
import com.synevo.ui.fragment.PapyrusPageFragment;
import com.synevo.ui.fragment.PapyrusToolbarFragment;
import com.synevo.ui.toolbar.PapyrusToolbar;
import com.synevo.ui.toolbar.tabs.Tab;
import com.synevo.ui.toolbar.tabs.TabStrip;
import com.synevo.util.PapyrusUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Wrapper over a ViewPager & Accompanying TabStrip.
 */
public class PageAdapter extends FragmentStatePagerAdapter
        implements ViewPager.OnPageChangeListener, ITabFactory {

    /**
     * Weak references keep the adapter from holding fragments alive; a reference may come back
     * empty after collection, so lookups go through getItemOrNull.
     */
    private SparseArray<WeakReference<Fragment>> fragments = new SparseArray<>();
    IPageCreator creator;
    List<ContentItem> contents;
    int currentPosition;
    List<Tab> tabs;

    public PageAdapter(FragmentManager fm, IPageCreator creator) {
        this(fm, creator, creator.getDefaultPage());
    }

    public PageAdapter(FragmentManager fm, IPageCreator creator, int pos) {
        super(fm);
        this.creator = creator;
        this.contents = creator.getContents();
        this.currentPosition = pos;
        // Run while the cache is still empty, so it only records the position and calls
        // creator.onContentUpdated; getItem repeats it once the current fragment exists.
        onPageSelected(pos);
    }

    public void refresh() {
        // Cleared before notifyDataSetChanged so that getItem, called again because
        // getItemPosition returns POSITION_NONE, builds new instances from the reloaded contents.
        fragments.clear();
        contents = creator.getContents();
        notifyDataSetChanged();
    }

    /**
     * Returns null both when no fragment was cached at this position and when the cached one has
     * been collected.
     */
    public Fragment getItemOrNull(int position) {
        WeakReference<Fragment> fragmentRef = fragments.get(position);
        if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) return fragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Existing pages are rebuilt through getItem whenever the data set changes.
        return POSITION_NONE;
    }

    @Override
    public Tab getTabView(TabStrip strip, int position) {
        if (creator instanceof ITabbedPageCreator) {
            // Tabs are only built when the creator also implements ITabbedPageCreator; otherwise
            // every tab is null.
            return ((ITabbedPageCreator) creator).createTab(strip, contents.get(position));
        }
        return null;
    }

    @Override
    public void onTabClicked(int position) {
        // alreadySelected is true only for the current page: with currentPosition 2, clicking tab
        // 2 passes true and tab 1 passes false.
        Fragment fragment = fragments.get(position) == null ? null : fragments.get(position).get();
        if (fragment instanceof PapyrusPageFragment) {
            ((PapyrusPageFragment) fragment).onTabClicked(position == currentPosition);
        }
    }

    @Override
    public void onTabsCreated(List<Tab> tabs) {
        this.tabs = tabs;
        // tabs is indexed by page position, so it needs at least getCount() entries. Fragments
        // created later get their tab in getItem.
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = fragments.get(i) == null ? null : fragments.get(i).get();
            if (fragment != null && fragment instanceof PapyrusPageFragment) {
                ((PapyrusPageFragment) fragment).setTab(tabs.get(i));
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = getItemOrNull(position);
        if (fragment == null) {
            fragment = contents.get(position).newInstance();

            // Cached before the checks below so that onPageSelected can find the new fragment
            // through getItemOrNull.
            fragments.put(position, new WeakReference<>(fragment));

            if (fragment != null && fragment instanceof PapyrusPageFragment) {
                // At construction no fragment existed yet, so selecting again now marks the new
                // current fragment as on screen and notifies the creator.
                if (position == currentPosition) onPageSelected(currentPosition); // edge case on creation

                PapyrusPageFragment pageFragment = (PapyrusPageFragment) fragment;
                // Pages created off screen get false, so their title and action updates are
                // ignored until selected.
                pageFragment.notifyOnScreen(position == currentPosition);

                // Tabs may not exist yet; onTabsCreated attaches them later.
                if (!PapyrusUtil.isEmpty(tabs)) {
                    pageFragment.setTab(tabs.get(position));
                }
            }
        }
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Callback.onPageSelected_enter(position);
        try {
            // The old page is only told it left the screen when the position actually changes and
            // its fragment is still cached.
            if (position != currentPosition) {
                Fragment oldFragment = getItemOrNull(currentPosition);
                if (oldFragment != null && oldFragment instanceof PapyrusPageFragment) {
                    ((PapyrusPageFragment) oldFragment).notifyOnScreen(false);
                }
            }

            currentPosition = position;

            Fragment fragment = getItemOrNull(position);
            if (fragment != null && fragment instanceof PapyrusPageFragment) {
                ((PapyrusPageFragment) fragment).notifyOnScreen(true);
            }
            // The creator is notified on every selection, including reselecting the same page.
            creator.onContentUpdated();
        } finally {
            // The exit hook sits in finally so it runs even if a listener throws.
            Callback.onPageSelected_exit();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Null when the current page has not been created yet or its fragment was collected.
     */
    public Fragment currentFragment() {
        return getItemOrNull(currentPosition);
    }

    public void configureToolbar(PapyrusToolbar toolbar) {
        Fragment fragment = currentFragment();
        // Only a PapyrusToolbarFragment configures the toolbar; otherwise it is left unchanged.
        if (fragment != null && fragment instanceof PapyrusToolbarFragment) {
            ((PapyrusToolbarFragment) fragment).configureToolbar(toolbar);
        }
    }
}
