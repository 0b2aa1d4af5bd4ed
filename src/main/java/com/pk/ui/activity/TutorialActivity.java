/*
 * Runs a swipeable tutorial whose pages come from three parallel array resources. getFragments
 * builds one TutorialPage per image entry, and TutorialPagerAdapter turns each page into a
 * TutorialFragment on demand. The page-change listener shows "done" on the button at the last
 * page. next moves forward one page, or on the last page finishes with RESULT_OK.
 */
package com.pk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwiktrip.R;
import com.synevo.ui.view.PapyrusTextView;
import com.pk.ui.fragment.TutorialFragment;
import com.pk.ui.view.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends BaseActivity {
    @BindView(R.id.viewpager_tutorial) public ViewPager viewPagerTutorial;
    @BindView(R.id.pager_indicator) public PagerIndicator indicator;
    @BindView(R.id.button_next) public PapyrusTextView buttonNext;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets content lay out behind the system bars so the pages can draw full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_tutorial);
        // Binding must come after setContentView, because the bound views are looked up in the
        // inflated decor view.
        ButterKnife.bind(this, getWindow().getDecorView());

        viewPagerTutorial.setAdapter(new TutorialPagerAdapter(this.getSupportFragmentManager(), getFragments()));
        viewPagerTutorial.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled (int i, float v, int i2) {
                // Nothing
            }

            @Override
            public void onPageSelected (int i) {
                // Example: with 4 pages, selecting index 3 switches the label to done, and going
                // back to index 2 restores next.
                if (i == viewPagerTutorial.getAdapter().getCount() - 1) {
                    buttonNext.setText(R.string.button_done);
                } else {
                    buttonNext.setText(R.string.button_next);
                }
            }

            @Override
            public void onPageScrollStateChanged (int i) {
                // Nothing
            }
        });

        indicator.setPager(viewPagerTutorial);
    }

    @OnClick(R.id.button_next)
    public void next () {
        // Uses the same last-index test as onPageSelected, so the button finishes only when it
        // reads done. On any other page it scrolls one page forward with animation.
        if (viewPagerTutorial.getCurrentItem() == viewPagerTutorial.getAdapter().getCount() - 1) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            viewPagerTutorial.setCurrentItem(viewPagerTutorial.getCurrentItem() + 1, true);
        }
    }

    private List<TutorialPage> getFragments () {
        List<TutorialPage> fragments = new ArrayList<>();
        Resources resources = getResources();

        TypedArray images, headings, texts;

        images = resources.obtainTypedArray(R.array.tutorial_images);
        headings = resources.obtainTypedArray(R.array.tutorial_headings);
        texts = resources.obtainTypedArray(R.array.tutorial_texts);

        // The image array sets the page count. Headings and texts are read at the same index, so
        // they need at least as many entries. An image entry with no resource falls back to
        // ic_menu.
        for (int i = 0; i < images.length(); ++i) {
            int imageRes = images.getResourceId(i, com.synevo.R.drawable.ic_menu);
            String heading = headings.getString(i);
            String text = texts.getString(i);
            fragments.add(new TutorialPage(imageRes, heading, text));
        }

        // Each TypedArray is recycled only after all of its values have been copied into the
        // pages.
        images.recycle();
        headings.recycle();
        texts.recycle();

        return fragments;
    }

    public static class TutorialPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The constructor replaces this with the caller's list, which is shared, not copied.
         */
        public List<TutorialPage> pages = new ArrayList<>();

        public TutorialPagerAdapter (FragmentManager fm, List<TutorialPage> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public int getCount () {
            return pages.size();
        }

        @Override
        public Fragment getItem (int position) {
            // FragmentStatePagerAdapter calls getItem when a page needs a new fragment, so each
            // call builds a fresh instance from the stored page data.
            TutorialPage page = pages.get(position);
            return TutorialFragment.newInstance(page.imageRes, page.heading, page.text);
        }
    }

    /**
     * Plain holder for one page's drawable id, heading and body text.
     */
    public static class TutorialPage {
        @DrawableRes
        public int imageRes;

        public String heading;
        public String text;

        public TutorialPage (int imageRes, String heading, String text) {
            this.imageRes = imageRes;
            this.heading = heading;
            this.text = text;
        }
    }
}
