/*
 * Kinds of terms section, mapped from lowercase JSON strings; SPACE is the default when a Section
 * omits its type.
 */
package com.pk.data.model.scratch_off

import com.google.gson.annotations.SerializedName

enum class SectionType {
    @SerializedName("title") TITLE,
    @SerializedName("description") DESCRIPTION,
    @SerializedName("caption") CAPTION,
    @SerializedName("image") IMAGE,
    @SerializedName("divider") DIVIDER,
    @SerializedName("header") HEADER,
    @SerializedName("checkbox") CHECKBOX,
    @SerializedName("button") BUTTON,
    @SerializedName("space") SPACE
}
