package com.pk.ui.fragment

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.kwiktrip.R
import com.pk.ui.adapter.TabPagerAdapter

/**
 * The rewards tabs' page transformer: the pager sits in a scroll view, so it takes the height of
 * the page that settles in view, and again whenever that page's content is laid out anew.
 */
class LogoutSession(private val root: View, private val adapter: TabPagerAdapter) : ViewPager2.PageTransformer, View.OnLayoutChangeListener {
    private var shown: View? = null

    override fun transformPage(page: View, position: Float) {
        // Only the page settled at position 0 sets the height; with no pages nothing is done.
        if (position != 0f || adapter.itemCount == 0) return
        // The layout listener moves to the new page, so only the shown page's relayouts trigger a
        // remeasure.
        shown?.removeOnLayoutChangeListener(this)
        shown = page.also { it.addOnLayoutChangeListener(this) }
        val pager = root.findViewById<ViewPager2>(R.id.pager)
        // Measured after a post so the page has its width; the height is unbounded to get the
        // content's full height.
        page.post {
            page.measure(View.MeasureSpec.makeMeasureSpec(page.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // Set only when the height differs, since new params relayout the page and call back
            // here.
            if (pager.layoutParams.height != page.measuredHeight) {
                pager.layoutParams = (pager.layoutParams as ViewGroup.LayoutParams).also { it.height = page.measuredHeight }
            }
        }
    }

    override fun onLayoutChange(page: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) =
        transformPage(page, 0f)
}
