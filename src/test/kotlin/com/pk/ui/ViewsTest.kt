/*
 * Tests BottomNav on its own, built from the application with an empty attribute set, given two
 * tabs whose fragments inflate a plain list layout, and fitted with a callback that records each
 * fragment it is handed.
 */
package com.pk.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.kwiktrip.R
import com.pk.shared.view.nav.NavContentItem
import com.pk.ui.view.nav.BottomNav
import com.synevo.ui.fragment.PapyrusFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's own views, as the screens use them.
 */
@RunWith(RobolectricTestRunner::class)
class ViewsTest {

    /**
     * The tab id is also the id of its view in the bar, which is how the badge check finds tab 3.
     */
    private fun tab(id: Int, title: String) = object : NavContentItem(id, 0, title) {
        override fun newInstance() = object : PapyrusFragment() {
            override fun getLayoutRes() = R.layout.fragment_list
        }
    }

    @Test
    fun theBottomBarLoadsATabOnceExceptTheReloadingOne() {
        val nav = BottomNav(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        val loaded = mutableListOf<Fragment>()
        nav.callback = object : BottomNav.NavCallback {
            override fun onFragmentSelected(fragment: Fragment) {
                loaded += fragment
            }
        }
        nav.addOptions(tab(0, "Rewards"), tab(3, "More"))

        nav.setSelection(0)
        nav.setSelection(0)
        nav.setSelection(1)
        nav.setSelection(1)
        // Four selections give three loads: of the two repeated selections, only one loads its tab
        // again.
        assertEquals(3, loaded.size)

        nav.setNewBadgeVisibility(3, true)
        assertEquals(View.VISIBLE, nav.findViewById<View>(3).findViewById<View>(R.id.red_circle).visibility)
    }
}
