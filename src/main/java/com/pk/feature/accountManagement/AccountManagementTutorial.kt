/*
 * Runs a swipeable tutorial whose pages come from three parallel resource arrays of images,
 * headings and texts. Each index becomes one TutorialScreen, and TutorialPagerAdapter turns each
 * screen into a TutorialFragment. The shared ViewPager drives the page indicator and the label of
 * the bottom button. The button either moves to the next page or, on the last page, records that
 * the intro was shown, returns RESULT_OK and closes.
 */
package com.pk.feature.accountManagement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.synevo.ui.view.PapyrusTextView
import com.pk.R
import com.pk.ui.activity.BaseActivity
import com.pk.ui.fragment.TutorialFragment
import com.pk.shared.sharedPreferences.Prefs
import com.pk.ui.view.PagerIndicator

class AccountManagementTutorial : BaseActivity() {

    val viewpager: ViewPager by lazy { findViewById<ViewPager>(R.id.viewpager_tutorial) }
    private val indicator: PagerIndicator by lazy { findViewById<PagerIndicator>(R.id.pager_indicator) }
    val buttonNext: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.button_next) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout flags are set before setContentView so the content is laid out behind the
        // system bars from the first pass.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.activity_tutorial)

        // The page count is fixed here, so the last-page checks below compare against the size of
        // the list returned by getTutorialScreens.
        viewpager.adapter = TutorialPagerAdapter(supportFragmentManager, getTutorialScreens())
        // onPageSelected fires only when the page changes, so the button label on the first page
        // comes from the layout. With 3 pages, selecting position 2 shows "done" and going back to
        // position 1 restores "next".
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageSelected(position: Int) {
                // The last page shows "done" instead of "next"
                if (position == (viewpager.adapter?.count ?: 0) - 1) {
                    buttonNext.setText(R.string.button_done)
                } else {
                    buttonNext.setText(R.string.button_next)
                }
            }
        })

        // The indicator is bound only after the adapter is set, so it sees the real page count.
        indicator.pager = viewpager

        buttonNext.setOnClickListener {
            next()
        }
    }

    /**
     * Reached from the button click; the adapter is non-null here because onCreate sets it before
     * any click can happen.
     */
    fun next() {
        // For example, on index 2 of 3 pages this finishes the activity, while on index 1 it
        // animates to index 2.
        if (viewpager.currentItem == viewpager.adapter!!.count - 1) {
            val resultIntent = Intent()

            setResult(Activity.RESULT_OK, resultIntent)

            // The flag is stored before finish so the caller receiving RESULT_OK can rely on it.
            Prefs.accountManagerIntroShown = true

            finish()
        } else {
            viewpager.setCurrentItem(viewpager.currentItem + 1, true)
        }
    }

    /**
     * Builds one screen per image entry; headings and texts are read at the same index, so the
     * three arrays must line up entry for entry.
     */
    internal fun getTutorialScreens(): List<TutorialScreen> {
        val screens = mutableListOf<TutorialScreen>()
        with(resources) {
            val images = obtainTypedArray(R.array.account_management_tutorial_images)
            val headings = obtainTypedArray(R.array.account_management_tutorial_headings)
            val texts = obtainTypedArray(R.array.account_management_tutorial_texts)

            repeat(images.length()) {
                // An image entry that is not a resource falls back to ic_menu; a heading or text
                // may be null, which TutorialScreen allows.
                screens.add(TutorialScreen(images.getResourceId(it, R.drawable.ic_menu),
                    headings.getString(it),
                    texts.getString(it)))
            }
            // TypedArrays must be recycled after use and must not be read afterwards, so this
            // happens only once every screen has been built.
            images.recycle()
            headings.recycle()
            texts.recycle()
        }
        return screens
    }

    /**
     * Each getItem creates a new fragment from the screen at that position. The state adapter may
     * destroy off-screen pages and build them again later.
     */
    class TutorialPagerAdapter(fm: FragmentManager, tutorial: List<TutorialScreen>) : FragmentStatePagerAdapter(fm) {

        internal var tutorial: List<TutorialScreen> = mutableListOf<TutorialScreen>()

        init {
            this.tutorial = tutorial
        }

        override fun getItem(position: Int): Fragment {
            val fragmentTutorial = tutorial[position]
            return TutorialFragment.newInstance(fragmentTutorial.imageRes,
                fragmentTutorial.heading,
                fragmentTutorial.text)
        }

        override fun getCount(): Int {
            return tutorial.size
        }
    }

    /**
     * heading and text are nullable because TypedArray.getString can return null.
     */
    class TutorialScreen(
        internal var imageRes: Int,
        var heading: String?,
        var text: String?)
}
