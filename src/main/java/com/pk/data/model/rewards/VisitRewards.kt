package com.pk.data.model.rewards

import com.google.gson.annotations.SerializedName

/**
 * Each field's key comes from its SerializedName annotation, not the property name; renaming a property
 * leaves the key unchanged.
 */
class VisitRewards {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    @SerializedName("rewards")
    lateinit var rewards: List<Reward>

    inner class Reward {
        @SerializedName("id")
        var id: String = ""

        @SerializedName("title")
        @JvmField
        var title: String = ""

        @SerializedName("description")
        var description: String = ""

        @SerializedName("image")
        var image: String = ""

        @SerializedName("imageFormat")
        var imageFormat: String = ""
    }
}
