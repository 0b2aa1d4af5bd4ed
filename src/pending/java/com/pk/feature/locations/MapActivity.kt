/*
 * Activity that, on creation, sets its layout and then shows a new LocationsFragment as its
 * content, keeping a reference to it that the accessors read and replace.
 */
package com.pk.feature.locations

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.pk.R
import com.pk.feature.main_screen.BaseActivity

class MapActivity : BaseActivity() {
    private var homeFragment: LocationsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(R.layout.activity_map)
        setHomeFragment()
    }

    /**
     * Each call creates and shows a fresh LocationsFragment and replaces the stored reference.
     */
    fun setHomeFragment() {
        val fragment = LocationsFragment()
        homeFragment = fragment

        setContent(fragment as Fragment)
    }



    fun getHomeFragment(): LocationsFragment? {
        return homeFragment
    }

    /**
     * Only changes the stored reference; the fragment on screen stays the same.
     */
    fun setHomeFragment(homeFragment: LocationsFragment?) {
        this.homeFragment = homeFragment
    }

}
