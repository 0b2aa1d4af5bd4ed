/*
 * Loads rewards, offer inventory and visit rewards together and shows them in one list, or a
 * no-internet view with retry on failure. The observed triple drives handleResult, which rebuilds
 * the adapter's items as a fifteen-visit row at the top followed by sorted offers. The list stays
 * hidden until the first successful result.
 */
package com.pk.ui.fragment.rewards.spend_visits

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.pk.data.model.Rewards
import com.pk.data.model.rewards.VisitRewards
import com.pk.data.model.shopping.Inventory
import com.pk.data.repo.Resource
import com.pk.ui.view.DividerDecoration
import com.pk.ui.view.NoInternetView
import com.pk.viewmodel.SpendVisitsViewModel
import com.pk.viewmodel.ViewModelFactory
import extensions.getError
import com.pk.shared.extension.hide
import extensions.isSuccess
import com.pk.shared.extension.show
import kotlin.Triple

class SpendVisitsFragment : Fragment() {

    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(10)).get(SpendVisitsViewModel::class.java)
    }

    private val adapter = SpendVisitsAdapter()
    private var recyclerView: RecyclerView? = null
    private var noInternetView: NoInternetView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_recycler_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        // The no-internet view starts hidden and is only shown by an error result.
        noInternetView = view.findViewById<NoInternetView>(R.id.no_internet)?.also { it.hide() }
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SpendVisitsFragment.adapter
            addItemDecoration(DividerDecoration(R.color.divider_color))
            isNestedScrollingEnabled = false
            hide()
        }
        viewModel.load(false).observe(viewLifecycleOwner) { result -> handleResult(result) }
    }

    /**
     * Results that are null or neither successful nor errored match no branch and leave the screen
     * as it is.
     */
    private fun handleResult(result: Triple<Resource<Rewards>, Resource<Inventory?>, Resource<VisitRewards>>?) {
        when {
            result != null && result.isSuccess -> {
                // Both force-unwraps throw if a successful result lacks the visit reward or the
                // visit rewards data.
                val visitReward = result.first.data?.visitReward!!
                val allVisitReward = result.third.data!!
                adapter.apply {
                    this.visitReward = visitReward
                    this.allVisitRewards = allVisitReward
                    // Swapping only the fifteen-visit section keeps existing offers in place until
                    // the next block replaces them.
                    items.removeAll(FifteenVisitFilter)
                    items.add(0, FifteenVisitItem(visitReward))
                    notifyDataSetChanged()
                }
                adapter.apply {
                    val offers = result.second.data?.sortedUnifiedOffers
                    // Example: items [F, O1, O2] with three new offers become [F] after removeAll,
                    // then [F, A, B, C]; with null offers only F remains.
                    items.removeAll(OffersFilter)
                    offers?.forEach { offer -> items.add(OfferItem(offer)) }
                    notifyDataSetChanged()
                }
                noInternetView?.hide()
                recyclerView?.show()
            }
            result?.getError() != null -> {
                recyclerView?.hide()
                noInternetView?.show()
                // Retry reloads with true and observes the new data again through this same
                // handler.
                noInternetView?.retryListener = NoInternetView.RetryListener {
                    viewModel.load(true).observe(viewLifecycleOwner) { response -> handleResult(response) }
                }
            }
        }
    }

}
