/*
 * Holds a card's loyalty number, bar code and account number, together with an error code and
 * message, and carries them through an Android Parcel. writeToParcel writes three strings, an int
 * and then a string. The Parcel constructor reads them back in that exact order.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable

class PaymentCard : IParcelable {
    var loyaltyNumber: String? = null
    var barCode: String? = null
    var accountNumber: String? = null
    var errorCode = 0
    var errorMessage: String? = null

    constructor()

    constructor(`in`: Parcel) : this() {
        loyaltyNumber = `in`.readString()
        barCode = `in`.readString()
        accountNumber = `in`.readString()
        // The fourth slot is an int; reading it with readString or moving it would misalign
        // errorMessage.
        errorCode = `in`.readInt()
        errorMessage = `in`.readString()
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(loyaltyNumber)
        parcel.writeString(barCode)
        parcel.writeString(accountNumber)
        parcel.writeInt(errorCode)
        parcel.writeString(errorMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentCard> = object : Parcelable.Creator<PaymentCard> {
            override fun createFromParcel(`in`: Parcel): PaymentCard {
                return PaymentCard(`in`)
            }

            override fun newArray(size: Int): Array<PaymentCard?> {
                return arrayOfNulls(size)
            }
        }
    }
}
