/*
 * Lists the kinds of Preference Center item; Preference writes the constant's name to a Parcel and
 * reads it back with valueOf, so renaming a constant breaks that read.
 */
package com.pk.data.model.preference_center

enum class PreferenceType {
    /**
     * Default type of a Preference constructed without a type.
     */
    HEADER,
    SMS,
    EMAIL,
    PUSH,
    AGE_RESTRICTED,
}
