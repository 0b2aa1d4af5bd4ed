/*
 * Shows the details of one store, passed in as a serialized Store, and handles taps on its
 * directions and ordering options. onCreate builds a LocationDetailsViewModel from that store,
 * watches its storeState LiveData and then calls refresh; every SUCCESSFUL state clears and
 * rebuilds the address, hours, ordering and amenity views. Swipe-to-refresh starts the same cycle
 * again, and each SUCCESSFUL or ERROR state stops the spinner. The companion functions take the
 * activity as an argument. They launch Google Maps, a Custom Tab, a WebViewActivity or a plain
 * VIEW intent, falling back from one to the next when a launch is not possible.
 */
package com.pk.ui.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Res
import com.pk.data.api.ApiCallback
import com.pk.data.api.IdentityServer
import com.pk.data.cache.AppPreferences
import com.pk.data.model.KwikTripLocation.Order
import com.pk.data.model.KwikTripLocation.OrderType
import com.pk.data.model.KwikTripLocation.OrderingPlatforms
import com.pk.data.model.KwikTripLocation.Store
import com.pk.data.model.ids.Auth
import com.pk.data.repo.Status
import com.pk.global.AppGlobals
import com.pk.state.AppAuthStateHolder
import com.pk.ui.view.AmenitiesView
import com.pk.ui.view.HoursView
import com.pk.ui.view.loadHours
import com.pk.ui.view.MobileOrderingView
import com.pk.util.Analytics
import com.pk.viewmodel.LocationDetailsViewModel
import com.pk.viewmodel.LocationDetailsViewModelFactory
import papyrus.core.NavigatorProvider

/**
 * Screen that fills in its layout only after the view model delivers store data, so nothing is
 * shown until the first successful load.
 */
class MapLocationDetails : BaseActivity() {

    /**
     * The helpers here keep no state; the activity comes in as a parameter, so they work for any
     * MapLocationDetails instance.
     */
    companion object {
        /**
         * Index of the first box in a list; getBoxBackground gives it the rounded-top drawable.
         */
        const val DEFAULT_INDEX = 0

        /**
         * Opens directions to the store: the Google Maps app if it is installed, otherwise a web
         * maps URL in a Custom Tab, and finally a plain VIEW intent.
         */
        fun openDirections(store: Store, activity: MapLocationDetails) {
            Analytics.trackLocationsOpenInMaps(store.name)
            // Coordinates are turned into strings, so scold is never empty; a latitude of exactly
            // 0.0 counts as unknown and switches to the street address.
            val scold = "${store.latitude}"
            val spicy = "${store.longitude}"
            val spaces = "+"
            var urlParam = ""
            if (scold.isNotEmpty() && scold != "0.0")
                // With coordinates, a latitude of 43.8, a longitude of -91.2 and the name "Store
                // A" give "geo:0,0?q=43.8,-91.2(Store%20A)", because Uri.encode escapes the label.
                urlParam = String.format(
                    "geo:0,0?q=%s,%s(%s)",
                    scold,
                    spicy,
                    Uri.encode(store.name)
                )
            else {
                // Second part of the address query, such as "Springfield, WI 54601", which follows
                // address1 in the geo query.
                val address = String.format(
                    "%s, %s %s",
                    store.address.city,
                    store.address.state,
                    store.address.zip
                )
                urlParam = String.format(
                    "geo:0,0?q=%s,%s(%s)",
                    store.address.address1,
                    address,
                    Uri.encode(store.name)
                )
            }
            val uri = Uri.parse(urlParam)
            val intent =
                Intent(Intent.ACTION_VIEW, uri)
            // Pinning the intent to the Google Maps package makes resolveActivity return null when
            // that app is missing, which selects the web fallback below.
            intent.setPackage("com.google.android.apps.maps")
            if (
                intent.resolveActivity(
                    AppGlobals.app.packageManager
                ) != null
            )
                activity.startActivity(intent)
            else {
                // The web URL is the resource prefix followed by address1, city, state and zip
                // joined with "+", for example prefix + "100 Main St+Springfield+WI+54601".
                val hot = Res.string(R.string.google_maps_places_url)
                val href =
                    "$hot${store.address.address1}${spaces}${store.address.city}${spaces}${store.address.state}${spaces}${store.address.zip}"
                // If the Custom Tab launch throws, a generic VIEW intent is tried through the
                // navigator; if that also throws, the error is swallowed and nothing opens.
                try {
                    CustomTabsIntent
                        .Builder()
                        .apply {
                            setToolbarColor(Res.color(R.color.venetian_red))
                        }
                        .build()
                        .launchUrl(
                            activity,
                            Uri.parse(href)
                        )
                } catch (e: Exception) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(href))
                        NavigatorProvider
                            .navigator()
                            .start(intent)
                    } catch (e: Exception) {
                    }
                }
            }
        }

        /**
         * Logs an analytics event for the order type, then opens ordering: OLO orders first
         * exchange the user's token and then open a WebViewActivity, and all other platforms open
         * order.url in a Custom Tab.
         */
        fun onOrderClicked(
            activity: MapLocationDetails,
            store: Store,
            order: Order
        ) {
            // Only carry-out, delivery and curbside send an analytics event; any other type goes
            // straight on to opening the order.
            when (order.name) {
                OrderType.CARRY_OUT -> {
                    Analytics.trackMobileOrderOrderCarryoutClick("${store.storeNumber}")
                }

                OrderType.DELIVERY -> {
                    Analytics.trackMobileOrderOrderDeliveryClick("${store.storeNumber}")
                }

                OrderType.CURBSIDE -> {
                    Analytics.trackMobileOrderOrderCurbsideClick("${store.storeNumber}")
                }

                else -> {
                }
            }
            // The OLO path is asynchronous, so loading is shown here, and both callback branches
            // must call hideLoading.
            if (order.orderingPlatform == OrderingPlatforms.OLO) {
                activity.showLoading()

                val callback = ApiCallback<Auth.Response> {
                    onSuccess { result ->
                        activity.hideLoading()
                        // A null result yields an empty token, so the header is still sent, with
                        // an empty value.
                        val token = result?.accessToken ?: ""
                        val headers = hashMapOf("X-Olo-ExternalToken" to token)
                        // The "{provider}" placeholder is replaced case-insensitively, so
                        // "{Provider}" is matched as well; a null url becomes an empty string.
                        val url: String = order.url?.replace(
                            "{provider}", "kwiktripbase", true
                        ) ?: ""
                        val title = Res.string(R.string.mobile_ordering)
                        WebViewActivity.launch(
                            activity,
                            url,
                            title,
                            headers, false
                        )
                    }
                    onError {
                        activity.hideLoading()
                        activity.showError(it)
                    }
                }

                // The auth state is initialized before accessToken is read, so the stored token is
                // available to the check below.
                AppAuthStateHolder.initialize()
                val accessToken = AppAuthStateHolder.accessToken
                // Without an access token no request is sent; the callback's error listener runs
                // at once with a new Error, which hides loading and shows the error.
                accessToken?.let {
                    IdentityServer.getApi().requestToken(
                        Auth.OloAuthRequest(it)
                    ).enqueue(callback)
                } ?: callback.errorListener?.invoke(com.pk.data.model.Error())
            } else {
                // For platforms other than OLO, the barcode account id is appended directly to the
                // order url.
                val id = AppPreferences.getBarcode()?.accountId
                val storeTemp = order.url + id
                // Same fallback order as in openDirections: Custom Tab first, then a plain VIEW
                // intent, and any failure after that is ignored.
                try {

                    val builder = CustomTabsIntent.Builder()
                    builder.setToolbarColor(Res.color(R.color.venetian_red))
                    val customTabsIntent = builder.build()

                    customTabsIntent.launchUrl(activity, Uri.parse(storeTemp))
                } catch (e: Exception) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(storeTemp))
                        NavigatorProvider
                            .navigator()
                            .start(intent)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }


    /*******************************************************************************
     *
     * Member Variables
     *
     */

    var viewModel: LocationDetailsViewModel? = null


    /*******************************************************************************
     *
     * View Attributes
     *
     */

    private val wrap by lazy { findViewById<RelativeLayout>(R.id.wrap) }
    /**
     * Pull-to-refresh control; its spinner is stopped in both the SUCCESSFUL and the ERROR
     * branches.
     */
    private val swipe by lazy { findViewById<SwipeRefreshLayout>(R.id.swipe) }

    private val call by lazy { findViewById<PapyrusTextView>(R.id.call) }
    private val directions by lazy { findViewById<PapyrusTextView>(R.id.directions) }

    private val updatedText by lazy { findViewById<PapyrusTextView>(R.id.updatedText) }

    /**
     * Fuel amenities are spread over these two columns by the parity of their index, starting on
     * the left.
     */
    private val fuelPricesRight by lazy { findViewById<LinearLayout>(R.id.fuelPricesRight) }
    private val fuelPricesLeft by lazy { findViewById<LinearLayout>(R.id.fuelPricesLeft) }
    private val fuelPricesTitle by lazy { findViewById<LinearLayout>(R.id.fuelPricesTitle) }
    /**
     * Wrapper and title for fuel prices, hidden together by hideFuelPrices and shown together by
     * showFuelPrices.
     */
    private val fuelPricesWrap by lazy { findViewById<LinearLayout>(R.id.fuelPricesWrap) }

    private val address by lazy { findViewById<PapyrusTextView>(R.id.address) }
    private val address2 by lazy { findViewById<PapyrusTextView>(R.id.address2) }

    private val phone by lazy { findViewById<PapyrusTextView>(R.id.phone) }

    private val mobileOrderingBox by lazy { findViewById<LinearLayout>(R.id.mobileOrderingBox) }
    /**
     * comingSoonBox and mobileOrderingBox are never touched in this class.
     */
    private val comingSoonBox by lazy { findViewById<LinearLayout>(R.id.comingSoonBox) }

    private val mobileOrdering by lazy { findViewById<LinearLayout>(R.id.mobileOrdering) }

    private val hoursLayout by lazy { findViewById<HoursView>(R.id.hoursLayout) }
    /**
     * Car wash hours are shown only when the store data includes car wash hours.
     */
    private val carWashHoursLayout by lazy { findViewById<HoursView>(R.id.carWashHoursLayout) }
    private val carWashHoursTitle by lazy { findViewById<PapyrusTextView>(R.id.carWashHoursTitle) }
    private val amenities by lazy { findViewById<LinearLayout>(R.id.amenities) }
    private val amenitiesTitle by lazy { findViewById<PapyrusTextView>(R.id.amenitiesTitle) }


    /*******************************************************************************
     *
     * Overridden Methods from AppompatActivity
     *
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout has to be set before any lazy view is first read, because each one looks up
        // its view on first access.
        setContent(R.layout.activity_map_location_details)

        // The content stays hidden until the first SUCCESSFUL state makes it visible.
        wrap.visibility = View.GONE

        // The activity requires a Store in the "location" extra; if it is missing, or of another
        // type, the cast throws.
        val store = intent.getSerializableExtra("location") as Store
        val factory = LocationDetailsViewModelFactory(store)
        // Going through ViewModelProvider keeps the same view model across configuration changes;
        // the factory hands it the starting store.
        viewModel = ViewModelProvider(this, factory).get(LocationDetailsViewModel::class.java)

        viewModel?.run {
            // This observer is bound to the activity's lifecycle and runs for each state that
            // refresh emits.
            storeState?.observe(
                this@MapLocationDetails,
                Observer { state ->
                    when (state.status) {
                        Status.SUCCESSFUL -> {
                            swipe.isRefreshing = false
                            // A success without data only hides the loading indicator and leaves
                            // the current views as they are.
                            state.data?.run {
                                wrap.visible(true)
                                // The toolbar title is the store number and city, for example "123
                                // Springfield".
                                this@MapLocationDetails.configureToolbar(
                                    "${this.storeNumber} ${this.address.city}",
                                    backButtonStyle = 0 to NavigationClickListener(this@MapLocationDetails)
                                )

                                this@MapLocationDetails.phone.text = this.phone

                                val address2Str = String.format(
                                    "%s, %s %s",
                                    this.address.city,
                                    this.address.state,
                                    this.address.zip
                                )
                                address2.text = address2Str
                                this@MapLocationDetails.address.text = this.address.address1

                                // The listener captures the Store from this state, so directions
                                // always use the most recently loaded data.
                                directions.setOnClickListener {
                                    openDirections(this, this@MapLocationDetails)
                                }

                                // Construct Updated Date
                                updatedText.text =
                                    Res.string(
                                        R.string.last_updated_FM0_dd_yyyy_FM0_hh_mm_a_z,
                                        this.updatedAt.toDate()
                                    )

                                // update hours
                                hoursLayout.loadHours(this.hours)
                                // A null carWash or null hours hides both the hours view and its
                                // title.
                                carWashHoursLayout.visible(this.carWash?.hours != null)
                                carWashHoursTitle.visible(this.carWash?.hours != null)
                                carWashHoursLayout.loadHours(
                                    this.carWash?.hours,
                                    appearHoliday = false,
                                    carWashHours = true
                                )

                                // update ordering options
                                mobileOrdering.removeAllViews()
                                // it holds the total number of orders and is used with each index
                                // to choose the box shape, so the first box is rounded at the top
                                // and the last at the bottom.
                                this.order.orEmpty().size.also {
                                    this.order.orEmpty().forEachIndexed { i, v ->
                                        val o = MobileOrderingView(
                                            this@MapLocationDetails,
                                            null
                                        ).load(v).apply {
                                            // Only the title text gets the shaped background, not
                                            // the whole ordering row.
                                            this.titleText.setBackgroundResource(
                                                getBoxBackground(it, i)
                                            )
                                            // Each row captures its own Order v and the current
                                            // Store for onOrderClicked.
                                            setOnClickListener {
                                                onOrderClicked(
                                                    this@MapLocationDetails,
                                                    this@run,
                                                    v
                                                )
                                            }
                                        }
                                        mobileOrdering.addView(o)
                                    }
                                }

                                // update amenity list
                                this@MapLocationDetails.amenities.removeAllViews()
                                // All lists are cleared before rebuilding, so a refresh does not
                                // add duplicate rows.
                                fuelPricesLeft.removeAllViews()
                                fuelPricesRight.removeAllViews()
                                fuelPricesWrap.removeAllViews()

                                // Fuel prices start hidden and are shown only when at least one
                                // fuel row with a name is added.
                                hideFuelPrices()

                                // fI counts fuel rows and aI counts other amenity rows, so each
                                // list chooses its box shape from its own position.
                                var fI = 0
                                var aI = 0

                                // Amenities are sorted by name and only priorities 1, 2 and 3 are
                                // kept; size is the count before that filter, so it is what
                                // getBoxBackground compares against.
                                this.amenities.size.also { size ->
                                    this.amenities.toList().sortedBy { it.name }.forEachIndexed { _, v ->
                                        if (v.priority != 1 &&
                                            v.priority != 2 &&
                                            v.priority != 3) return@forEachIndexed
                                        val o = AmenitiesView(
                                            this@MapLocationDetails, null
                                        ).load(v).apply {
                                            setBackgroundResource(
                                                getBoxBackground(
                                                    size,
                                                    if (v.priority == 3) fI else aI
                                                )
                                            )
                                        }
                                        // A fuel amenity whose name text is empty is dropped and
                                        // does not advance fI, so the columns stay alternating: fI
                                        // 0 goes left, 1 right, 2 left.
                                        if (v.priority == 3) {
                                            // fuel
                                            if (!(o as AmenitiesView).box.amenityName.text.isNullOrEmpty()) {
                                                if (fI % 2 == 0) {
                                                    fuelPricesLeft.addView(o)
                                                } else {
                                                    fuelPricesRight.addView(o)
                                                }
                                                fI++
                                                showFuelPrices()
                                            }
                                        } else if (v.name.id == 101L) {
                                            // wash amenity
                                            if (!this.carWash?.hours.isNullOrEmpty()) {
                                                // A wash amenity shows the car wash hours again
                                                // whenever those hours are non-empty.
                                                carWashHoursLayout.visible(true)
                                                carWashHoursLayout.loadHours(
                                                    this.carWash?.hours,
                                                    appearHoliday = false,
                                                    carWashHours = true
                                                )
                                                carWashHoursTitle.visible(true)
                                            }
                                            this@MapLocationDetails.amenities.addView(o)
                                            aI++
                                        } else {
                                            this@MapLocationDetails.amenities.addView(o)
                                            aI++
                                        }
                                    }
                                }

                                // update amenity titles
                                if (fI == 0) amenitiesTitle.text =
                                    Res.string(R.string.amenities_capitalized)
                                else amenitiesTitle.text =
                                    Res.string(R.string.other_amenities_uppercase)
                            }
                            // Loading is hidden even when the state carried no data.
                            hideLoading()
                        }

                        Status.ERROR -> {
                            swipe.isRefreshing = false
                            hideLoading()
                            // A null error only stops the loading; no message is shown.
                            state.error?.let { showError(it) }
                        }

                        // No other states are handled, so the when block lists every case it
                        // reacts to.
                        Status.LOADING -> showLoading()
                    }
                }
            )
        }

        // The first refresh comes after the observer is registered, so its LOADING state and its
        // result both reach the UI.
        viewModel?.refresh()

        swipe.setOnRefreshListener {
            // The same refresh is reused; the observer resets isRefreshing when the result or
            // error arrives.
            viewModel?.refresh()
        }

    }

    /**
     * Hides the fuel title and wrapper together, so neither is visible without the other.
     */
    private fun hideFuelPrices() {
        fuelPricesTitle.visibility = View.GONE
        fuelPricesWrap.visibility = View.GONE
    }

    private fun showFuelPrices() {
        fuelPricesTitle.visibility = View.VISIBLE
        fuelPricesWrap.visibility = View.VISIBLE
    }

    /**
     * Sets the back navigation icon on mToolbar and tints it opaque white; the toolbar argument is
     * not used.
     */
    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(mToolbar)
        mToolbar.setNavigation(R.drawable.ic_back, NavigationClickListener(this))
        mToolbar.findViewById<ImageView>(R.id.toolbar_navigation).setColorFilter(
            Color.argb(
                255, 255, 255, 255
            )
        )
    }

    /**
     * Picks the box drawable from the position: a size of 1 gives box_whole; with a size of 4,
     * index 0 gives the rounded top, index 3 the rounded bottom, and indexes 1 and 2 box_middle.
     */
    private fun getBoxBackground(size: Int, index: Int): Int {
        return if (size == 1) R.drawable.box_whole else if (index == DEFAULT_INDEX) R.drawable.box_round_corners_top else if (index == size - 1) R.drawable.box_round_corners_bottom else R.drawable.box_middle
    }

}
