package com.pk.data.model.rewards

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each field's key comes from its b_2 annotation, not the property name; renaming a property
 * leaves the key unchanged.
 */
class VisitRewards {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    @b_2("rewards")
    lateinit var rewards: List<Reward>

    inner class Reward {
        @b_2("id")
        var id: String = ""

        @b_2("title")
        @JvmField
        var title: String = ""

        @b_2("description")
        var description: String = ""

        @b_2("image")
        var image: String = ""

        @b_2("imageFormat")
        var imageFormat: String = ""
    }
}
