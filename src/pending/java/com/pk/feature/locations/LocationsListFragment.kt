/*
 * Shows stores for the list tab in a RecyclerView bound with ButterKnife. onViewCreated sets up
 * the layout manager and dividers. LocationsFragment then calls setStores with each store result,
 * and each call replaces the list's adapter with a new LocationsAdapter.
 */
package com.pk.feature.locations

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.maps.model.LatLng
import com.synevo.ui.fragment.PapyrusPageFragment
import com.pk.R
import com.pk.shared.models.KwikTripLocation
import com.pk.shared.view.DividerDecoration

class LocationsListFragment : PapyrusPageFragment() {
    @JvmField
    @BindView(R.id.locations_list)
    var locationslist :RecyclerView? = null
    var adapter :LocationsAdapter? = null
    override fun getLayoutRes(): Int {
        return R.layout.fragment_locations_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Init the view
        super.onViewCreated(view, savedInstanceState)
        // Binding must happen before locationslist is used below, since it stays null until bound.
        ButterKnife.bind(this,view)
        locationslist!!.layoutManager = LinearLayoutManager(view.context)
        locationslist!!.addItemDecoration(DividerDecoration(R.color.dark_gray))
    }

    var  location: LatLng?=null
    /**
     * Ignored while the fragment has no context. In that case the stores are dropped, not kept for
     * later.
     */
    fun setStores( stores: ArrayList<KwikTripLocation.Store>) {
        if (context != null) {
            adapter = LocationsAdapter(stores, requireContext())
            locationslist!!.adapter = adapter
        }
    }

    companion object {

        /**
         * Arguments are an empty bundle; this fragment reads nothing from them.
         */
        fun newInstance() : LocationsListFragment {
            val bundle = Bundle()
            val fragment = LocationsListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
