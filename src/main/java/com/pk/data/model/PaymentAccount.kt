/*
 * Holds bank account details and passes them through an Android Parcel. The Parcel constructor
 * reads five strings in the same order that writeToParcel writes them, so any new field must go at
 * the same position in both. CREATOR is the static hook the platform calls to rebuild instances.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable

class PaymentAccount : IParcelable {
    var routingNumber: String? = null
    var accountNumber: String? = null
    var accountNumberConfirm: String? = null
    var bankAccountType = "C"
    var accountType: String? = null

    constructor()

    constructor(`in`: Parcel) : this() {
        routingNumber = `in`.readString()
        accountNumber = `in`.readString()
        accountNumberConfirm = `in`.readString()
        // bankAccountType falls back to "C" when no value was written for it.
        bankAccountType = `in`.readString() ?: "C"
        accountType = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(routingNumber)
        dest.writeString(accountNumber)
        dest.writeString(accountNumberConfirm)
        dest.writeString(bankAccountType)
        dest.writeString(accountType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentAccount> = object : Parcelable.Creator<PaymentAccount> {
            override fun createFromParcel(`in`: Parcel): PaymentAccount {
                return PaymentAccount(`in`)
            }

            override fun newArray(size: Int): Array<PaymentAccount?> {
                // Returns an array of the requested size in which every slot is null.
                return arrayOfNulls(size)
            }
        }
    }
}
