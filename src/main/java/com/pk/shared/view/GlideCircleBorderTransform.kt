/*
 * Runs as a Glide bitmap transformation that circle-crops an image and strokes a border ring onto
 * the cropped bitmap. The border width and colour are part of both the disk cache key and
 * equals/hashCode, so images with different borders are cached apart.
 */
package com.pk.shared.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Crops the image to a circle and rings it with a border of the given width (px) and colour.
 */
class GlideCircleBorderTransform(private val borderSize: Float, private val borderColor: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderSize
            color = borderColor
        }
        // The stroke is centred on its path, so drawing at radius minus half the width keeps the
        // ring inside the bitmap. For a 100px crop with a 1px border, the radius is 50, the path
        // sits at 49.5, and the ring covers 49 to 50.
        val radius = minOf(circle.width, circle.height) / 2f
        // Draws directly onto the bitmap that circleCrop returned, and that same bitmap is the
        // result.
        Canvas(circle).drawCircle(circle.width / 2f, circle.height / 2f, radius - borderSize / 2, paint)
        return circle
    }

    /**
     * Mixes both parameters into the disk cache key, so changing the colour or width gives a
     * separate cached image.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideCircleBorderTransform($borderSize,$borderColor)".toByteArray())
    }

    /**
     * Kept consistent with the cache key: two transforms are equal only when both the border size
     * and the colour match.
     */
    override fun equals(other: Any?) =
        other is GlideCircleBorderTransform && other.borderSize == borderSize && other.borderColor == borderColor

    override fun hashCode() = borderSize.hashCode() * 31 + borderColor
}
