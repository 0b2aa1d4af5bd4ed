package com.pk.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Update Password POJO/Model
 *
 */
class UpdatePassword(
    @b_2("Password")
    var password: String,

    @b_2("NewPassword")
    var NewPassword: String,

    @b_2("NewPasswordVerify")
    var NewPasswordVerify: String
)
