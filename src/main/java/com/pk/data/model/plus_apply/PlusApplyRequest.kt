package com.pk.data.model.plus_apply

import com.pk.data.cache.AppPreferences
import com.pk.data.model.AccountSecurity
import com.pk.data.model.AdditionalInformation
import com.pk.data.model.CardHolder
import com.pk.data.model.User
import com.pk.data.repo.UserRepository
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import com.google.gson.annotations.SerializedName

/**
 * Defines the request object for submitting the PLUS application for the current user.
 */
abstract class PlusApplyRequest @Throws(SocketException::class) constructor() {
    /**
     * Session associated to the current PLUS application process
     */
    var sessionId: String? = null

    /**
     * Applicant for the PLUS Application
     */
    var applicant = Applicant()

    /**
     * Card Holders for the PLUS application
     */
    var cardHolders: List<PlusApplyCardHolder>? = null

    // These constants are predefined for the Plus application - do not modify!
    @SerializedName("ApplicationCode")
    val applicationCode = "2"

    @SerializedName("PromotionCode")
    val promotionCode = "2"

    @SerializedName("DenialType")
    val denialType = "3"

    /**
     * Indicates that the user has opted into eStatements
     */
    var eStatements: Boolean = false

    val loyaltyNumber: String?

    val emailAddress: String?

    val registeredFromIpAddress: String?

    val promoCode = "0"

    /**
     * Runs on construction, so building a request reads preferences, refreshes the user repository
     * and scans network interfaces; each value may be null if its source yields nothing.
     */
    init {
        loyaltyNumber = AppPreferences.instance.getBarcodeModel()?.cardNumber
        val value = UserRepository.instance.refresh().value
        // A refresh result whose data is not a User leaves emailAddress null rather than failing.
        val user = value?.data as? User
        emailAddress = user?.username
        registeredFromIpAddress = retrieveLocalIPAddress()
    }

    /**
     * Returns null when every interface has only loopback or IPv6 addresses, or when there are no
     * interfaces.
     */
    private fun retrieveLocalIPAddress(): String? {
        var localIp: String? = null
        val items = NetworkInterface.getNetworkInterfaces()
        // Get the first non-loopback V4 address of the device
        outer@ while (items.hasMoreElements()) {
            val strNet: Enumeration<InetAddress> = items.nextElement().inetAddresses
            while (strNet.hasMoreElements()) {
                val myInetAddress: InetAddress = strNet.nextElement()
                // A colon marks an IPv6 literal, so only dotted IPv4 addresses are taken; the
                // first match across all interfaces wins.
                if (!myInetAddress.isLoopbackAddress && myInetAddress.hostAddress.indexOf(':') < 0) {
                    localIp = myInetAddress.hostAddress
                    break@outer
                }
            }
        }
        return localIp
    }

    /**
     * Applies the [AccountSecurity] credentials entered for the primary card holder as part of
     * the PLUS application.
     * @param accountSecurity  Account security credentials.
     */
    fun applyAccountSecurity(accountSecurity: AccountSecurity) {
        applicant.applyAccountSecurity(accountSecurity)
    }

    /**
     * Applies the [AdditionalInformation] data entered in the PLUS Application.
     * @param additionalInformation   Additional information entered in the PLUS Application.
     */
    fun applyAdditionalInfo(additionalInformation: AdditionalInformation) {
        eStatements = additionalInformation.eStatementOptIn
    }

    /**
     * Applies the secondary card holders and primary card holder credentials to the PLUS
     * application request.
     * @param primaryHolder    Primary card holder credentials.
     * @param cardHolders      Secondary card holders.
     */
    fun applyCardHolders(primaryHolder: AccountSecurity?, cardHolders: ArrayList<CardHolder>) {
        // Copies the input so inserting the primary holder never changes the caller's list.
        val lstHolder: MutableList<CardHolder> = ArrayList(cardHolders)
        // The primary holder is built from the applicant's current names, so applyUser should run
        // first or the names may be unset.
        if (primaryHolder != null) {
            val holder = CardHolder()
            holder.firstName = applicant.firstname
            holder.lastName = applicant.lastname
            holder.pin = primaryHolder.pin
            // Index 0 keeps the primary holder ahead of the secondary holders in the submitted
            // order.
            lstHolder.add(0, holder)
        }
        val itemmedCardholders: MutableList<PlusApplyCardHolder> = ArrayList(lstHolder.size)
        for (holder: CardHolder in lstHolder) {
            val item = PlusApplyCardHolder()
            item.setName(holder.firstName, holder.lastName)
            item.securityId = holder.pin
            itemmedCardholders.add(item)
        }
        // Replaces any earlier list entirely; calling again does not append.
        this.cardHolders = itemmedCardholders
    }

    /**
     * Applies the user's demographic information to the PLUS application request.
     * @param user    Logged in user object.
     */
    fun applyUser(user: User) {
        applicant.applyUser(user)
    }
}
