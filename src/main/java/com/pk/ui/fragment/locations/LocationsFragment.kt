package com.pk.ui.fragment.locations

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.kwiktrip.R
import com.synevo.iface.IBackHandler
import com.synevo.iface.IPermissionRequester
import com.synevo.ui.tabs.ContentItem
import com.synevo.ui.tabs.PapyrusTabsFragment
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.toolbar.tabs.TabStrip
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.data.api.ApiClient2
import com.pk.data.api.LegacyApiCallback
import com.pk.data.cache.CachePrefs
import com.pk.data.model.Amenities
import com.pk.data.model.Amenity
import com.pk.data.model.KwikTripLocation
import com.pk.data.repo.AmenitiesRepository
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import com.pk.pick
import com.pk.ui.activity.LocationFilterActivity
import com.pk.ui.activity.MainActivity
import com.pk.ui.adapter.LocationsFilterAdapter
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.toolbar.CustomToolbarView
import com.pk.shared.util.LocatorUtil
import papyrus.core.NavigatorProvider

/**
 * Screen for finding store locations, with a map tab and a list tab that share one search location
 * and one set of filters. Filter changes and location changes both flow through
 * configureForFilters, which rebuilds the filter chips, updates the toolbar badge and reloads
 * stores.
 */
@Keep
class LocationsFragment : PapyrusTabsFragment(), IBackHandler, IPermissionRequester {

    /**
     * Mirrors the number of chips last built, so the toolbar can be created with the current badge
     * value.
     */
    private var filterCount = 0
    /**
     * Selected amenity ids; null and empty both mean no amenity filter, and both make the store
     * request send no amenities.
     */
    private var filterAmenities: ArrayList<Int>? = null
    /**
     * Selected distance in miles, where -1 means no distance filter; the same sentinel is used in
     * the filter screen extras and its result.
     */
    private var filterDistance = -1
    /**
     * Centre of the store search; while null, loadStores sends no request.
     */
    private var location: LatLng? = null

    private lateinit var customToolbar: CustomToolbarView

    private val adapter = LocationsFilterAdapter()
    lateinit var filterRecycler: RecyclerView
    private var amenities: Amenities? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Horizontal strip of removable filter chips, fed by the adapter field rather than a fresh
        // adapter.
        filterRecycler = view.findViewById<RecyclerView>(R.id.recycler_filter).apply {
            layoutManager = LinearLayoutManager(this@LocationsFragment.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@LocationsFragment.adapter
        }

        filterAmenities = arguments?.getIntegerArrayList("FILTER_AMENITIES")
        val viewAsList = arguments?.getBoolean("SHOW_LIST_VIEW", false) ?: false
        // Index 1 is the list tab in getContents, so preset amenity filters or the SHOW_LIST_VIEW
        // flag open on the list instead of the map.
        if ((filterAmenities?.size ?: 0) > 0 || viewAsList) pager.currentItem = 1

        // Tied to the view lifecycle, so updates stop when the view is destroyed; only successful
        // loads are kept.
        AmenitiesRepository.load().observe(viewLifecycleOwner) { onAmenitiesLoaded(it) }

        // This branch runs only when neither coarse nor fine location is granted; the system
        // prompt is shown at most until the CachePrefs flag is set, and the last-known location is
        // still used.
        if (context?.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && context?.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!CachePrefs.locationPermissionRequested) requestLocationPermission()
            setLocation(LocatorUtil.lastKnownLocation)
            return
        }

        setLocation(LocatorUtil.lastKnownLocation)
        // Both steps are reached only with a location permission, which the map's my-location
        // layer needs.
        mapFragment.isCameraReady = true
        mapFragment.googleMap?.isMyLocationEnabled = true
        location?.let { mapFragment.setLocation(it) }
        setLocation(LocatorUtil.lastKnownLocation)
    }

    /**
     * Returning false lets the back press carry on normally after the bottom navigation is shown
     * again.
     */
    override fun handleBackPress(): Boolean {
        (activity as? MainActivity)?.setBottomNavVisible(true)
        return false
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        toolbar.removeNavigation()

        // The custom toolbar is built once and reused on later calls. Its callbacks route location
        // changes, filter opening, bottom-nav visibility and back presses into this fragment.
        if (!::customToolbar.isInitialized) {
            customToolbar = CustomToolbarView(
                toolbar.findViewById(R.id.layout_custom),
                filterCount,
                { setLocation(it) },
                { openFilterSelector() },
                { (activity as? MainActivity)?.setBottomNavVisible(it) },
                { handleBackPress(); backPress() }
            )
        }

        toolbar.injectCustom(customToolbar.view, false)
    }

    /**
     * Sends the current filters and the loaded amenity catalogue to LocationFilterActivity; an OK
     * result replaces both filters and triggers a rebuild and reload, while any other result code
     * leaves them unchanged.
     */
    private fun openFilterSelector() {

        NavigatorProvider.navigator().apply {
            setExtras(Bundle().apply {
                putInt("distance", filterDistance)
                putIntegerArrayList("amenities", filterAmenities)
                putParcelable("allAmenities", amenities)
            })

            onResult { code: Int, data: Intent? ->
                if (code == Activity.RESULT_OK) {
                    // A missing intent or extra falls back to -1, which clears the distance
                    // filter.
                    filterDistance = data?.getIntExtra("distance", -1) ?: -1

                    // A missing list becomes null, which clears the amenity filter.
                    filterAmenities = data?.getIntegerArrayListExtra("amenities")
                    configureForFilters()
                }
            }

            start(LocationFilterActivity::class)
        }

    }

    /**
     * Chips are built in this order: the distance chip, then selected amenities in the catalogue's
     * order list, then selected amenities that are in the catalogue but not in that list. Example:
     * distance 5 and ids [3, 7], where only 3 is in order, gives distance, 3, 7. While the
     * catalogue is still null, no amenity chips appear, but loadStores still sends the ids.
     */
    private fun configureForFilters() {
        val newList = listOf(
            filterDistance.takeIf { it != -1 }?.let {
                LocationsFilterAdapter.FilterItem(
                    Res.string(R.string.filter_distance_miles_away, filterDistance),
                    View.OnClickListener { view -> onClearDistanceClick(view) }
                )
            },
            *(filterAmenities?.takeIf { it.isNotEmpty() }?.let { ids ->
                amenities?.order?.filter { ids.contains(it.id) }?.map { amenity ->
                    LocationsFilterAdapter.FilterItem(amenity.name, View.OnClickListener { view -> onRemoveAmenityFilterClick(amenity, view) })
                }?.toTypedArray()
            } ?: emptyArray()),
            *(filterAmenities?.takeIf { it.isNotEmpty() }?.let { ids ->
                amenities?.filter { a -> ids.contains(a.id) && amenities?.order?.any { it.id == a.id } != true }?.map { amenity ->
                    LocationsFilterAdapter.FilterItem(amenity.name, View.OnClickListener { view -> onRemoveAmenityChipClick(amenity, view) })
                }?.toTypedArray()
            } ?: emptyArray())
        ).filterNotNull()

        // The whole list is replaced, so every chip is rebound.
        adapter.items = newList
        adapter.notifyDataSetChanged()

        // The toolbar badge counts chips, one per selected amenity. For example, distance 5 plus
        // two amenities gives 1 + 2 = 3.
        setFilterCount(newList.size)
        filterRecycler.visibility = newList.isNotEmpty().pick(View.VISIBLE, View.GONE)

        // Every filter or location change ends with a new store request.
        loadStores()
    }

    /**
     * Keeps the field and the toolbar badge in step; customToolbar must already be built.
     */
    private fun setFilterCount(value: Int) {
        filterCount = value
        customToolbar.setFilterCount(value)
    }

    /**
     * The !! relies on amenity chips existing only while filterAmenities is non-empty.
     */
    private fun onRemoveAmenityFilterClick(amenity: Amenity, view: View) {
        filterAmenities!!.remove(amenity.id)
        configureForFilters()
    }

    private fun onRemoveAmenityChipClick(amenity: Amenity, view: View) {
        filterAmenities!!.remove(amenity.id)
        configureForFilters()
    }

    /**
     * Setting the -1 sentinel drops the distance chip and removes the mile limit from the next
     * request.
     */
    private fun onClearDistanceClick(view: View) {
        filterDistance = -1
        configureForFilters()
    }

    /**
     * Loading or failed states keep whatever catalogue was already stored.
     */
    private fun onAmenitiesLoaded(resource: Resource<*>) {
        if (resource.status == Status.SUCCESSFUL)
            amenities = resource.data as Amenities?
    }

    private fun loadStores() {
        // Returns before any request when there is no location.
        val (lat, lng) = location?.let { it.latitude to it.longitude } ?: return
        val miles = filterDistance.takeIf { it != -1 }
        val amens = filterAmenities?.takeIf { it.isNotEmpty() }

        // The last argument is 10 without a distance filter and 100 with one; for example,
        // filterDistance 5 sends miles 5 and 100.
        ApiClient2.instance().getNearByLocations(lat, lng, miles, amens, if (miles == null) 10 else 100)
            .enqueue(LegacyApiCallback(object : LegacyApiCallback.ApiResponseInterface<KwikTripLocation> {
                override fun onSuccess(successResponse: KwikTripLocation?) {
                    val resp = successResponse

                    val stores = resp?.stores

                    // A null response, null stores or an empty list all show the no-results alert
                    // instead of clearing the tabs.
                    if (resp != null && stores != null && stores.isNotEmpty()) {
                        mapFragment.showStores(stores)

                        listFragment.showStores(resp.stores)
                    } else {
                        alertNoStores()
                    }
                }

                // Any failure also shows the no-results alert.
                override fun onFailure(failureResponse: com.pk.data.model.Error) {
                    alertNoStores()
                }
            }))
    }

    /**
     * The dialog's positive button reopens the filter screen so the user can widen the search.
     */
    private fun alertNoStores() {
        AlertDialog.AlertDialogBuilder().apply {
            setTitleRes(R.string.alert_forgot_password_failed_title)
            setMessageRes(R.string.filter_no_results)
            setPositiveRes(R.string.okay)
            setCallbacks(object : DialogCallbacks() {
                override fun onPositive() {
                    openFilterSelector()
                }
            })
            launch(args)
        }
    }

    internal fun requestLocationPermission() {
        // Both permissions are asked for together; 2256 is the request code passed back to the
        // permission callbacks.
        requestPermission(this, 2256, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Marks the prompt as done, refreshes the search location and turns on the map's camera and
     * my-location layer.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        CachePrefs.locationPermissionRequested = true
        setLocation(LocatorUtil.lastKnownLocation)

        mapFragment.apply {
            isCameraReady = true

            googleMap?.isMyLocationEnabled = true

            // mapFragment here is the same lazy instance as the receiver of apply.
            this@LocationsFragment.location?.let { mapFragment.setLocation(it) }
        }
    }

    /**
     * The flag is set only at the end of this method, so the first denial shows no dialog. Later
     * denials, for example after a map refresh asks again, offer to open the app settings.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (context?.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context?.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            // Once the permission has been asked for, point the user to the app settings instead
            if (CachePrefs.locationPermissionRequested)
                AlertDialog.AlertDialogBuilder().apply {
                    setTitle(Res.string(R.string.location_permissions_needed_title))
                    setMessage(Res.string(R.string.location_permissions_needed_message))
                    setPositive(Res.string(R.string.location_permissions_needed_positive))
                    setNegative(Res.string(R.string.location_permissions_needed_negative))
                    setCallbacks(object : DialogCallbacks() {
                        override fun onPositive() {
                            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                // The package URI opens this app's own details page in system
                                // settings.
                                data = Uri.parse("package:" + context!!.packageName)
                            })
                        }
                    })
                    launch(args)
                }

        // Whether or not a dialog is shown, the search falls back to the last-known location.
        setLocation(LocatorUtil.lastKnownLocation)
        location?.let { mapFragment.setLocation(it) }
        CachePrefs.locationPermissionRequested = true
    }

    /**
     * configureForFilters also reloads stores for the new value; a null value clears the location,
     * so no request is sent, and the map still receives it.
     */
    internal fun setLocation(value: LatLng?) {
        location = value
        configureForFilters()
        mapFragment.setLocation(value)
    }

    /**
     * Tab order matters: the map is index 0 and the list is index 1, as used in onViewCreated.
     */
    override fun getContents(): List<ContentItem> = listOf(
        object : ContentItem(Res.string(R.string.map_view)) {
            override fun newInstance() = mapFragment
        },
        object : ContentItem(Res.string(R.string.list_view)) {
            override fun newInstance() = listFragment
        }
    )

    /**
     * Lazy, so the tab and the store results share one list fragment.
     */
    private val listFragment: LocationsListFragment by lazy {
        LocationsListFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Starts on the default location until a real one arrives. A re-search on the map feeds the
     * new point back through setLocation, and a refresh asks for location permission again.
     */
    private val mapFragment: LocationsMapFragment by lazy {
        LocationsMapFragment().apply {
            arguments = Bundle()

            setLocation(LocatorUtil.defaultLocation)
            onReSearch = { this@LocationsFragment.setLocation(it) }
            onRefresh = { requestLocationPermission() }
        }
    }

    override fun getLayoutRes() = R.layout.fragment_locations

    /**
     * Weight 1 splits the tab strip equally; the labels keep their given case and get padding in
     * dp.
     */
    override fun createTabView(parent: TabStrip, item: ContentItem): View = super.createTabView(parent, item).apply {

        (layoutParams as? LinearLayout.LayoutParams)?.weight = 1f

        (this as? TextView)?.apply {
            isAllCaps = false

            setPadding(Res.dpi(16), Res.dpi(8), Res.dpi(16), Res.dpi(16))
        }

    }

    companion object
}
