/*
 * An exception whose message is prefixed with the HTTP code, for example "404 : Not found".
 */
package com.pk.shared.services.lorvara

class LorvaraApiException(private val httpCode: Int, message: String) : Exception(message) {

    override val message: String
        get() = "$httpCode : ${super.message}"

}
