package com.pk.data.repo

import com.pk.data.api.ApiClient2
import com.pk.data.model.Amenities

/**
 * The store amenities the locator filters by.
 */
object AmenitiesRepository : BaseRepository<Amenities>() {

    /**
     * enqueue returns at once. The base repository's handler gets the result.
     */
    override fun getApi() = ApiClient2.service().getAmenities().enqueue(handler)

    fun load() = refresh()
}
