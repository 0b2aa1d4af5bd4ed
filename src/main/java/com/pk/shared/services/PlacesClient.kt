/*
 * Wraps one lazily created Places client for the whole app. Callers pass request builders, and
 * this object builds each request and returns the library's Task for the caller to listen on.
 */
package com.pk.shared.services

import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.synevo.PapyrusApp

/**
 * The app's one Places client: place suggestions for a typed query, and a chosen place's details.
 */
object PlacesClient {

    /**
     * Created on the first call from the application context. Places must already be initialized
     * by then.
     */
    private val client by lazy { Places.createClient(PapyrusApp.get()) }

    fun autoComplete(request: FindAutocompletePredictionsRequest.Builder): Task<FindAutocompletePredictionsResponse> =
        client.findAutocompletePredictions(request.build())

    fun fetchPlace(request: FetchPlaceRequest.Builder): Task<FetchPlaceResponse> =
        client.fetchPlace(request.build())
}
