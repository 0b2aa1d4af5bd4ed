/*
 * Decodes Base64 text with the platform's default flags, either into raw bytes or straight into a
 * Bitmap through BitmapFactory.
 */
package com.pk.shared.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object BitmapUtils {
    fun getByteArray(base64Data: String?): ByteArray {
        return Base64.decode(base64Data, Base64.DEFAULT)
    }

    fun convertBase64(base64Data: String): Bitmap {
        val decodedString = Base64.decode(base64Data.toByteArray(), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
    }

}
