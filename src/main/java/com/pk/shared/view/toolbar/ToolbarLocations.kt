/*
 * Builds a search toolbar that turns typed text into US place predictions and a picked prediction
 * into coordinates. Text delivered by the TimeoutTextWatcher goes to search, and each successful
 * response replaces the dropdown adapter's predictions through updatePredictions. Clicking a
 * prediction fills and unfocuses the field at once, while a separate fetch of the place's LAT_LNG
 * passes the result to onPlaceSelected when it succeeds. Focus on the field hides the bottom nav;
 * losing focus shows it and dismisses the keyboard. The filter button shows the filter count and
 * opens the selector.
 */
package com.pk.shared.view.toolbar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import papyrus.util.PapyrusExecutor
import com.synevo.util.Res
import com.synevo.util.TimeoutTextWatcher
import com.pk.R
import com.pk.feature.locations.LocationsSearchAdapter
import com.pk.util.Analytics
import com.pk.shared.extension.logThis
import com.pk.pick
import com.pk.shared.services.PlacesClient

import com.synevo.util.PapyrusUtil

class ToolbarLocations(
    parent: ViewGroup,
    filterCount: Int,
    onPlaceSelected: (LatLng) -> Unit,
    openFilterSelector: () -> Unit,
    setBottomNavVisible: (Boolean) -> Unit,
    onBackPressed: () -> Unit
) {

    /**
     * Inflated with attachToRoot false, so the caller must add view to its parent itself.
     */
    val view: View =
        LayoutInflater.from(parent.context).inflate(R.layout.toolbar_search, parent, false)

    private val backButton: ImageView = view.findViewById(R.id.button_back)
    private val searchBar: RelativeLayout = view.findViewById(R.id.search_bar)
    internal val searchField: AutoCompleteTextView = view.findViewById(R.id.field_search)
    private val clearQuery: ImageView = view.findViewById(R.id.clear_query)
    private val filterButton: TextView = view.findViewById(R.id.button_filter)

    private val predictionAdapter: LocationsSearchAdapter = LocationsSearchAdapter(
        view.context,
        mutableListOf(),
        object : LocationsSearchAdapter.Callback {
            // The field updates below run immediately, before the fetch completes; the success
            // listener clears focus and dismisses the keyboard again after the coordinates arrive.
            override fun onPlaceClicked(prediction: AutocompletePrediction) {
                val placeFields = listOf(Place.Field.LAT_LNG)
                val request = FetchPlaceRequest.builder(prediction.placeId, placeFields)
                val task = PlacesClient.fetchPlace(request)
                task.addOnSuccessListener {
                    val latLng = it.place.latLng!!
                    onPlaceSelected(latLng)
                    searchField.clearFocus()
                    PapyrusUtil.dismissKeyboard(searchField)
                }
                // A null style gives the prediction's full text without span styling.
                searchField.setText(prediction.getFullText(null))
                searchField.dismissDropDown()
                searchField.clearFocus()
                PapyrusUtil.dismissKeyboard(searchField)
            }
        }
    )

    init {
        backButton.setOnClickListener { onBackPressed() }

        // Posted so the search bar has been laid out and its width is known
        searchBar.post {
            searchField.dropDownWidth = searchBar.width
        }
        searchField.addTextChangedListener(object : TimeoutTextWatcher(2000) {
            override fun textChanged(text: String) {
                search(text)
                PapyrusExecutor.ui {
                    clearQuery.visibility = text.isEmpty().pick(View.GONE, View.VISIBLE)
                }
            }
        })
        // The lambda's view parameter shadows the toolbar's view property; here it is the search
        // field.
        searchField.setOnFocusChangeListener { view, hasFocus ->
            setBottomNavVisible(!hasFocus)
            if (!hasFocus) {
                PapyrusUtil.dismissKeyboard(view)
            }
        }
        // Hides the clear icon right away instead of waiting for the watcher's callback.
        clearQuery.setOnClickListener {
            searchField.text.clear()
            clearQuery.visibility = View.GONE
        }

        searchField.setAdapter(predictionAdapter)

        setFilterCount(filterCount)
        filterButton.setOnClickListener { openFilterSelector() }
    }

    fun updatePredictions(predictions: List<AutocompletePrediction>) =
        predictionAdapter.setPredictions(predictions)

    /**
     * Zero picks filter_none and anything else picks filter_some; the count is passed as the
     * format argument in both cases, so a count of 3 formats filter_some with 3.
     */
    fun setFilterCount(filterCount: Int) {
        filterButton.text = Res.string(
            if (filterCount == 0) R.string.filter_none else R.string.filter_some,
            filterCount
        )
    }

    /**
     * Each call is tracked in analytics and queries with country us. There is no check on the
     * term, so empty text is searched too. Failures are only logged and leave the current
     * predictions in place, and responses are applied in whatever order they arrive.
     */
    fun search(term: String) {
        Analytics.trackLocationsSearch(term)
        val request = FindAutocompletePredictionsRequest.builder()
            .setCountry("us")
            .setQuery(term)
        val task = PlacesClient.autoComplete(request)
        task.addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
            val predictions = response.autocompletePredictions
            updatePredictions(predictions)
        }.addOnFailureListener {
            logThis(it.localizedMessage)
        }
    }
}
