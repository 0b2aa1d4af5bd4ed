/*
 * Gathers the sign-up form values for a registration request and lets a partly filled request
 * travel between Android components as a Parcel. Strings use writeString/readString. Nullable
 * numbers and flags use writeValue/readValue, so an unset value comes back as null rather than
 * zero or false. The Parcel constructor calls this() first, so the declared defaults run and are
 * then overwritten by every parcelled property.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.iface.IParcelable

class RegisterModelRequest() : IParcelable {

    /**
     * Must read in exactly the order writeToParcel writes, strings first and then the boxed
     * values. Adding a field to one side only misaligns everything after it.
     */
    constructor(source: Parcel) : this() {
        email = source.readString()
        password = source.readString()
        salutation = source.readString()
        firstName = source.readString()
        lastName = source.readString()
        middleInitial = source.readString()
        phone = source.readString()
        // phoneType is non-null, so a null read falls back to the same MOBILE default the property
        // declares.
        phoneType = source.readString() ?: "MOBILE"
        dateOfBirth = source.readString()
        cardNumber = source.readString()
        loyaltyType = source.readString()
        address1 = source.readString()
        address2 = source.readString()
        city = source.readString()
        state = source.readString()
        zip = source.readString()
        driverType = source.readString()
        companyName = source.readString()
        // readValue returns whatever boxed value writeValue stored, or null. The safe cast leaves
        // a null or mismatched entry as null instead of throwing.
        dotNumber = (source.readValue(Long::class.java.classLoader) as? Long)
        emailMarketingOptIn = source.readValue(Boolean::class.java.classLoader) as? Boolean
        textMarketingOptIn = source.readValue(Boolean::class.java.classLoader) as? Boolean
        allowAlcoholMarketing = source.readValue(Boolean::class.java.classLoader) as? Boolean
        allowTobaccoMarketing = source.readValue(Boolean::class.java.classLoader) as? Boolean
        isServiceMember = source.readValue(Boolean::class.java.classLoader) as? Boolean
        visitPunchcardRewardId = source.readValue(Int::class.java.classLoader) as? Int
        acceptTermsConditions = source.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun describeContents() = IParcelable.ParcelableDefaults.describeContents(this)

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(email)
        writeString(password)
        writeString(salutation)
        writeString(firstName)
        writeString(lastName)
        writeString(middleInitial)
        writeString(phone)
        writeString(phoneType)
        writeString(dateOfBirth)
        writeString(cardNumber)
        writeString(loyaltyType)
        writeString(address1)
        writeString(address2)
        writeString(city)
        writeString(state)
        writeString(zip)
        writeString(driverType)
        writeString(companyName)
        writeValue(dotNumber)
        writeValue(emailMarketingOptIn)
        writeValue(textMarketingOptIn)
        writeValue(allowAlcoholMarketing)
        writeValue(allowTobaccoMarketing)
        writeValue(isServiceMember)
        writeValue(visitPunchcardRewardId)
        writeValue(acceptTermsConditions)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegisterModelRequest> = object : Parcelable.Creator<RegisterModelRequest> {
            override fun createFromParcel(source: Parcel): RegisterModelRequest = RegisterModelRequest(source)
            override fun newArray(size: Int): Array<RegisterModelRequest?> = arrayOfNulls(size)
        }
    }

    /**
     * Marked transient, so Gson leaves it out of the JSON. It is also not written to the Parcel,
     * so it returns to null after a round trip.
     */
    @Transient
    var visitPunchcardRewardString: String? = null

    var email: String? = null
    var password: String? = null
    var salutation: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var middleInitial: String? = null
    var phone: String? = null
    var phoneType: String = "MOBILE"
    var dateOfBirth: String? = null
    var cardNumber: String? = null
    /**
     * The default comes from a string resource through Res and is read whenever an instance is
     * built, including inside the Parcel constructor before the parcelled value replaces it.
     */
    var loyaltyType: String? = Res.string(R.string.loyalty_type)
    var address1: String? = null
    var address2: String? = null
    var city: String? = null
    var state: String? = null
    var zip: String? = null
    var driverType: String? = null
    var companyName: String? = null
    var dotNumber: Long? = null
    var acceptTermsConditions: Boolean? = null
    /**
     * A new request opts in to email marketing and out of text marketing until something sets
     * them. The other consent flags stay null.
     */
    var emailMarketingOptIn: Boolean? = true
    var textMarketingOptIn: Boolean? = false
    var allowAlcoholMarketing: Boolean? = null
    var allowTobaccoMarketing: Boolean? = null
    var isServiceMember: Boolean? = null
    var visitPunchcardRewardId: Int? = null

}
