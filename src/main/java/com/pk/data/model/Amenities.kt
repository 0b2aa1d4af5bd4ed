/*
 * Holds two Gson-mapped lists of Amenity, read from the JSON keys "attributes" and "order", and
 * parcels them in that order. It exposes the attributes list for iteration and for grouping by
 * category name. Both lists may be null, and iterator() and grouped() handle that case
 * differently.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.pk.iface.IParcelable
import kotlin.collections.AbstractIterator

@Keep
class Amenities() : IParcelable, Iterable<Amenity> {

    @SerializedName("attributes")
    var amenities: List<Amenity>? = null

    @SerializedName("order")
    var order: List<Amenity>? = null

    constructor(parcel: Parcel) : this() {
        amenities = parcel.createTypedArrayList(Amenity.CREATOR)
        order = parcel.createTypedArrayList(Amenity.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(amenities)
        parcel.writeTypedList(order)
    }

    override fun describeContents(): Int {
        return super<IParcelable>.describeContents()
    }

    /**
     * Returns null when amenities is null. Otherwise it maps each categoryName to its amenities in
     * list order: for example, categories A, B, A give two items to A and one to B.
     */
    fun grouped(): HashMap<String, ArrayList<Amenity>>? {

        return amenities?.let {
            val groups = HashMap<String, ArrayList<Amenity>>()

            it.forEach { amenity ->
                val group = amenity.categoryName
                val groupList = groups.get(group) ?: arrayListOf<Amenity>()
                groupList.add(amenity)

                groups.put(group, groupList)
            }

            return@let groups
        }

    }

    override fun iterator(): Iterator<Amenity> {
        // A null list yields an empty iterator rather than null, so a for-loop over Amenities
        // needs no null check.
        return amenities?.iterator() ?: object : AbstractIterator<Amenity>() {
            override fun computeNext() {
                done()
            }
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Amenities> = object : Parcelable.Creator<Amenities> {
            override fun createFromParcel(source: Parcel): Amenities {
                return Amenities(source)
            }

            override fun newArray(size: Int): Array<Amenities?> {
                return arrayOfNulls(size)
            }
        }
    }
}
