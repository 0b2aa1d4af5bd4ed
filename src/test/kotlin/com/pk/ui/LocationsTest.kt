/*
 * Exercises the store locator's map and list fragments, filter screen, details screen and place
 * search against TestBackend. Before each test, location permissions are granted and a GPS
 * last-known location is set. Fragments are hosted in the bare HostActivity and fed store lists
 * from the same nearby search the app calls, so what is drawn can be compared with the API
 * response. Outgoing screens are mostly checked through the intents Robolectric records rather
 * than by opening them; the filter screen is checked through its result intent.
 */
package com.pk.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.kwiktrip.R
import com.pk.TestBackend
import com.pk.data.api.ApiClient2
import com.pk.data.model.KwikTripLocation
import com.pk.shared.util.LocatorUtil
import com.pk.shared.view.toolbar.ToolbarLocations
import com.pk.ui.activity.BaseActivity
import com.pk.ui.activity.LocationFilterActivity
import com.pk.ui.activity.MapLocationDetails
import com.pk.ui.activity.WebViewActivity
import com.pk.ui.fragment.locations.LocationsListFragment
import com.pk.ui.fragment.locations.LocationsMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The store locator against the backend stand-in: map and list tabs, filters, store details.
 */
@RunWith(RobolectricTestRunner::class)
class LocationsTest {

    /** Stands where the locations screen hosts its tabs. */
    class HostActivity : BaseActivity()

    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs everything queued on the main looper, including work that fragments and clicks post.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        TestBackend.connect()
        /**
         * Permissions are granted before the location is set, because the map's my-location layer
         * depends on them.
         */
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        deviceAt(43.8014, -91.2396)  // La Crosse
    }

    private fun deviceAt(lat: Double, lng: Double) {
        // Enables GPS and sets its last known fix; the tests then read the location back through
        // LocatorUtil.lastKnownLocation.
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
        })
    }

    /** The search the locations screen runs: around a point, with its distance and amenity filters. */
    private fun nearby(at: LatLng, miles: Int? = null, amenities: List<Int>? = null) =
        ApiClient2.instance().getNearByLocations(at.latitude, at.longitude, miles, amenities, if (miles == null) 10 else 100)
            .execute().body()!!.stores

    /**
     * setup runs the full lifecycle, so fragments can be attached and shown at once.
     */
    private fun host() = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    /**
     * Collects the text of every TextView, depth first in child order; any other leaf view
     * contributes nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theMapPinsEachNearbyStoreAndACardOpensItsDetails() {
        val here = LocatorUtil.lastKnownLocation
        val host = host()
        // The location is set before the fragment is attached, so the map opens around the device.
        val map = LocationsMapFragment().apply { setLocation(here) }
        host.setContent(map)
        idle()
        val stores = nearby(here)
        map.showStores(stores)
        idle()

        val googleMap = map.googleMap!!
        assertTrue(googleMap.isMyLocationEnabled)
        // One marker per store, titled with its name and kept in response order.
        assertEquals(stores.map { it.name }, googleMap.markers.map { it.title })

        // Tapping the third marker fills the info card with that store's name and first address
        // line.
        googleMap.tapMarker(googleMap.markers[2])
        idle()
        assertEquals(stores[2].name, host.findViewById<TextView>(R.id.locationName).text.toString())
        assertEquals(stores[2].address.address1, host.findViewById<TextView>(R.id.locationAddress).text.toString())

        host.findViewById<View>(R.id.view_more_info).performClick()
        idle()
        val details = shadowOf(host).nextStartedActivity
        assertEquals(MapLocationDetails::class.java.name, details.component?.className)
        // The details screen receives the whole Store, serialized under "location".
        assertEquals(stores[2].id, (details.getSerializableExtra("location") as KwikTripLocation.Store).id)

        // With no maps app on the device, "open in Maps" searches the store's address on the web.
        host.findViewById<View>(R.id.view_in_maps).performClick()
        val maps = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        // The search ends with the address parts joined by "+".
        assertTrue(maps.dataString!!.endsWith("${stores[2].address.address1}+${stores[2].address.city}+${stores[2].address.state}+${stores[2].address.zip}"))

        // With the maps app installed, it gets a pin at the store.
        val mapsApp = ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.Maps")
        // Registering the app together with a geo-scheme VIEW filter lets intent resolution find
        // it.
        shadowOf(app.packageManager).addActivityIfNotPresent(mapsApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(mapsApp, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("geo")
        })
        idle()
        host.findViewById<View>(R.id.view_in_maps).performClick()
        val pin = shadowOf(host).nextStartedActivity
        assertEquals("com.google.android.apps.maps", pin.`package`)
        // The pin uses a geo URI at 0,0, with the store's coordinates and URI-encoded name as its
        // query.
        assertEquals("geo:0,0?q=${stores[2].latitude},${stores[2].longitude}(${Uri.encode(stores[2].name)})", pin.dataString)
    }

    @Test
    fun theListShowsTheStoresNearestFirst() {
        deviceAt(43.9441, -90.8129)  // Sparta
        val host = host()
        val list = LocationsListFragment()
        host.setContent(list)
        list.showStores(nearby(LocatorUtil.lastKnownLocation))
        idle()

        val listView = host.findViewById<RecyclerView>(R.id.locations_list)
        // Five stores come back, but only the rows laid out as children are read below.
        assertEquals(5, listView.adapter!!.itemCount)
        val rows = (0 until listView.childCount).map { texts(listView.getChildAt(it)) }
        assertEquals("Sparta - Wisconsin St", rows[0][0])
        // The last text in each row is the distance, followed by " mi".
        val miles = rows.map { it.last().removeSuffix(" mi").toDouble() }
        assertEquals(miles.sorted(), miles)
        // The nearest store is within 0.05 miles of the device.
        assertEquals(0.0, miles[0], 0.05)
    }

    @Test
    fun chosenFiltersNarrowTheNextSearch() {
        val here = LocatorUtil.lastKnownLocation
        val amenities = ApiClient2.instance().getAmenities().execute().body()
        val intent = Intent(app, LocationFilterActivity::class.java)
            .putExtra("distance", -1)
            .putExtra("allAmenities", amenities)
        val screen = Robolectric.buildActivity(LocationFilterActivity::class.java, intent).setup().get()

        // Searches the option rows of every filter group for the given label and clicks the first
        // match; it fails if none exists.
        fun option(text: String) {
            val groups = screen.findViewById<ViewGroup>(R.id.layout_filter_groups)
            val options = (0 until groups.childCount).flatMap { g ->
                val layout = groups.getChildAt(g).findViewById<ViewGroup>(R.id.layout_options)
                (0 until layout.childCount).map { layout.getChildAt(it) }
            }
            options.first { it.findViewById<TextView>(R.id.text)?.text == text }.performClick()
        }
        // The distance option's label comes from the same format string, filled with 25.
        option(app.getString(R.string.filter_distance_miles_away, 25))
        option("Truck Scales")
        screen.findViewById<View>(R.id.button_next).performClick()

        val result = shadowOf(screen)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // -1 is only the fallback used when the extra is missing.
        val distance = result.resultIntent.getIntExtra("distance", -1)
        val chosen = result.resultIntent.getIntegerArrayListExtra("amenities")!!
        assertEquals(25, distance)

        // With no filters the search finds 5 stores; with 25 miles plus Truck Scales, it finds
        // only store 1101's neighbour 1104.
        assertEquals(5, nearby(here).size)
        assertEquals(listOf(1104), nearby(here, distance, chosen).map { it.id })
        // A distance alone: nothing lies within 25 miles of Madison.
        assertEquals(0, nearby(LatLng(43.0731, -89.4012), distance).size)
    }

    @Test
    fun theDetailsPageShowsHoursFuelPricesAndAmenitiesAndOrdersInTheWebView() {
        val store = nearby(LocatorUtil.lastKnownLocation).first { it.id == 1101 }
        // Signing in comes before the screen opens, because its ordering step exchanges a token
        // for the signed-in user.
        TestBackend.signIn()
        val intent = Intent(app, MapLocationDetails::class.java).putExtra("location", store)
        val screen = Robolectric.buildActivity(MapLocationDetails::class.java, intent).setup().get()
        // Waits until the view model holds loaded data that is a different object from the
        // passed-in store, so the full details have replaced the search result.
        TestBackend.await { screen.viewModel?.storeState?.value?.status == com.pk.data.repo.Status.SUCCESSFUL && screen.viewModel?.storeState?.value?.data.let { it != null && it !== store } }
        idle()

        val hours = texts(screen.findViewById(R.id.hoursLayout))
        assertEquals(listOf("Monday", "Open 24/7"), hours.take(2))
        // Seven entries read "Open 24/7", one for each day.
        assertEquals(7, hours.count { it == "Open 24/7" })
        val carWash = texts(screen.findViewById(R.id.carWashHoursLayout))
        assertTrue(carWash.containsAll(listOf("Mon", "7:00 AM", "9:00 PM")))

        val fuel = texts(screen.findViewById(R.id.fuelPricesLeft)) + texts(screen.findViewById(R.id.fuelPricesRight))
        assertTrue(fuel.containsAll(listOf("Unleaded 87", "$3.19", "Premium 91", "$3.89")))
        val amenities = texts(screen.findViewById(R.id.amenities))
        // Empty labels are dropped; fuel grades appear under fuel prices and not among the
        // amenities.
        assertEquals(listOf("Car Wash", "Carry-Out", "Curbside", "Diesel", "E85", "Open 24 Hours"), amenities.filter { it.isNotEmpty() })
        assertFalse(amenities.contains("Unleaded 87"))
        assertEquals(app.getString(R.string.other_amenities_uppercase), screen.findViewById<TextView>(R.id.amenitiesTitle).text.toString())

        // Carry-out is ordered through Olo: the web view opens with the exchanged token.
        val orders = screen.findViewById<ViewGroup>(R.id.mobileOrdering)
        orders.getChildAt(0).performClick()
        var web: Intent? = null
        // The ordering click has to fetch the token before it opens the web view, so the launch is
        // awaited.
        TestBackend.await { shadowOf(screen).nextStartedActivity?.also { web = it } != null }
        assertEquals(WebViewActivity::class.java.name, web!!.component?.className)
        assertEquals("https://order.example.invalid/kwiktripbase/store/", web!!.getStringExtra("URL"))
        @Suppress("UNCHECKED_CAST")
        assertTrue((web!!.getSerializableExtra("headers") as Map<String, String>)["X-Olo-ExternalToken"]!!.isNotEmpty())
    }

    @Test
    fun thePlaceSearchMovesTheSearchToTheChosenPlace() {
        val host = host()
        var chosen: LatLng? = null
        // The constructor's 2 is the filter count the button shows; the first callback receives
        // the chosen place.
        val toolbar = ToolbarLocations(FrameLayout(host), 2, { chosen = it }, {}, {}, {})
        assertEquals(app.getString(R.string.filter_some, 2), toolbar.view.findViewById<TextView>(R.id.button_filter).text.toString())

        val field = toolbar.view.findViewById<AutoCompleteTextView>(R.id.field_search)
        field.setText("onal")
        // Typing fills the suggestions asynchronously, so the test waits for the first one.
        TestBackend.await { field.adapter.count > 0 }
        val first = field.adapter.getView(0, null, FrameLayout(host)) as TextView
        assertEquals("Onalaska, WI, USA", first.text.toString())

        first.performClick()
        // Clicking a suggestion resolves it to coordinates, which reach the first callback.
        TestBackend.await { chosen != null }
        assertEquals(LatLng(43.8844, -91.2351), chosen)
    }

    @Test
    fun withoutLocationPermissionTheMapAsksForIt() {
        // Permissions are denied before the map is attached, so the my-location layer stays off.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val host = host()
        val map = LocationsMapFragment().apply {
            setLocation(LocatorUtil.lastKnownLocation)
            // As the locations screen wires it.
            onRefresh = { host.requestPermission(null, 2256, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION) }
        }
        host.setContent(map)
        idle()

        assertFalse(map.googleMap!!.isMyLocationEnabled)
        // The map's built-in my-location button is found by its tag; tapping it runs onRefresh.
        host.findViewById<View>(R.id.mapView).findViewWithTag<View>("GoogleMapMyLocationButton").performClick()
        // The request is recorded along with the code passed in onRefresh.
        val asked = shadowOf(host).lastRequestedPermission
        assertEquals(2256, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
    }
}
