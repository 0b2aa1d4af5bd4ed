package com.pk.data.cache

import com.pk.data.model.BarcodeModel
import com.pk.util.IntPref
import com.pk.util.SharedPrefsStore
import tracking.AppState

/**
 * The signed-in user's account facts the app keeps between screens.
 */
object AppPreferences {

    /**
     * This is the object itself, for callers that reach it by that name.
     */
    val instance get() = this

    /**
     * These keys are the stored names. Renaming one loses what is stored under the old name.
     */
    var accountType: Int by IntPref("ACCOUNT_TYPE", 0)
    private val brandId = IntPref("BRAND_ID", 0)
    private val email = SharedPrefsStore("EMAIL", null)
    private val session = SharedPrefsStore("SESSION", null)
    private val accountData = SharedPrefsStore("ACCOUNT_DATA", null)

    /** The user's loyalty card and name, as the barcode shows them. */
    fun getBarcodeModel(): BarcodeModel = AppState.barcode

    fun getBarcode(): BarcodeModel = getBarcodeModel()

    fun getCardNumber(): String? = getBarcodeModel().cardNumber

    fun getBrandId(): Int = brandId.value

    fun setEmail(email: String?) {
        this.email.value = email
    }

    fun setSession(session: String?) {
        this.session.value = session
    }

    fun setAccountData(accountData: String?) {
        this.accountData.value = accountData
    }
}
