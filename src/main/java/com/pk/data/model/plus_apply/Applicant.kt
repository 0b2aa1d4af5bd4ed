/*
 * Gathers an applicant's name, address, birth date, phones, mother's maiden name and SSN as
 * nullable strings, so any field can stay unset. Callers fill it from a User with applyUser and
 * from an AccountSecurity with applyAccountSecurity. Phone numbers and the SSN are cut into
 * fixed-width pieces instead of being stored whole.
 */
package com.pk.data.model.plus_apply

import com.pk.data.model.AccountSecurity
import com.pk.data.model.User
import com.pk.data.model.UserAddress
import com.google.gson.annotations.SerializedName

class Applicant {

    var firstname: String? = null
    var middleInitial: String? = null
    var lastname: String? = null
    var streetAddress: String? = null
    var city: String? = null
    var stateOrProvince: String? = null
    /**
     * Gson reads and writes this property under the JSON name "zip5" rather than "zip".
     */
    @SerializedName("zip5")
    var zip: String? = null
    var birthDate: String? = null
    var dayPhonePrefix: String? = null
    var dayPhoneArea: String? = null
    var dayPhoneLineNumber: String? = null
    var eveningPhonePrefix: String? = null
    var eveningPhoneArea: String? = null
    var eveningPhoneLineNumber: String? = null
    var motherMaidenName: String? = null
    var ssn1: String? = null
    var ssn2: String? = null
    var ssn3: String? = null

    /**
     * Always overwrites motherMaidenName, even with null, but leaves the three SSN parts as they
     * were when the SSN is null.
     */
    fun applyAccountSecurity(accountSecurity: AccountSecurity) {
        motherMaidenName = accountSecurity.mmn
        accountSecurity.ssn?.run {
            setSSN(this)
        }
    }

    /**
     * Returns this so the call can be chained. A null address sets all four address fields to
     * null, while a null phone leaves the day phone parts as they were.
     */
    fun applyUser(user: User): Applicant {
        firstname = user.firstName
        middleInitial = user.middleInitial
        lastname = user.lastName

        birthDate = user.dateOfBirth
        streetAddress = user.address?.address1
        city = user.address?.city
        zip = user.address?.zip
        stateOrProvince = user.address?.state
        user.phone?.run {
            setDayPhone(this)
        }
        return this
    }

    /**
     * Only parentheses, hyphens and spaces are removed, so any other character, such as a dot or a
     * leading country code, shifts the slices. For example, "(555) 123-4567" becomes "5551234567",
     * which splits into area "555", prefix "123" and line "4567".
     */
    fun setDayPhone(rawPhone: String) {

        val sanitizedPhone = rawPhone
            .replace("(", "")
            .replace(")", "")
            .replace("-", "")
            .replace(" ", "")

        // At least 10 characters must remain after stripping, or substring throws
        // StringIndexOutOfBoundsException. Any characters past the tenth are dropped.
        dayPhoneArea = sanitizedPhone.substring(0, 3)
        dayPhonePrefix = sanitizedPhone.substring(3, 6)
        dayPhoneLineNumber = sanitizedPhone.substring(6, 10)
    }

    /**
     * Splits the number the same way as setDayPhone and has the same 10-character rule.
     */
    fun setEveningPhone(rawPhone: String) {

        val sanitizedPhone = rawPhone
            .replace("(", "")
            .replace(")", "")
            .replace("-", "")
            .replace(" ", "")

        eveningPhoneArea = sanitizedPhone.substring(0, 3)
        eveningPhonePrefix = sanitizedPhone.substring(3, 6)
        eveningPhoneLineNumber = sanitizedPhone.substring(6, 10)
    }

    /**
     * Expects at least 9 characters with no separators. For example, "123456789" becomes "123",
     * "45" and "6789". A shorter string throws StringIndexOutOfBoundsException.
     */
    fun setSSN(ssn: String) {
        ssn1 = ssn.substring(0, 3)
        ssn2 = ssn.substring(3, 5)
        ssn3 = ssn.substring(5, 9)
    }
}
