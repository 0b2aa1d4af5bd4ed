package com.pk.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Holds the "accounts" list; it stays null when that key is absent, so callers must not treat null
 * as an empty list.
 */
class KwikCardAccounts {

    @b_2("accounts")
    var accounts: ArrayList<KwikCardAccount>? = null

}
