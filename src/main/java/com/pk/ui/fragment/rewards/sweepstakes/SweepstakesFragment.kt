/*
 * Shows sweepstakes in a list screen built on BaseListFragment, which gets the view model from
 * getViewModelLazy and the adapter from getAdapter. setData replaces the adapter's items wholesale
 * and refreshes the list.
 */
package com.pk.ui.fragment.rewards.sweepstakes

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pk.ui.fragment.BaseListFragment
import com.pk.viewmodel.SweepstakesViewModel
import com.pk.viewmodel.ViewModelFactory

class SweepstakesFragment : BaseListFragment() {

    // Created once; the view model itself is resolved on first access.
    private val viewModelLazy: Lazy<SweepstakesViewModel> = lazy {
        // Scoping the provider to this fragment returns the same view model instance for as long
        // as the fragment's store lives.
        ViewModelProvider(
            this,
            ViewModelFactory(
                12
            )
        )[SweepstakesViewModel::class.java]
    }

    override fun getViewModelLazy(): Lazy<SweepstakesViewModel> {
        return viewModelLazy
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    private val adapter = SweepstakesAdapter()

    @Suppress("UNCHECKED_CAST")
    override fun setData(list: Any?) {
        // Requires a non-null ArrayList, otherwise the cast throws.
        val items = list as ArrayList<*>
        adapter.items.clear()
        // Casting to Collection<Nothing> lets addAll accept the elements whatever the items list's
        // declared type is, unchecked.
        adapter.items.addAll(items as Collection<Nothing>)
        // A full refresh is needed because every item was replaced.
        adapter.notifyDataSetChanged()
    }

}
