package com.pk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Update Password POJO/Model
 *
 */
class UpdatePassword(
    @SerializedName("Password")
    var password: String,

    @SerializedName("NewPassword")
    var NewPassword: String,

    @SerializedName("NewPasswordVerify")
    var NewPasswordVerify: String
)
