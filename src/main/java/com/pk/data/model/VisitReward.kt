/*
 * Holds a visit reward's point progress and its text. Gson leaves a field at zero or an empty
 * string when the JSON lacks its key.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

class VisitReward {

    @SerializedName("currentPoints")
    var currentPoints: Int = 0

    @SerializedName("pointRewardThreshold")
    var pointRewardThreshold: Int = 0

    @SerializedName("rewardDescription")
    var rewardDescription: String = ""

    /**
     * The property is spelled rewardID, but its JSON key is rewardId.
     */
    @SerializedName("rewardId")
    var rewardID: String = ""

    @SerializedName("rewardTitle")
    var rewardTitle: String = ""

}
