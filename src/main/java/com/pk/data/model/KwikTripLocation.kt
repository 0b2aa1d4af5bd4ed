/*
 * Maps a store list payload: a total count plus Store records. Each record nests address, hours,
 * car wash, amenity, fuel, property and online ordering data. SerializedName keys match the JSON
 * field names, and the two enums map wire strings to Kotlin constants. Hours, Hour, Properties,
 * Property and Fuel are inner, so building one in code needs an enclosing KwikTripLocation
 * instance.
 */
package com.pk.data.model

import java.io.Serializable
import org.joda.time.DateTime
import com.google.gson.annotations.SerializedName

class KwikTripLocation {

    /**
     * Set from the payload on its own; it is not recomputed from stores.size.
     */
    @SerializedName("total")
    var total: Int = 0

    @SerializedName("stores")
    var stores: ArrayList<Store> = ArrayList()

    /**
     * Every Boolean flag here starts false and every count starts 0. Only carWash, fuel, hours,
     * order, phone and properties start null and need null checks.
     */
    class Store: Serializable {

        @SerializedName("carWash")
        var carWash: CarWash? = null

        // The details page's amenity rows: services, other amenities and fuel prices.
        @SerializedName("amenities")
        var amenities: ArrayList<StoreAmenity> = ArrayList()

        @SerializedName("diesel")
        var diesel: Boolean = false

        @SerializedName("fuel")
        var fuel: List<Fuel>? = null

        @SerializedName("fuelingPositions")
        var fuelingPositions: Int = 0

        @SerializedName("gas")
        var gas: Boolean = false

        @SerializedName("hasCarryOut")
        var hasCarryOut: Boolean = false

        @SerializedName("hasCurbside")
        var hasCurbside: Boolean = false

        @SerializedName("hasDelivery")
        var hasDelivery: Boolean = false

        @SerializedName("hours")
        var hours: ArrayList<Hours>? = null

        @SerializedName("id")
        var id: Int = 0

        @SerializedName("latitude")
        var latitude: Double = 0.0

        @SerializedName("longitude")
        var longitude: Double = 0.0

        @SerializedName("name")
        var name: String = ""

        // Starts as an empty Address whose parts are all null, so each part still needs a null
        // check.
        @SerializedName("address")
        var address: Address = Address()

        @SerializedName("numberOfHoses")
        var numberOfHoses: Int = 0

        @SerializedName("open24Hours")
        var open24Hours: Boolean = false

        @SerializedName("order")
        var order: List<Order>? = null

        @SerializedName("phone")
        var phone: String? = null

        @SerializedName("properties")
        var properties: ArrayList<Properties>? = null

        @SerializedName("showers")
        var showers: Int = 0

        @SerializedName("sideDiesel")
        var sideDiesel: Boolean = false

        @SerializedName("storeNumber")
        var storeNumber: Int = 0

        @SerializedName("truckAir")
        var truckAir: Boolean = false

        @SerializedName("truckScales")
        var truckScales: Boolean = false

        // updatedAt has no SerializedName name and defaults to the time the Store object is created.
        var updatedAt: DateTime = DateTime()

    }

    /**
     * Car wash schedule, kept apart from the store's own hours and open24Hours flag.
     */
    class CarWash : Serializable {
        @SerializedName("hours")
        var hours: ArrayList<Hours>? = null

        @SerializedName("isOpen24Hours")
        var isOpen24Hours: Boolean = false
    }

    /**
     * One amenity row of a store: priority 1 and 2 are amenities, 3 a fuel grade with its price.
     */
    class StoreAmenity : Serializable {
        @SerializedName("priority")
        var priority: Int = 0

        @SerializedName("name")
        var name: AmenityName = AmenityName()

        @SerializedName("price")
        var price: Double? = null
    }

    /**
     * An amenity's id and shown name; amenities sort by that name.
     */
    class AmenityName : Serializable, Comparable<AmenityName> {
        @SerializedName("id")
        var id: Long = 0

        @SerializedName("displayName")
        var displayName: String? = null

        /**
         * Null names compare as empty strings, so they sort first. The comparison is
         * case-sensitive, so "Zebra" sorts before "apple". Ids are ignored, so two amenities with
         * the same name compare as 0.
         */
        override fun compareTo(other: AmenityName) = displayName.orEmpty().compareTo(other.displayName.orEmpty())
    }

    class Address: Serializable {
        @SerializedName("address1")
        var address1: String? = null

        @SerializedName("address2")
        var address2: String? = null

        @SerializedName("city")
        var city: String? = null

        @SerializedName("county")
        var county: String? = null

        @SerializedName("state")
        var state: String? = null

        @SerializedName("zip")
        var zip: String? = null
    }

    /**
     * One day's opening and closing times as raw strings; no parsing or validation happens here.
     */
    inner class Hours: Serializable {
        @SerializedName("closeTime")
        var closeTime: String? = null

        @SerializedName("dayOfWeek")
        var dayOfWeek: String? = null

        @SerializedName("openTime")
        var openTime: String? = null
    }

    /**
     * Same three keys as Hours, held in private fields.
     */
    inner class Hour : Serializable {

        @SerializedName("closeTime")
        private var closeTime: String? = null

        @SerializedName("dayOfWeek")
        private var dayOfWeek: String? = null

        @SerializedName("openTime")
        private var openTime: String? = null
    }

    /**
     * A named store property with a presence flag and a count; hasProperty defaults to false and
     * quantity to 0.
     */
    inner class Properties: Serializable {
        @SerializedName("displayName")
        var displayName: String? = null

        @SerializedName("hasProperty")
        var hasProperty: Boolean = false

        @SerializedName("name")
        var name: String? = null

        @SerializedName("quantity")
        var quantity: Int = 0
    }

    /**
     * Same keys as Properties, but private and nullable, so an unset hasProperty or quantity is
     * null instead of false or 0.
     */
    inner class Property : Serializable {

        @SerializedName("displayName")
        private var displayName: String? = null

        @SerializedName("hasProperty")
        private var hasProperty: Boolean? = null

        @SerializedName("name")
        private var name: String? = null

        @SerializedName("quantity")
        private var quantity: Int? = null
    }

    /**
     * One fuel grade; currentPrice is nullable, so a grade can exist with no price.
     */
    inner class Fuel: Serializable {
        @SerializedName("currentPrice")
        var currentPrice: Double? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("type")
        var type: String? = null
    }

    /**
     * An online ordering option: which kind of order, through which platform, and the link to use.
     */
    class Order : Serializable {

        @SerializedName("displayName")
        var displayName: String? = null

        @SerializedName("hasProperty")
        var hasProperty: Boolean = false

        @SerializedName("name")
        var name: OrderType? = null

        @SerializedName("orderingPlatform")
        var orderingPlatform: OrderingPlatforms? = null

        @SerializedName("url")
        var url: String? = null

    }

    /**
     * The hyphenated wire value "CARRY-OUT" maps to CARRY_OUT because a Kotlin identifier cannot
     * hold a hyphen; the other two match their names.
     */
    enum class OrderType {
        @SerializedName("CARRY-OUT")
        CARRY_OUT,

        @SerializedName("DELIVERY")
        DELIVERY,

        @SerializedName("CURBSIDE")
        CURBSIDE
    }

    /**
     * Platforms an Order can name; each SerializedName equals the constant's own name.
     */
    enum class OrderingPlatforms {
        @SerializedName("PATRONPATH")
        PATRONPATH,

        @SerializedName("OLO")
        OLO
    }

}
