/*
 * Shows place predictions as text rows and passes a tapped one to the Callback. The adapter and
 * its ArrayAdapter base share one mutable list, so setPredictions refills that list and notifies
 * to change what the rows show. The filter returns the same list for any typed text, so typing
 * never narrows the suggestions.
 */
package com.pk.feature.locations

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.pk.R

/**
 * The place suggestions under the locations search field; a tap on one goes to [callback]. The
 * suggestions come from the search itself, so the field's filter keeps them as they are.
 */
class LocationsSearchAdapter(
    context: Context,
    private val predictions: MutableList<AutocompletePrediction>,
    private val callback: Callback
) : ArrayAdapter<AutocompletePrediction>(context, R.layout.item_location_prediction, predictions) {

    interface Callback {
        fun onPlaceClicked(prediction: AutocompletePrediction)
    }

    /**
     * The list is changed in place rather than replaced, because ArrayAdapter holds this same list
     * object.
     */
    fun setPredictions(predictions: List<AutocompletePrediction>) {
        this.predictions.clear()
        this.predictions.addAll(predictions)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The cast needs the root view of item_location_prediction to be a TextView.
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.item_location_prediction, parent, false)) as TextView
        val prediction = predictions[position]
        // A null style gives the full text with no spans applied.
        view.text = prediction.getFullText(null)
        view.setOnClickListener { callback.onPlaceClicked(prediction) }
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            values = predictions
            count = predictions.size
        }

        // Only refreshes the rows, because the shared list already holds the results.
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) = notifyDataSetChanged()

        // A chosen prediction turns into its full text; any other value turns into an empty
        // string.
        override fun convertResultToString(resultValue: Any?) =
            (resultValue as? AutocompletePrediction)?.getFullText(null) ?: ""
    }
}
