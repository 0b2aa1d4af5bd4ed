package tracking

import com.pk.data.model.BarcodeModel
import com.pk.util.Analytics

/**
 * What the app knows of the signed-in user for tracking and for the barcode screen, and the
 * deeplink waiting for the main screen.
 */
object AppState {

    /** The user's account id, from the account. */
    var userId: String? = null

    /** Whether the user holds a payment card account, once known. */
    var hasKwikCard: Boolean? = null

    val barcode = BarcodeModel()

    val eventTracker = EventTracker

    fun update(hasKwikCard: Boolean?) {
        this.hasKwikCard = hasKwikCard
        // An unknown (null) state counts as no card on the barcode screen.
        barcode.hasCard = hasKwikCard == true
    }

    /**
     * The payment barcode of the linked payment card, or null when there is none.
     */
    fun setBarCode(barCode: String?) {
        barcode.paymentCardNumber = barCode
    }
}

/**
 * The loyalty card number that identifies the user.
 */
fun AppState.identifyUser(cardNumber: String) {
    barcode.cardNumber = cardNumber
}

fun AppState.updateUserState(pkaid: String?, first: String?, last: String?, zip: String?) {
    // The account id goes to both tracking and the barcode model, so the two always match.
    userId = pkaid
    barcode.accountId = pkaid
    barcode.firstName = first
    barcode.lastName = last
    barcode.zipCode = zip
}

/**
 * The deeplink that opened the app.
 */
fun trackDeeplink(url: String) {
    // The URL is cut to its first 99 characters.
    AnalyticsTracker.logEvent(Analytics, "deeplink_open") { putString("url", url.take(99)) }
}

/**
 * The deeplink waiting to be routed by the main screen.
 */
object EventTracker {
    var deeplink: String? = null
}
