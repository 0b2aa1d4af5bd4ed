/*
 * Wraps the KwikCardAccount list read from the "accounts" key.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

class KwikCardAccounts {

    @SerializedName("accounts")
    var accounts: ArrayList<KwikCardAccount>? = null

}
