/*
 * Shows nearby stores in two tabs, a map and a list, which share one location and one set of
 * filters. Every change to the location or filters goes through configureForFilters. It rebuilds
 * the chip bar, updates the toolbar count and reloads stores through LocationsAPI, then pushes the
 * results into both tabs. Filters are edited in LocationFilterActivity, reached by Papyrus
 * navigation, and its result is written back into filterDistance and filterAmenities. setLocation
 * depends on customToolbar and filterRecycler, so configureToolbar and onViewCreated must run
 * before it.
 */
package com.pk.feature.locations

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.maps.model.LatLng
import com.synevo.iface.IBackHandler
import com.synevo.iface.IPermissionRequester
import com.synevo.ui.fragment.PapyrusFragment
import com.synevo.ui.tabs.ContentItem
import com.synevo.ui.tabs.PapyrusTabsFragment
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.toolbar.tabs.TabStrip
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.R
import com.pk.feature.locations.repository.AmenitiesRepository
import com.pk.feature.mainScreenWith4Tabs.MainActivity
import com.pk.shared.dialogs.AlertDialog
import com.pk.shared.extension.pick
import com.pk.shared.models.Error
import com.pk.shared.models.KwikTripLocation
import com.pk.shared.retrofit.apiHandling.Status
import com.pk.shared.retrofit.callbacks.LegacyApiCallback
import com.pk.shared.retrofit.clients.LocationsAPI
import com.pk.shared.sharedPreferences.Flags
import com.pk.shared.util.LocatorUtil
import com.pk.shared.view.toolbar.ToolbarLocations

import papyrus.core.Papyrus

/**
 * Argument key that onViewCreated reads, spelled as the same literal there, for the list of
 * amenity ids to preselect.
 */
const val FILTER_AMENITIES = "FILTER_AMENITIES"
/**
 * Argument key that onViewCreated reads, also used by newInstanceToListView, to open on the list
 * tab.
 */
const val SHOW_LIST_VIEW = "SHOW_LIST_VIEW"

/**
 * The custom toolbar hands setLocation, openFilterSelector and a back action to ToolbarLocations,
 * so toolbar input feeds straight into the filter and store flow.
 */
class LocationsFragment : PapyrusTabsFragment(), IBackHandler, IPermissionRequester {

    override val layoutRes: Int
        get() = R.layout.fragment_locations

    /**
     * Lazy, so the tab's newInstance and loadStores always see the same list fragment.
     */
    private val listFragment by lazy {
        LocationsListFragment.newInstance()
    }

    /**
     * Built on first access, including from setLocation. It starts at the default location, sends
     * map-driven location changes back through setLocation, and asks this fragment to request
     * permission.
     */
    private val mapFragment by lazy {
        LocationsMapFragment.newInstance().apply {
            setLocation(LocatorUtil.getDefaultLocation())
            setCallback { this@LocationsFragment.setLocation(it) }
            setPermissionRequestListener { this@LocationsFragment.requestLocationPermission() }
        }
    }

    /**
     * Filled only by a successful AmenitiesRepository response. While null, configureForFilters
     * produces no amenity chips.
     */
    private var amenities: Amenities? = null
    private var location: LatLng? = null
    private lateinit var customToolbar: ToolbarLocations
    /**
     * Passed to ToolbarLocations only when it is first built. Later changes reach the toolbar
     * through setFilterCount.
     */
    private var filterCount = 0

    /**
     * Selected amenity ids. Null or empty means no amenity filter.
     */
    private var filterAmenities: ArrayList<Int>? = null
    /**
     * Search radius for the distance filter. -1 means no distance filter.
     */
    private var filterDistance = -1

    /**
     * The list is rebuilt on every read, but newInstance returns the lazy fragments, so the tabs
     * never get new instances.
     */
    override val contents: List<ContentItem>
        get() = listOf<ContentItem>(
            object : ContentItem(Res.string(R.string.map_view)) {
                override fun newInstance(): PapyrusFragment {
                    return mapFragment
                }
            },
            object : ContentItem(Res.string(R.string.list_view)) {
                override fun newInstance(): PapyrusFragment {
                    return listFragment
                }
            }
        )

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        toolbar.removeNavigation()
        // Built only once, so the toolbar keeps its state when configureToolbar runs again. It is
        // re-injected on every call.
        if (!::customToolbar.isInitialized) {
            customToolbar = ToolbarLocations(
                toolbar.findViewById<View>(R.id.layout_custom) as ViewGroup,
                filterCount,
                ::setLocation,
                ::openFilterSelector,
                { (activity as? MainActivity)?.showBottomNav(it) },
                {
                    handleBackPress()
                    backPress()
                }
            )
        }
        toolbar.injectCustom(customToolbar.view, false)
    }

    override fun createTabView(parent: TabStrip, item: ContentItem): View {
        // Weight 1 makes the two tabs share the strip width equally.
        return super.createTabView(parent, item).also {
            (it.layoutParams as? LinearLayout.LayoutParams)?.weight = 1f
            (it as? TextView)?.apply {
                isAllCaps = false
                setPadding(Res.dpi(16), Res.dpi(8), Res.dpi(16), Res.dpi(16))
            }
        }
    }

    private val adapter = LocationsFilterAdapter()

    lateinit var filterRecycler: RecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        filterRecycler = view.findViewById(R.id.recycler_filter)
        filterRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        filterRecycler.adapter = adapter

        // Example: arguments with amenity ids [4] or SHOW_LIST_VIEW true select tab 1, the list.
        // Otherwise tab 0, the map, stays selected.
        filterAmenities = arguments?.getIntegerArrayList("FILTER_AMENITIES")
        val showListView = arguments?.getBoolean("SHOW_LIST_VIEW", false) ?: false
        if ((filterAmenities?.size ?: 0) > 0 || showListView)
            pager.currentItem = 1

        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // The main screen's swipe refresh is disabled on the map tab (position 0) and enabled
            // on the list tab.
            override fun onPageSelected(position: Int) {
                (activity as? MainActivity)?.swipeRefreshLayout?.isEnabled = position != 0
            }
        })

        // Failed responses keep the previous value. Storing it does not rebuild the chips; they
        // pick it up on the next configureForFilters call.
        AmenitiesRepository.get().observe(viewLifecycleOwner) {
            if (it.responseType == Status.SUCCESSFUL)
                amenities = it?.data
        }

        // The automatic request happens only if both coarse and fine are missing and the Flags
        // record shows no earlier request. The last known location is applied either way, so
        // stores can still load.
        if (context?.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context?.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (!Flags.requestedLocationPermissions)
                requestLocationPermission()

            setLocation(LocatorUtil.getLastKnownLocation())

        } else {
            // With permission already held, the map is told so and gets the current location.
            setLocation(LocatorUtil.getLastKnownLocation())
            mapFragment.hasLocationPermission()
            location?.let { mapFragment.setLocation(it) }
            setLocation(LocatorUtil.getLastKnownLocation())
        }
    }

    override fun shouldShowRational(permission: String): Boolean {
        return super.shouldShowRational(permission)
    }

    /**
     * Keeps the field and the toolbar badge in step.
     */
    private fun setFilterCount(count: Int) {
        filterCount = count
        customToolbar.setFilterCount(count)
    }

    /**
     * Each location change re-runs configureForFilters, which reloads stores. A null value makes
     * loadStores do nothing.
     */
    private fun setLocation(value: LatLng?) {
        location = value
        configureForFilters()
        mapFragment.setLocation(value)
    }

    /**
     * The request code comes back in onPermissionsGranted and selects the location branch there.
     */
    private fun requestLocationPermission() {
        requestPermission(this, PERMISSIONS_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun handleBackPress(): Boolean {
        (activity as? MainActivity)?.showBottomNav(true)
        // Returning false leaves the back press unconsumed; the only effect is showing the bottom
        // navigation again.
        return false
    }

    companion object {
        private const val PERMISSIONS_LOCATION = 2256

        fun newInstanceToListView(): LocationsFragment {
            val args = Bundle()
            val fragment = LocationsFragment()

            args.putBoolean("SHOW_LIST_VIEW", true)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Sends the current distance, the selected ids and all amenities to the filter screen. A
     * cancelled result leaves the filters unchanged.
     */
    private fun openFilterSelector() {
        Papyrus.navigate()
            .putAll(
                Bundle().apply {
                    putInt("distance", filterDistance)
                    putIntegerArrayList("amenities", filterAmenities)
                    putParcelable("allAmenities", amenities as Parcelable?)
                }
            )
            .onResult { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    // A missing distance extra falls back to -1, meaning no distance filter.
                    filterDistance = data?.getIntExtra("distance", -1) ?: -1
                    // A missing list becomes null, which clears the amenity filter.
                    filterAmenities = data?.getIntegerArrayListExtra("amenities")

                    configureForFilters()
                }
            }
            .start(LocationFilterActivity::class)
    }

    /**
     * Does nothing without a location. Unset filters go to the API as null, not as -1 or an empty
     * list. Example: filterDistance 10 with filterAmenities [] sends distance 10 and amenities
     * null.
     */
    private fun loadStores() {

        if (location != null) {
            val distance = if (filterDistance != -1)
                filterDistance
            else
                null

            val amenities = if (filterAmenities?.isNotEmpty() == true)
                filterAmenities
            else
                null

            LocationsAPI.getNearByLocations(
                location!!.latitude, location!!.longitude,
                distance, amenities,
                object: LegacyApiCallback.ApiResponseInterface<KwikTripLocation> {
                    override fun onSuccess(response: KwikTripLocation?) {
                        // A null or empty store list counts as no results. Both tabs then keep
                        // whatever stores they showed before.
                        if (response == null || response.stores.isNullOrEmpty()) {
                            alertNoStores()
                            return
                        }

                        mapFragment.setStores(response.stores)
                        listFragment.setStores(response.stores)
                    }

                    override fun onFailure(error: Error) {
                        alertNoStores()
                    }
                })
        }
    }

    /**
     * Choosing the positive button reopens the filter selector so the filters can be changed.
     */
    private fun alertNoStores() {
        AlertDialog.Builder()
            .title(R.string.alert_forgot_password_failed_title)
            .message(R.string.filter_no_results)
            .positive(R.string.okay)
            .callbacks(object: DialogCallbacks() {
                override fun onPositive() { openFilterSelector() }
            })
            .show()
    }

    /**
     * Builds a chip labelled with the amenity name. Its remove action drops the id from the
     * selection and rebuilds, which also reloads stores.
     */
    private fun amenityFilter(amenity: Amenity) =
        LocationsFilterAdapter.Filter(amenity.name) {
            filterAmenities!!.remove(amenity.id)
            configureForFilters()
        }

    /**
     * Order of the chips: distance first, then selected amenities that appear in amenities.order,
     * in that order, then selected amenities absent from it. Example: distance 5 and selected ids
     * {3, 7}, where order lists only 7, give chips [5 miles, 7, 3] and a count of 3.
     */
    private fun configureForFilters() {
        val distance =
            if (filterDistance != -1)
                LocationsFilterAdapter.Filter(Res.string(R.string.filter_distance_miles_away, filterDistance)) {
                    // Removing the distance chip resets the radius to "no filter" and rebuilds.
                    filterDistance = -1
                    configureForFilters()
                }
            else null

        // Chips for the selected amenities in their configured order, then from the full amenity list
        val newOrder = if (filterAmenities?.isNotEmpty() == true)
            amenities?.order?.filter { filterAmenities!!.contains(it.id) }?.map { amenityFilter(it) } ?: emptyList()
        else
            emptyList()

        val rest = if (filterAmenities?.isNotEmpty() == true)
            // Skips ids already covered by the order list, so no amenity gets two chips.
            amenities?.filter { a -> filterAmenities!!.contains(a.id) && amenities?.order?.any { it.id == a.id } != true }?.map { amenityFilter(it) } ?: emptyList()
        else
            emptyList()

        val filters = listOfNotNull(distance) + newOrder + rest

        adapter!!.setFilters(filters)
        // The toolbar count includes the distance chip, not just amenities.
        setFilterCount(filters.size)

        // The chip bar is hidden when no filter is active.
        filterRecycler!!.visibility = filters.isNotEmpty().pick(View.VISIBLE, View.GONE)

        loadStores()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            PERMISSIONS_LOCATION -> {
                // Marks that a request has happened, so onViewCreated won't ask automatically
                // again.
                Flags.requestedLocationPermissions = true

                setLocation(LocatorUtil.getLastKnownLocation())
                mapFragment.hasLocationPermission()
                location?.let { mapFragment.setLocation(it) }
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (context?.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context?.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            Flags.requestedLocationPermissions) {

            AlertDialog.Builder()
                .title(Res.string(R.string.location_permissions_needed_title))
                .message(Res.string(R.string.location_permissions_needed_message))
                .positive(Res.string(R.string.location_permissions_needed_positive))
                .negative(Res.string(R.string.location_permissions_needed_negative))
                .callbacks(object: DialogCallbacks() {
                    override fun onPositive() {
                        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:" + context!!.packageName)))
                    }
                })
                .show()
        }

        // Stores still load from the last known location even without permission.
        setLocation(LocatorUtil.getLastKnownLocation())
        location?.let { mapFragment.setLocation(it) }

        Flags.requestedLocationPermissions = true
    }
}
