/*
 * Binds a fixed list of stores to RecyclerView rows, one per store, in list order. Each row shows
 * the store name, one address line and a distance from LocatorUtil. A tap on a row starts
 * MapLocationDetails with the store under the "location" extra.
 */
package com.pk.feature.locations

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.pk.R
import com.pk.data.model.KwikTripLocation
import com.pk.shared.util.LocatorUtil
import com.pk.ui.activity.MapLocationDetails
import com.synevo.ui.view.PapyrusTextView
import java.io.Serializable

/**
 * The stores of the list tab, in the order given (the search returns them nearest first): name,
 * address and distance from the device; a tap opens the store's details.
 */
class LocationsAdapter(private val stores: List<KwikTripLocation.Store>, private val context: Context) :
    RecyclerView.Adapter<LocationsAdapter.ViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the three text views are
     * looked up once per holder.
     */
    class ViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_location, parent, false)) {
        val name: PapyrusTextView = itemView.findViewById(R.id.locationName)
        val address: PapyrusTextView = itemView.findViewById(R.id.locationAddress)
        val distance: PapyrusTextView = itemView.findViewById(R.id.locationDistance)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent)

    override fun getItemCount() = stores.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val store = stores[position]
        holder.name.text = store.name
        // For example, "1 Main St", "Springfield", "IL" and "62701" give "1 Main St, Springfield,
        // IL 62701"; a null part prints as "null".
        holder.address.text = String.format("%s, %s, %s %s", store.address.address1, store.address.city, store.address.state, store.address.zip)
        holder.distance.text = LocatorUtil.distanceFromMe(LatLng(store.latitude, store.longitude))
        // The listener is set again on every bind, so a recycled row opens the store it now shows.
        holder.itemView.setOnClickListener {
            // The cast picks the Serializable overload of putExtra.
            context.startActivity(Intent(context, MapLocationDetails::class.java).putExtra("location", store as Serializable))
        }
    }
}
