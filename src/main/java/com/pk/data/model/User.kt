package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable
import com.pk.util.ageInYears
import com.pk.util.parseDate
import com.google.gson.annotations.SerializedName

/**
 * Compared with the age in whole years, so a user qualifies from their 21st birthday on.
 */
private const val MIN_AGE_FOR_AGE_RESTRICTED_OFFERS = 21

/**
 * User POJO
 *
 */
class User() : IParcelable{

    @SerializedName("accountId")
    var accountId: String? = null

    @SerializedName("username")
    var username: String? = null

    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("lastName")
    var lastName: String? = null

    @SerializedName("middleInitial")
    var middleInitial: String? = null

    @SerializedName("salutation")
    var salutation: String? = null

    @SerializedName("dateOfBirth")
    var dateOfBirth: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("address")
    var address: UserAddress? = null

    @SerializedName("preference")
    var preference: Preference? = null

    @SerializedName("enrollments")
    var enrollments: ArrayList<Enrollment>? = null

    val fullName: String get() = listOfNotNull(firstName, lastName).joinToString(" ")

    /** The user signs in with their email address. */
    val email: String get() = username.orEmpty()

    /**
     * Reads must stay in the same order as the writes in writeToParcel, because a Parcel is read
     * back by position, not by name.
     */
    constructor(parcel: Parcel) : this() {
        accountId = parcel.readString()
        username = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        middleInitial = parcel.readString()
        salutation = parcel.readString()
        dateOfBirth = parcel.readString()
        phone = parcel.readString()
        address = parcel.readParcelable(UserAddress::class.java.classLoader)
        preference = parcel.readParcelable(Preference::class.java.classLoader)
        enrollments = parcel.createTypedArrayList(Enrollment.CREATOR)
    }

    /**
     * @param types Enrollments to check for
     * @return Whether or not the user has a profile matching one of [types]
     */
    private fun hasEnrollment(vararg types: String): Boolean = enrollments?.find { types.contains(it.name) } != null

    /**
     * @param types Enrollments to check for
     * @return Whether or not the user has a profile not matching any of [types]
     */
    private fun hasEnrollmentOtherThan(vararg types: String): Boolean = enrollments?.find { !types.contains(it.name) } != null

    /**
     * @return Whether or not the user has an base profile (i.e. non-Fleet profile)
     */
    fun hasBaseProfile(): Boolean = hasEnrollmentOtherThan("KWIK-REWARDS-FLEET")

    /**
     * @return Whether or not the user has a Fleet profile.
     */
    fun hasFleetProfile(): Boolean = hasEnrollment("KWIK-REWARDS-FLEET")

    /**
     * Returns false when dateOfBirth is null, unparseable or makes ageInYears throw, because every
     * exception is swallowed. Example: an age of 20 gives false and 21 gives true.
     */
    fun canShowAgeRestrictedCoupons(): Boolean {
        try {
            return dateOfBirth.parseDate().ageInYears() >= MIN_AGE_FOR_AGE_RESTRICTED_OFFERS
        } catch (ignored: Exception) {
        }
        return false
    }

    /**
     * Returns 0 because no file descriptors are flattened into the parcel.
     */
    override fun describeContents(): Int {
        super.describeContents()
        return 0
    }

    /**
     * The order of these writes is the order the parcel constructor reads them back. Adding or
     * reordering a field means changing both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountId)
        dest.writeString(username)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(middleInitial)
        dest.writeString(salutation)
        dest.writeString(dateOfBirth)
        dest.writeString(phone)
        dest.writeParcelable(address, flags)
        dest.writeParcelable(preference, flags)
        dest.writeTypedList(enrollments)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel): User {
                return User(source)
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }
    }

}
