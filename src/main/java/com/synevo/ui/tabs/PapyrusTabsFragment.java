/*
 * Builds a tabbed screen once its view exists. A PageAdapter over the child fragment manager feeds
 * the ViewPager, and the pager opens at getDefaultPage(). A TabStrip is then set up from the same
 * adapter, which asks this fragment, as page creator, for each tab through createTab. The adapter
 * also listens for page changes. configureToolbar lets the base class set the bar first and then
 * passes it to the adapter.
 */
package com.synevo.ui.tabs;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.synevo.R;
import com.synevo.iface.ITabbedPageCreator;
import com.synevo.ui.fragment.PapyrusToolbarFragment;
import com.synevo.ui.toolbar.PapyrusToolbar;
import com.synevo.ui.toolbar.tabs.Tab;
import com.synevo.ui.toolbar.tabs.TabStrip;
import com.synevo.ui.view.PapyrusTextView;

import java.util.List;

/**
 * Content made of tabbed pages: a TabStrip over a ViewPager, fed by getContents(). The page on
 * screen configures the toolbar after this fragment.
 */
public abstract class PapyrusTabsFragment extends PapyrusToolbarFragment implements ITabbedPageCreator {

    protected ViewPager pager;
    protected PageAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.papyrus_tabs;
    }

    @Override
    public abstract List<ContentItem> getContents();

    @Override
    public int getDefaultPage() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.papyrus_pager);
        // The child fragment manager makes this fragment the owner of the page fragments.
        adapter = new PageAdapter(getChildFragmentManager(), this);
        pager.setAdapter(adapter);
        // This is set before strip.setup, because setup reads pager.getCurrentItem() to mark the
        // selected tab; the default page's tab is therefore highlighted from the start.
        pager.setCurrentItem(getDefaultPage());
        pager.addOnPageChangeListener(adapter);
        TabStrip strip = view.findViewById(R.id.papyrus_tab_strip);
        strip.setup(pager, adapter);
    }

    @Override
    public Tab createTab(TabStrip strip, ContentItem item) {
        // The view from createTabView is wrapped here, so a subclass can change a tab's look by
        // overriding createTabView alone.
        return new Tab(strip.getContext(), createTabView(strip, item));
    }

    /**
     * The view inside a tab; by default the page's title.
     */
    public View createTabView(TabStrip parent, ContentItem item) {
        PapyrusTextView title = (PapyrusTextView) getLayoutInflater().inflate(R.layout.papyrus_tab, parent, false);
        title.setText(item.getTitle());
        return title;
    }

    @Override
    public void configureToolbar(PapyrusToolbar toolbar) {
        super.configureToolbar(toolbar);
        // adapter is null until onViewCreated has run, so a toolbar set up before that gets only
        // the base configuration.
        if (adapter != null) adapter.configureToolbar(toolbar);
    }
}
