/*
 * Shows stores as pins on a Google map, opens a slide-up card with the tapped store's name,
 * address, distance and ordering options, and offers a research button after the user pans the
 * map. The host supplies data and hooks through setLocation, setStores, setCallback and
 * setPermissionRequestListener. A location must be set before the map becomes ready or stores
 * arrive, since both paths read it with !!. setStores draws pins only once the map exists, and the
 * map-ready callback replays any stores given earlier. The map listeners share userInteraction,
 * selectedMarker and selectedStore to coordinate card, pin icons and research button.
 */
package com.pk.feature.locations

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.synevo.ui.fragment.PapyrusPageFragment
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Animations
import com.synevo.util.Res
import com.pk.R
import com.pk.feature.map_location.MapLocationDetails
import com.pk.shared.analytics.Analytics
import com.pk.shared.extension.hide
import com.pk.shared.extension.show
import com.pk.shared.models.KwikTripLocation
import com.pk.shared.util.ChromeTabUtil
import com.pk.shared.util.LocatorUtil
import com.pk.shared.util.ResourceUtil
import java.io.Serializable

class LocationsMapFragment : PapyrusPageFragment() {

    /**
     * Each view is looked up on first access, which needs the fragment's view to already exist.
     */
    private val mapView: MapView by lazy { requireView().findViewById<MapView>(R.id.mapView) }
    private val mapCard: CardView by lazy { requireView().findViewById<CardView>(R.id.mapCard) }
    private val buttonResearch: PapyrusTextView by lazy { requireView().findViewById<PapyrusTextView>(R.id.button_research) }
    private val locationName: PapyrusTextView by lazy { requireView().findViewById<PapyrusTextView>(R.id.locationName) }
    private val deliveryButton: ImageView by lazy { requireView().findViewById<ImageView>(R.id.deliveryButton) }
    private val carryoutButton: ImageView by lazy { requireView().findViewById<ImageView>(R.id.carryoutButton) }
    private val curbsideButton: ImageView by lazy { requireView().findViewById<ImageView>(R.id.curbsideButton) }
    private val comingSoonButton: LinearLayout by lazy { requireView().findViewById<LinearLayout>(R.id.comingSoonButton) }
    private val mobileOrderingBox: LinearLayout by lazy { requireView().findViewById<LinearLayout>(R.id.mobileOrderingBox) }
    private val locationAddress: PapyrusTextView by lazy { requireView().findViewById<PapyrusTextView>(R.id.locationAddress) }
    private val locationAddress2: PapyrusTextView by lazy { requireView().findViewById<PapyrusTextView>(R.id.locationAddress2) }
    private val locationDistance: PapyrusTextView by lazy { requireView().findViewById<PapyrusTextView>(R.id.locationDistance) }
    /**
     * The list last passed to setStores; each marker's snippet is an index into it.
     */
    private var stores: ArrayList<KwikTripLocation.Store>? = null

    /**
     * One holder per pinned store, walked on selection to swap pin icons; reSearch empties it
     * without removing pins, which stay until setStores calls map.clear().
     */
    private val markers = mutableListOf<MarkerHolder>()
    private var selectedMarker: Marker? = null

    override fun getLayoutRes(): Int = R.layout.fragment_locations_map

    companion object {
        fun newInstance(): LocationsMapFragment {
            val args = Bundle()
            val fragment = LocationsMapFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Keeps the map and finds its built-in my-location button by tag. Without permission the
     * button is still shown, but tapping it asks the host for permission instead of locating the
     * user.
     */
    private val mapReadyCallback = OnMapReadyCallback { googleMap ->
        map = googleMap
        myLocationButton = mapView.findViewWithTag<View>("GoogleMapMyLocationButton") as ImageView

        if(locationPermission) {
            googleMap.isMyLocationEnabled = true
        } else {
            myLocationButton?.let { button ->
                button.isEnabled = true
                show(button)
                button.setOnClickListener {
                    permissionRequestListener?.invoke()
                }
            }
        }

        map!!.setOnMarkerClickListener(markerClickListener)
        map!!.setOnCameraMoveStartedListener (mapMoveStartListener)
        map!!.setOnCameraIdleListener (mapIdleListener)

        // A 10 pixel bottom inset applies until the card animations replace it with values based
        // on card height.
        val padding = 10
        map!!.setPadding(0,0,0,padding)

        val cameraPosition = CameraPosition.Builder()
            .zoom(6f)
            .tilt(40f)
            .target(location!!)

        map!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()))

        // Stores handed over while the map was null were stored but not drawn, so their pins are
        // added here.
        stores?.let {
            setStores(it)
        }
    }

    /**
     * Clearing userInteraction keeps the following camera move to the pin from revealing the
     * research button. Returning true consumes the tap, so the map's own info window and
     * recentering do not run.
     */
    private val markerClickListener = GoogleMap.OnMarkerClickListener { marker ->
        userInteraction = false

        Animations.fadeOut(buttonResearch)
        setSelectedMarker(marker)

        // The marker snippet holds the store's index in stores
        selectedStore = stores!![marker.snippet!!.toInt()]
        locationName.text = selectedStore!!.name

        hide(deliveryButton)
        hide(carryoutButton)
        hide(curbsideButton)
        hide(comingSoonButton)
        show(mobileOrderingBox)

        val store = selectedStore!!

        // With no ordering mode only the coming-soon item shows; otherwise each available mode
        // gets its icon, e.g. delivery and curbside but no carryout shows two icons.
        if (!store.hasDelivery && !store.hasCarryOut && !store.hasCurbside) {
            show(comingSoonButton)
        } else {
            if(store.hasDelivery)
                show(deliveryButton)

            if(store.hasCarryOut)
                show(carryoutButton)

            if(store.hasCurbside)
                show(curbsideButton)
        }

        locationAddress.text = store.address.address1
        locationAddress2.text = String.format("%s, %s %s", store.address.city, store.address.state, store.address.zip)
        locationDistance.text = LocatorUtil.distanceFromMe(marker.position)

        Analytics.trackLocationsMarkerClick(store.id.toString())

        animateInCard()
        true
    }

    /**
     * Only finger gestures close the card and clear selection; animateCamera calls from selection,
     * setLocation or setStores report another reason and leave the card open.
     */
    private val mapMoveStartListener = GoogleMap.OnCameraMoveStartedListener { reason ->
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            animateOutCard()
            setSelectedMarker(null)
            userInteraction = true
        }
    }

    /**
     * After a gesture ends, the research button animates in once; resetting userInteraction stops
     * later idle events from replaying it.
     */
    private val mapIdleListener = GoogleMap.OnCameraIdleListener {
        if(userInteraction) {
            if(buttonResearch.visibility != View.VISIBLE) {
                Animations.fadeIn(buttonResearch)
                Animations.slideInTop(buttonResearch)
                userInteraction = false
            }
        }
    }

    private var location: LatLng? = null
    private var locationPermission: Boolean = false
    /**
     * True once the card has fully slid in and the padding matches it; it keeps animateInCard and
     * animateOutCard from running twice in a row.
     */
    private var googleLogoPadded: Boolean = false
    private var userInteraction: Boolean = false
    private var callback: (( LatLng ) -> Unit)? = null
    private var permissionRequestListener: (() -> Unit)? = null
    private var map: GoogleMap? = null
    var myLocationButton: ImageView? = null
    private var selectedStore: KwikTripLocation.Store? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ButterKnife.bind(this, view)
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(mapReadyCallback)

        // The card starts one screen height below its resting place, off-screen, until a marker is
        // tapped.
        mapCard.translationY = ResourceUtil.displayMetrics().heightPixels.toFloat()
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    /**
     * The MapView is destroyed before the fragment's view is torn down.
     */
    override fun onDestroyView() {
        mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * Opens the details screen with the selected store as the "location" extra; a store must
     * already be selected, which only a marker tap does.
     */
    @OnClick(R.id.mobileOrderingBox)
    fun viewMoreInfo() {
        Analytics.trackLocationsMoreInfo(selectedStore!!.id.toString())
        val i = Intent(activity, MapLocationDetails::class.java)
        i.putExtra("location", selectedStore as Serializable?)
        startActivity(i)
    }

    /**
     * Hides the button and hands the current camera center to the host so it can load stores for
     * that area.
     */
    @OnClick(R.id.button_research)
    fun reSearch() {
        markers.clear()
        Animations.fadeOut(buttonResearch)

        userInteraction = false

        callback?.let {
            it(map!!.cameraPosition.target)
        }
    }

    @OnClick(R.id.openInMaps)
    fun openInMaps() {
        selectedStore?.let {
            Analytics.trackLocationsOpenInMaps(it.id.toString())
        }

        val marker = selectedMarker!!
        val gmmIntentUri = Uri.parse(
            String.format("geo:0,0?q=%s,%s(%s)",
                marker.position.latitude.toString(),
                marker.position.longitude.toString(),
                Uri.encode(marker.title)))

        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        if (mapIntent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(mapIntent)
        } else {
            ChromeTabUtil.openUrl(requireContext(), Res.string(R.string.google_maps_places_url) + selectedStore!!.address.address1 + "+" + selectedStore!!.address.city + "+" + selectedStore!!.address.state + "+" + selectedStore!!.address.zip)
        }
    }

    /**
     * Records that permission was granted; if the map is not ready yet, the map-ready callback
     * enables the location layer later.
     */
    fun hasLocationPermission() {
        locationPermission = true
        map?.let {
            it.isMyLocationEnabled = true
        }
    }

    /**
     * Moves the camera only when the map exists (zoom 6, tilt 40); otherwise the value waits for
     * the map-ready callback. The location must be non-null once the map exists.
     */
    fun setLocation(location: LatLng?) {
        this.location = location
        if(map != null) {
            val cameraPosition = CameraPosition.Builder()
                .zoom(6f)
                .tilt(40f)
                .target(location!!)

            map!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()))
        }
    }

    /**
     * Bounds begin with the user's location so the final fitted view keeps the user in frame along
     * with the stores.
     */
    fun setStores(stores: ArrayList<KwikTripLocation.Store>) {
        this.stores = stores

        val bounds = LatLngBounds.Builder()
        bounds.include(location!!)

        if(map != null) {
            map?.clear()

            for (i in stores.indices) {
                val store = stores[i]

                // Only stores with a positive latitude get a pin and widen the bounds; skipped
                // stores still use up their index, so snippets keep matching positions in stores.
                if (store.latitude > 0) {
                    val holder = MarkerHolder(store, i)
                    bounds.include(LatLng(store.latitude, store.longitude))
                    markers.add(holder)
                    holder.configure(map)
                }
            }

            // Fitting waits for the map to finish loading, and uses 10 pixels of padding around
            // the bounds.
            map!!.setOnMapLoadedCallback {
                map!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 10))
            }
        }
    }

    /**
     * Converts an animation fraction into pixels of card height, e.g. a 400 px card at 0.25 gives
     * 100.
     */
    private fun getTopOfStoreCard(translation: Float): Int {
        return (mapCard.measuredHeight * translation).toInt()
    }

    /**
     * Slides the card up to rest over 600 ms. Each frame raises the map's bottom padding with the
     * animation fraction, so controls and logo stay above the card. For a 400 px card at fraction
     * 0.5 the padding is 200 px plus 10 dp, ending at full height plus 10 dp.
     */
    private fun animateInCard() {
        if(!googleLogoPadded) {
            mapCard
                .animate()
                .withStartAction {
                    mapCard.visibility = View.VISIBLE
                }
                .translationY(0f)
                .setDuration(600)
                .setInterpolator(DecelerateInterpolator())
                .setUpdateListener {
                    map!!.setPadding(0, 0, 0, getTopOfStoreCard(it.animatedValue as Float) + Res.dpi(10))
                }.withEndAction {
                    googleLogoPadded = true
                    map!!.setPadding(0, 0, 0, mapCard.measuredHeight + Res.dpi(10))
                }
                .start()
        }
    }

    /**
     * Mirrors animateInCard, using 1 minus the fraction so padding shrinks as the card drops away,
     * ending at 10 dp.
     */
    private fun animateOutCard() {
        if(googleLogoPadded) {
            mapCard
                .animate()
                .translationY(ResourceUtil.displayMetrics().heightPixels.toFloat())
                .setDuration(600)
                .setInterpolator(AccelerateInterpolator())
                .setUpdateListener {
                    map!!.setPadding(0, 0, 0, getTopOfStoreCard(1 - (it.animatedValue as Float)) + Res.dpi(10))
                }.withEndAction {
                    googleLogoPadded = false
                    map!!.setPadding(0, 0, 0, Res.dpi(10))
                }
                .start()
        }
    }

    /**
     * Passing null deselects every pin. A matching holder gets the open-pin icon and the camera
     * zooms to 13 centered on it, and every holder's icon is refreshed to its new state.
     */
    private fun setSelectedMarker(marker: Marker?) {
        selectedMarker = marker

        for (mh in markers) {
            if(mh.marker == marker) {
                mh.isSelected = true
                map!!.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(marker!!.position).zoom(13f).build()))
            } else {
                mh.isSelected = false
            }
            mh.refresh()
        }
    }

    fun setCallback(callback: (( LatLng ) -> Unit)) {
        this.callback = callback
    }

    fun setPermissionRequestListener(callback: (() -> Unit)) {
        this.permissionRequestListener = callback
    }

    /**
     * Ties a store to its map pin; the index is written into the marker snippet so a tap can find
     * the store again.
     */
    private inner class MarkerHolder(var kwikTripLocation: KwikTripLocation.Store, var index: Int) {
        var marker: Marker? = null
        var isSelected: Boolean = false

        fun configure(map: GoogleMap?) {
            map?.let {
                this.marker = map.addMarker(
                    MarkerOptions()
                        .position(LatLng(kwikTripLocation.latitude, kwikTripLocation.longitude))
                        .title(kwikTripLocation.name)
                        .snippet(index.toString())
                        .icon(resolveIcon())
                )
            }
        }

        private fun resolveIcon(): BitmapDescriptor {
            return BitmapDescriptorFactory.fromResource(
                if(isSelected)
                    R.drawable.ic_map_pin_open
                else
                    R.drawable.ic_map_pin
            )
        }

        /**
         * An IllegalArgumentException from setIcon is ignored, leaving the pin's previous icon in
         * place.
         */
        fun refresh() {
            marker?.let {
                try {
                    it.setIcon(resolveIcon())
                } catch (e: IllegalArgumentException) {

                }
            }
        }
    }
}
