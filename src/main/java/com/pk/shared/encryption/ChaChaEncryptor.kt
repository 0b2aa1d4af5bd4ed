/*
 * Encrypts and decrypts strings with the ChaCha stream cipher and exchanges the ciphertext as
 * Base64 text. encrypt and decrypt go through private helpers that both end in doChaCha, which
 * streams bytes through a ChaChaEngine in 8192-byte chunks. The 32-byte key and 8-byte nonce are
 * kept Base64-encoded in Prefs and shared by every call. Encryption creates and stores them when
 * they are absent, while decryption throws if they are missing, so something must be encrypted
 * before anything can be decrypted.
 */
package com.pk.shared.encryption

import com.pk.feature.authentication.services.IEncryptor
import com.pk.shared.sharedPreferences.Prefs

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.security.SecureRandom

import org.spongycastle.crypto.engines.ChaChaEngine
import org.spongycastle.crypto.params.KeyParameter
import org.spongycastle.crypto.params.ParametersWithIV
import org.spongycastle.util.encoders.Base64

class ChaChaEncryptor: IEncryptor {

    /**
     * Both IEncryptor hooks do nothing here and leave the stored key and nonce untouched.
     */
    override fun update() {}

    override fun deleteAuth() {}

    /**
     * An empty string encrypts to an empty Base64 string, because the cipher output is exactly as
     * long as its input.
     */
    override fun encrypt(raw: String): String? {
        return chachaEncodeBase64String(raw)
    }

    /**
     * An empty input returns null, not an empty string.
     */
    override fun decrypt(encrypted: String): String? {
        return chachaDecodeBase64String(encrypted)
    }

    private fun doChaCha(
        encrypt: Boolean,
        inputStream: InputStream,
        os: OutputStream,
        key: ByteArray,
        iv: ByteArray
    ) {
        val parameter = KeyParameter(key)
        val parameterIV = ParametersWithIV(parameter, iv)
        val engine = ChaChaEngine()
        // Initialising with the same key and IV reproduces the same keystream, so decryption
        // applies the same XOR as encryption.
        engine.init(encrypt, parameterIV)

        val buf = ByteArray(8192)
        val buf2 = ByteArray(8192)
        while (true) {
            val len = inputStream.read(buf)
            if (len == -1) break
            // As a stream cipher, the engine returns len2 equal to len, so buf2 never needs to be
            // larger than buf.
            val len2 = engine.processBytes(buf, 0, len, buf2, 0)
            os.write(buf2, 0, len2)
        }
    }

    private fun encChaCha(
        inputStream: InputStream,
        os: OutputStream,
        key: ByteArray,
        iv: ByteArray
    ) = doChaCha(true, inputStream, os, key, iv)

    private fun decChaCha(
        inputStream: InputStream,
        os: OutputStream,
        key: ByteArray,
        iv: ByteArray
    ) = doChaCha(false, inputStream, os, key, iv)

    private fun chachaEncodeBase64String(pEncode: String?): String? {
        return if (pEncode != null) {
            val inputStream = ByteArrayInputStream(pEncode.toByteArray())
            val os = ByteArrayOutputStream()
            val r = SecureRandom()
            // These are the key and nonce sizes ChaChaEngine takes, and they are filled from
            // SecureRandom only when Prefs holds nothing.
            var key = ByteArray(32)
            var iv = ByteArray(8)

            // Reuse the stored nonce and key, generating and saving them on first use
            if (Prefs.nonce != null) {
                iv = Base64.decode(Prefs.nonce)!!
            } else {
                r.nextBytes(iv)
                Prefs.nonce = Base64.toBase64String(iv)
            }

            if (Prefs.key != null) {
                key = Base64.decode(Prefs.key)!!
            } else {
                r.nextBytes(key)
                Prefs.key = Base64.toBase64String(key)
            }

            encChaCha(inputStream, os, key, iv)
            // For example, "hello" is 5 UTF-8 bytes, which gives 5 ciphertext bytes and an
            // 8-character Base64 string.
            Base64.toBase64String(os.toByteArray())
        } else {
            null
        }
    }

    private fun chachaDecodeBase64String(pEncoded: String?): String? {
        pEncoded?.takeIf { it.isNotEmpty() }?.let {
            // When no key or nonce has been stored yet, this throws instead of returning null.
            val iv: ByteArray = if (Prefs.nonce != null) Base64.decode(Prefs.nonce) else {
                throw Exception("No Nonce found")
            }

            val key: ByteArray = if (Prefs.key != null) Base64.decode(Prefs.key) else {
                throw Exception("No Key found")
            }

            val decode: ByteArray = Base64.decode(it)
            val inputStream = ByteArrayInputStream(decode)
            val os = ByteArrayOutputStream()
            decChaCha(inputStream, os, key, iv)
            // Kotlin's String(ByteArray) decodes as UTF-8, which matches the default used by
            // toByteArray during encryption.
            return String(os.toByteArray())
        }
        return null
    }
}
