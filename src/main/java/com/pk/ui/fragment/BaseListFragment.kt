package com.pk.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.pk.data.repo.Status
import com.pk.viewmodel.ListViewModel

/**
 * A list loaded through its view model: each loaded list is handed to setData, and shown by the
 * adapter.
 */
abstract class BaseListFragment : BaseFragment() {

    /** The list's view model; a subclass gives it here or through getViewModelLazy. */
    open val viewModel: Lazy<ListViewModel<*>> get() = getViewModelLazy()

    /**
     * A subclass overrides this or viewModel.
     */
    open fun getViewModelLazy(): Lazy<ListViewModel<*>> = viewModel

    abstract fun getAdapter(): RecyclerView.Adapter<*>

    /** The list loaded last. */
    open fun setData(list: Any?) {
        // A null list is skipped, so setCards always gets a value.
        if (list != null) setCards(list)
    }

    /** The cards loaded last. */
    open fun setCards(cards: Any) {}

    override fun getLayoutRes() = R.layout.fragment_list

    /** Also without a container: a pager's page is created without one and placed by the pager. */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutRes, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BaseListFragment.getAdapter()
        }
        // Observed with the view's lifecycle, so updates stop when the view is destroyed and start
        // again with a new one.
        viewModel.value.load(false).observe(viewLifecycleOwner) {
            // Only successful results reach setData; any other status leaves the list as it was.
            if (it.status == Status.SUCCESSFUL) setData(it.data)
        }
    }
}
