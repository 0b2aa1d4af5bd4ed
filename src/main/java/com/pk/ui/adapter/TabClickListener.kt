package com.pk.ui.adapter

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.kwiktrip.R

/**
 * A tap on one of the Rewards tab's tabs shows that page of the fragment's pager.
 */
class TabClickListener(private val fragment: Fragment, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // false jumps to the page without a smooth scroll; requireView throws once the fragment's
        // view is gone.
        fragment.requireView().findViewById<ViewPager2>(R.id.pager).setCurrentItem(index, false)
    }
}
