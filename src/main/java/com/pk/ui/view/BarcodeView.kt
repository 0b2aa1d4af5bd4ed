/*
 * Encodes a string into a Code 128 bit matrix with ZXing, then paints it pixel by pixel into a
 * bitmap that the image view shows.
 */
package com.pk.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

/**
 * Draws a card number as a Code 128 barcode, scaled to the view's width.
 */
class BarcodeView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    var value: String? = null
        private set

    fun setBarcode(number: String?) {
        value = number
        // Null or empty input clears the image but still records the value.
        if (number.isNullOrEmpty()) return setImageDrawable(null)
        val matrix = MultiFormatWriter().encode(number, BarcodeFormat.CODE_128, 600, 200)
        // Pixels are in row order: index i is column i % width and row i / width. With a width of
        // 600, i = 601 is column 1, row 1.
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        setImageBitmap(Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888))
    }
}
