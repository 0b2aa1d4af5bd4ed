package com.pk.data.model

import java.io.Serializable
import org.joda.time.DateTime
import com.google.gson.annotations.SerializedName as b_2

class KwikTripLocation {

    @b_2("total")
    var total: Int = 0

    @b_2("stores")
    var stores: ArrayList<Store> = ArrayList()

    class Store: Serializable {

        @b_2("carWash")
        var carWash: CarWash? = null

        // The details page's amenity rows: services, other amenities and fuel prices.
        @b_2("amenities")
        var amenities: ArrayList<StoreAmenity> = ArrayList()

        @b_2("diesel")
        var diesel: Boolean = false

        @b_2("fuel")
        var fuel: List<Fuel>? = null

        @b_2("fuelingPositions")
        var fuelingPositions: Int = 0

        @b_2("gas")
        var gas: Boolean = false

        @b_2("hasCarryOut")
        var hasCarryOut: Boolean = false

        @b_2("hasCurbside")
        var hasCurbside: Boolean = false

        @b_2("hasDelivery")
        var hasDelivery: Boolean = false

        @b_2("hours")
        var hours: ArrayList<Hours>? = null

        @b_2("id")
        var id: Int = 0

        @b_2("latitude")
        var latitude: Double = 0.0

        @b_2("longitude")
        var longitude: Double = 0.0

        @b_2("name")
        var name: String = ""

        // address starts as an empty Address rather than null, so it can be read without a null
        // check.
        @b_2("address")
        var address: Address = Address()

        @b_2("numberOfHoses")
        var numberOfHoses: Int = 0

        @b_2("open24Hours")
        var open24Hours: Boolean = false

        @b_2("order")
        var order: List<Order>? = null

        @b_2("phone")
        var phone: String? = null

        @b_2("properties")
        var properties: ArrayList<Properties>? = null

        @b_2("showers")
        var showers: Int = 0

        @b_2("sideDiesel")
        var sideDiesel: Boolean = false

        @b_2("storeNumber")
        var storeNumber: Int = 0

        @b_2("truckAir")
        var truckAir: Boolean = false

        @b_2("truckScales")
        var truckScales: Boolean = false

        // updatedAt has no b_2 name and defaults to the time the Store object is created.
        var updatedAt: DateTime = DateTime()

    }

    class CarWash : Serializable {
        @b_2("hours")
        var hours: ArrayList<Hours>? = null

        @b_2("isOpen24Hours")
        var isOpen24Hours: Boolean = false
    }

    /**
     * One amenity row of a store: priority 1 and 2 are amenities, 3 a fuel grade with its price.
     */
    class StoreAmenity : Serializable {
        @b_2("priority")
        var priority: Int = 0

        @b_2("name")
        var name: AmenityName = AmenityName()

        @b_2("price")
        var price: Double? = null
    }

    /**
     * An amenity's id and shown name; amenities sort by that name.
     */
    class AmenityName : Serializable, Comparable<AmenityName> {
        @b_2("id")
        var id: Long = 0

        @b_2("displayName")
        var displayName: String? = null

        override fun compareTo(other: AmenityName) = displayName.orEmpty().compareTo(other.displayName.orEmpty())
    }

    class Address: Serializable {
        @b_2("address1")
        var address1: String? = null

        @b_2("address2")
        var address2: String? = null

        @b_2("city")
        var city: String? = null

        @b_2("county")
        var county: String? = null

        @b_2("state")
        var state: String? = null

        @b_2("zip")
        var zip: String? = null
    }

    /**
     * Hours, Properties and Fuel are inner classes, so each instance holds a reference to its
     * enclosing KwikTripLocation, which is not Serializable.
     */
    inner class Hours: Serializable {
        @b_2("closeTime")
        var closeTime: String? = null

        @b_2("dayOfWeek")
        var dayOfWeek: String? = null

        @b_2("openTime")
        var openTime: String? = null
    }

    /**
     * Hour mirrors Hours but keeps its fields private, so nothing outside it can read them.
     */
    inner class Hour : Serializable {

        @b_2("closeTime")
        private var closeTime: String? = null

        @b_2("dayOfWeek")
        private var dayOfWeek: String? = null

        @b_2("openTime")
        private var openTime: String? = null
    }

    inner class Properties: Serializable {
        @b_2("displayName")
        var displayName: String? = null

        @b_2("hasProperty")
        var hasProperty: Boolean = false

        @b_2("name")
        var name: String? = null

        @b_2("quantity")
        var quantity: Int = 0
    }

    /**
     * Property mirrors Properties but uses nullable Boolean and Int fields, so an absent key stays
     * null rather than false or 0.
     */
    inner class Property : Serializable {

        @b_2("displayName")
        private var displayName: String? = null

        @b_2("hasProperty")
        private var hasProperty: Boolean? = null

        @b_2("name")
        private var name: String? = null

        @b_2("quantity")
        private var quantity: Int? = null
    }

    inner class Fuel: Serializable {
        @b_2("currentPrice")
        var currentPrice: Double? = null

        @b_2("description")
        var description: String? = null

        @b_2("type")
        var type: String? = null
    }

    class Order : Serializable {

        @b_2("displayName")
        var displayName: String? = null

        @b_2("hasProperty")
        var hasProperty: Boolean = false

        @b_2("name")
        var name: OrderType? = null

        @b_2("orderingPlatform")
        var orderingPlatform: OrderingPlatforms? = null

        @b_2("url")
        var url: String? = null

    }

    /**
     * Each constant is mapped to the wire text above it; the wire value "CARRY-OUT" has a hyphen
     * that a Kotlin name cannot hold.
     */
    enum class OrderType {
        @b_2("CARRY-OUT")
        CARRY_OUT,

        @b_2("DELIVERY")
        DELIVERY,

        @b_2("CURBSIDE")
        CURBSIDE
    }

    enum class OrderingPlatforms {
        @b_2("PATRONPATH")
        PATRONPATH,

        @b_2("OLO")
        OLO
    }

}
