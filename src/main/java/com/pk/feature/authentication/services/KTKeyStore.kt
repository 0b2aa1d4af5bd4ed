package com.pk.feature.authentication.services

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.security.keystore.UserNotAuthenticatedException
import android.util.Base64
import android.util.Log

import com.pk.feature.authentication.AppAuth
import net.valbetec.appauth.AppAuthException
import net.valbetec.appauth.KTKeyStoreResult

import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.cert.CertificateException
import java.security.spec.AlgorithmParameterSpec

import javax.crypto.Cipher

import kotlin.text.Charsets

/**
 * Android Keystore system provider
 */
private const val KEYSTORE_PROVIDER = "AndroidKeyStore"

/**
 * RSA cryptography with ECB block cipher and PKCS1 padding
 */
private const val CRYPTO_TRANSFORMATION = "RSA/ECB/PKCS1Padding"

/**
 * Only allow this key to be used if the user has authenticated
 * their presence within the last 15 seconds.
 */
private const val USER_AUTHENTICATION_VALIDITY_DURATION_SECONDS = 15


private const val TAG = "KTKeyStore"

/**
 * Implements IEncryptor with one RSA key pair per alias in the Android Keystore. Every interface
 * method works on AppAuth.keyAlias.
 */
class KTKeyStore : IEncryptor {
    private val keyStore: KeyStore

    init {
        try {
            // The Android provider must be loaded with a null parameter before any alias lookup,
            // since it takes no stream or password. Any load failure becomes KEYSTORE_ERROR, so
            // construction fails instead of leaving an unloaded store.
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER)
            keyStore.load(null)
        } catch (e: KeyStoreException) {
            Log.e(TAG, "Unable to load the Android KeyStore", e)
            throw AppAuthException(
                KTKeyStoreResult.KEYSTORE_ERROR,
                e
            )
        } catch (e: CertificateException) {
            Log.e(TAG, "Unable to load the Android KeyStore", e)
            throw AppAuthException(
                KTKeyStoreResult.KEYSTORE_ERROR,
                e
            )
        } catch (e: IOException) {
            Log.e(TAG, "Unable to load the Android KeyStore", e)
            throw AppAuthException(
                KTKeyStoreResult.KEYSTORE_ERROR,
                e
            )
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "Unable to load the Android KeyStore", e)
            throw AppAuthException(
                KTKeyStoreResult.KEYSTORE_ERROR,
                e
            )
        }
    }


    /**
     * Determines if the provided key already exists in the KeyStore.
     *
     * @param keyAlias
     * A String representing the alias associated with a key in the KeyStore.
     *
     * @return Returns `true` if the `keyAlias` exists in the KeyStore. Otherwise, `false` is returned.
     *
     */
    private fun keyExists(keyAlias: String): Boolean {
        try {
            return keyStore.containsAlias(keyAlias)
        } catch (e: KeyStoreException) {
            Log.e(TAG, "KeyStore exception.", e)
            throw AppAuthException(
                KTKeyStoreResult.KEYSTORE_ERROR,
                e
            )
        }
    }

    /**
     * Deletes the key identified by the specified alias from storage. If the key
     * does not exist, nothing is deleted.
     *
     * @param keyAlias
     * A String identifying the key to be deleted.
     *
     */
    private fun deleteKey(keyAlias: String) {
        // The containsAlias guard makes deleting a missing alias a no-op. A KeyStoreException here
        // is not wrapped and reaches the caller as is.
        if (keyStore.containsAlias(keyAlias)) {
            keyStore.deleteEntry(keyAlias)
        }
    }

    /**
     * Creates a key that can be leveraged for encryption and decryption but requires
     * authentication to be completed as a prerequisite for using the key, such as
     * fingerprint verification.
     *
     *
     * A key created in this way can be used to decrypt data after the user has
     * been authenticated.
     *
     *
     * @param keyAlias A String representing the name that should be associated with the generated key-pair. This
     * is required by the `KeyPairGenerator` class.
     *
     * @throws AppAuthException if the key already exists or cannot be generated
     */
    fun createKeyForEncryption(keyAlias: String) {
        Log.v(TAG, "createKeyForEncryption")
        try {
            // An existing alias is never overwritten. Callers that need a fresh key must delete it
            // first, as recreateKey does.
            if (keyStore.containsAlias(keyAlias)) {
                Log.d(TAG, "Key already exists.")
                throw AppAuthException(KTKeyStoreResult.KEY_ALREADY_EXISTS)
            }
            var algorithmParameterSpec: AlgorithmParameterSpec? = null

            //    We use RSA keys that will be used for encryption and
            //    decryption, with PKCS1 padding. Also, since this key is being
            //    generated for use with authentication, we'll set it so that the user
            //    has to authenticate before it can be used. We'll require
            //    authentication validity for a period of 15 seconds.
            val builder = KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
            )
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                // Required to use the key, but requires authentication to gain access to the key.
                .setUserAuthenticationRequired(true)
                .apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // From API 30 the private key unlocks after a strong biometric or a device
                        // credential check within the last 15 seconds. Below that only the
                        // duration is set, and the platform decides which authenticators count.
                        setUserAuthenticationParameters(
                            USER_AUTHENTICATION_VALIDITY_DURATION_SECONDS,
                            KeyProperties.AUTH_BIOMETRIC_STRONG or KeyProperties.AUTH_DEVICE_CREDENTIAL
                        )
                    } else {
                        setUserAuthenticationValidityDurationSeconds(
                            USER_AUTHENTICATION_VALIDITY_DURATION_SECONDS
                        )
                    }
                }
            algorithmParameterSpec = builder.build()

            generateKeyPair(algorithmParameterSpec)
        } catch (e: KeyStoreException) {
            Log.e(TAG, "Unable to generate the Key Pair", e)
            throw AppAuthException(
                KTKeyStoreResult.CRYPTOGRAPHY_ERROR,
                e
            )
        }
    }

    /**
     * A private helper method that generates an asymmetric key pair
     * @param algorithmParameterSpec the parameters spec
     */
    private fun generateKeyPair(algorithmParameterSpec: AlgorithmParameterSpec) {
        Log.v(TAG, "generateKeyPair")
        try {
            val keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_RSA,
                KEYSTORE_PROVIDER
            )
            // Initializing with the keystore spec binds the pair to the alias. generateKeyPair
            // stores it in the keystore, so the returned pair need not be kept.
            keyPairGenerator.initialize(algorithmParameterSpec)
            keyPairGenerator.generateKeyPair()

            Log.d(TAG, "Key Pair generated")
        } catch (e: NoSuchProviderException) {
            Log.e(TAG, "Unable to generate the Key Pair", e)
            throw AppAuthException(
                KTKeyStoreResult.CRYPTOGRAPHY_ERROR,
                e
            )
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "Unable to generate the Key Pair", e)
            throw AppAuthException(
                KTKeyStoreResult.CRYPTOGRAPHY_ERROR,
                e
            )
        } catch (e: InvalidAlgorithmParameterException) {
            Log.e(TAG, "Unable to generate the Key Pair", e)
            throw AppAuthException(
                KTKeyStoreResult.CRYPTOGRAPHY_ERROR,
                e
            )
        }
    }

    /**
     * Encrypts the provided data with the key identified by the provided alias.
     * @param keyAlias
     * An alias representing a key in the KeyStore.
     *
     * @param data
     * A String representing the data to be encrypted.
     *
     * @return Returns a byte array of the encrypted data.
     *
     *
     * @throws AppAuthException if the data could not be encrypted
     */

    fun encryptData(
        keyAlias: String,
        data: String
    ): ByteArray {
        try {
            // A missing key is created on demand. Encryption uses only the public key, which needs
            // no user authentication, so this path never waits on a prompt.
            if (!keyExists(keyAlias)) {
                // There is no key we can use for encryption. Create it.
                createKeyForEncryption(keyAlias)
            }


            // The public key comes from the alias's certificate. It is null when the entry has no
            // certificate.
            val publicKey = keyStore.getCertificate(keyAlias)?.publicKey
            //      If we have a key we can use, encrypt the data.
            val encodedBytes = if (publicKey != null) {
                val cipher = Cipher.getInstance(CRYPTO_TRANSFORMATION)
                cipher.init(Cipher.ENCRYPT_MODE,publicKey )
                cipher.doFinal(data.toByteArray(StandardCharsets.UTF_8))

            } else {
                null
            }

            if (encodedBytes != null) {
                return encodedBytes
            }

            // If we were unable to encrypt the data, the key may no longer exist. This could be because
            // the key has become invalid. For example, when fingerprint enrollment occurs or the user
            // has cleared the device credential.
            // Let the calling code know we couldn't do what was requested.
            throw AppAuthException(KTKeyStoreResult.KEY_DOES_NOT_EXIST)

        } catch (e: Exception) {
            // Every failure here is rewrapped as CRYPTOGRAPHY_ERROR. This includes the
            // KEY_DOES_NOT_EXIST thrown above and any AppAuthException from key creation.
            Log.e(TAG, "Data could not be encrypted.", e)
            throw AppAuthException(KTKeyStoreResult.CRYPTOGRAPHY_ERROR, e)
        }
    }

    /**
     * Decrypts the provided data with the key identified by the provided alias.
     *
     *
     * The type of device authentication that is used may have timeout values as it relates
     * to how long the key can be used before the user has to authenticate again.
     *
     * @param keyAlias
     * A String representing an alias associated with the key in the KeyStore.
     *
     * @param encryptedData
     * A byte array containing the encrypted data to be decrypted.
     *
     * @return The decrypted data as a String.
     *
     *
     * @throws AppAuthException if the key is missing, the user is not authenticated,
     * the key was invalidated or the data could not be decrypted
     */
    fun decryptData(
        keyAlias: String,
        encryptedData: ByteArray
    ): String {
        // The existence check sits outside the try, so a missing key surfaces as
        // KEY_DOES_NOT_EXIST instead of passing through the generic catch below.
        if (!keyExists(keyAlias)) {
            Log.w(TAG, "Key does not exist")
            throw AppAuthException(KTKeyStoreResult.KEY_DOES_NOT_EXIST)
        }

        try {
            // Android Keystore entries take no password, so null is passed. The safe cast turns an
            // entry of another type into a throw instead of a ClassCastException.
            val key = keyStore.getKey(keyAlias, null) as? PrivateKey
                ?: throw AppAuthException(KTKeyStoreResult.KEY_DOES_NOT_EXIST)

            val cipher = Cipher.getInstance(CRYPTO_TRANSFORMATION)
            // init throws UserNotAuthenticatedException when the user has not authenticated within
            // the validity window, for example 16 seconds after the last prompt.
            cipher.init(Cipher.DECRYPT_MODE, key)
            val decryptedData = cipher.doFinal(encryptedData)
            return String(decryptedData, Charsets.UTF_8)

        } catch (e: UserNotAuthenticatedException) {
            throw AppAuthException(KTKeyStoreResult.USER_NOT_AUTHENTICATED, e)
        } catch (e: KeyPermanentlyInvalidatedException) {
            // The invalidated key is replaced before rethrowing, so the next encrypt gets a usable
            // key. Data encrypted under the old key can no longer be decrypted.
            recreateKey(keyAlias)
            throw AppAuthException(KTKeyStoreResult.KEY_INVALIDATED_BY_DEVICE_CREDENTIAL_CHANGE, e)
        } catch (e: KeyStoreException) {
            throw AppAuthException(KTKeyStoreResult.KEYSTORE_ERROR, e)
        } catch (e: Exception) {
            Log.e(TAG, "Data could not be decrypted.", e)
            throw AppAuthException(KTKeyStoreResult.CRYPTOGRAPHY_ERROR, e)
        }
    }

    /**
     * A helper method for re-creating a key that is used to encrypt and decrypt data.
     *
     * @param keyAlias
     * A String representing an alias associated with a key in the KeyStore.
     *
     */
    private fun recreateKey(keyAlias: String) {
        Log.v(TAG, "recreateKey")
        try {
            // Failures are logged and swallowed so that recreation never hides the exception the
            // caller is already handling.
            deleteKey(keyAlias)
            createKeyForEncryption(keyAlias)
        } catch (e: AppAuthException) {
            Log.w(TAG, "KTAException", e)
        }
    }

    override fun update() {
        // Replaces the key unconditionally. Anything encrypted before this call becomes
        // undecryptable.
        recreateKey(AppAuth.keyAlias)
    }

    override fun encrypt(raw: String): String {
        return try {
            val bytes = encryptData(AppAuth.keyAlias, raw)
            // DEFAULT flags insert line breaks into the output. decrypt decodes with the same
            // flags, so the two must stay in step.
            Base64.encodeToString(bytes, Base64.DEFAULT)
        } catch (e: AppAuthException) {
            when (e.result) {
                // For this result the key is replaced and encryption is retried once. A second
                // failure propagates unchanged.
                KTKeyStoreResult.KEY_INVALIDATED_BY_DEVICE_CREDENTIAL_CHANGE -> {
                    deleteKey(AppAuth.keyAlias);
                    createKeyForEncryption(AppAuth.keyAlias)
                    val bytes = encryptData(AppAuth.keyAlias, raw)
                    Base64.encodeToString(bytes, Base64.DEFAULT)
                }
                else -> {
                    throw e
                }
            }
        }
    }

    override fun decrypt(encrypted: String): String {
        // Base64.decode throws IllegalArgumentException on malformed input. This happens before
        // decryptData, so that exception is not mapped to a KTKeyStoreResult.
        val decodedBase64 = Base64.decode(encrypted, Base64.DEFAULT)
        return decryptData(AppAuth.keyAlias, decodedBase64)
    }

    override fun deleteAuth() {
        // A later encrypt will create a new key on demand. Ciphertext made with the deleted key
        // cannot be recovered.
        deleteKey(AppAuth.keyAlias)
    }
}
