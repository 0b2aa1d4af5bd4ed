/*
 * Declares a contract for turning strings into encrypted strings and back, where either result may
 * be null.
 */
package com.pk.feature.authentication.services

interface IEncryptor {
    fun update()
    fun encrypt(raw: String): String?
    fun decrypt(encrypted: String): String?
    fun deleteAuth()
}
