/*
 * Displays punch cards through the base list fragment; each delivery of cards replaces the
 * adapter's list, drops any selection and sorts before redrawing.
 */
package com.pk.ui.fragment.rewards.punchcards

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pk.ui.fragment.BaseListFragment
import com.pk.viewmodel.PunchCardsViewModel
import com.pk.viewmodel.ViewModelFactory
import com.pk.data.model.PunchCard

class PunchCardsFragment : BaseListFragment() {

    override val viewModel = lazy {
        ViewModelProvider(this, ViewModelFactory(6)).get(PunchCardsViewModel::class.java)
    }

    private val adapter = PunchCardsAdapter()

    override fun getAdapter(): RecyclerView.Adapter<*> = adapter

    @Suppress("UNCHECKED_CAST")
    override fun setCards(cards: Any) {
        adapter.apply {
            // Throws if cards is not an ArrayList; sort then orders the caller's own list in place
            // by PunchCard's natural order.
            cards as ArrayList<PunchCard>
            items.clear()
            selectedPosition = RecyclerView.NO_POSITION
            cards.sort()
            items.addAll(cards)
            notifyDataSetChanged()
        }
    }

}
