/*
 * Extends the base apply request with fixed values: account type "PLUS" and eft "NONE".
 */
package com.pk.data.model.plus_apply

import java.net.SocketException

class CreditApplyRequest @Throws(SocketException::class) constructor() : PlusApplyRequest() {
    val accountType = "PLUS"
    val eft = "NONE"
}
