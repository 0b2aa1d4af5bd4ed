/*
 * Creates a new fragment for each position the pager asks for. count sets how many pages there
 * are. Every position from 2 up gives a punch cards page, so a count of 2 leaves punch cards out,
 * and a count above 3 repeats it.
 */
package com.pk.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pk.ui.fragment.rewards.punchcards.PunchCardsFragment
import com.pk.ui.fragment.rewards.spend_visits.SpendVisitsFragment
import com.pk.ui.fragment.rewards.sweepstakes.SweepstakesFragment

/**
 * The Rewards tab's pages, in the tabs' order: spend visits, sweepstakes, punch cards.
 */
class TabPagerAdapter(activity: FragmentActivity, private val count: Int) : FragmentStateAdapter(activity) {

    override fun getItemCount() = count

    /**
     * FragmentStateAdapter saves and restores pages by position, so each call must return a new
     * instance.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> SpendVisitsFragment()
        1 -> SweepstakesFragment()
        else -> PunchCardsFragment()
    }
}
