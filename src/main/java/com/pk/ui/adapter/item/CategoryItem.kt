/*
 * Carries a category label and its selection flag across Parcels. writeToParcel writes the label
 * and then the flag as 1 or 0, and CREATOR reads them back in that same order, so the label must
 * be non-null.
 */
package com.pk.ui.adapter.item

import android.os.Parcel
import android.os.Parcelable

data class CategoryItem(val label: String = "", var isSelected: Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(label)
        out.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CategoryItem> {
        override fun createFromParcel(parcel: Parcel) = CategoryItem(parcel.readString()!!, parcel.readInt() != 0)

        override fun newArray(size: Int) = arrayOfNulls<CategoryItem>(size)
    }
}
