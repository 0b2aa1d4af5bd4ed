package com.pk.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.kwiktrip.R
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Hands the loaded bitmap of one pull-tab image to the coroutine waiting for it. An image that
 * fails to load (e.g. a missing non-winning image, loaded from an empty URL) is drawn plain
 * instead: the pull-tab background for the cover, an empty square for the others.
 */
class ImageRequestListener(
    private val continuation: CancellableContinuation<Bitmap>,
    private val type: ImageType,
    private val activity: PullTabActivity
) : RequestListener<Bitmap> {

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // Resuming a continuation twice throws, so only an active one is resumed.
        if (continuation.isActive) continuation.resume(resource)
        // false lets Glide still deliver the bitmap to its target.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        val fallback = when (type) {
            // If decoding gives null, the empty square is used for the cover too.
            ImageType.COVER -> BitmapFactory.decodeResource(activity.resources, R.drawable.pulltab_background)
            else -> null
        } ?: Bitmap.createBitmap(EMPTY_SIZE, EMPTY_SIZE, Bitmap.Config.ARGB_8888)
        // The fallback also returns false, so Glide still treats the load as failed.
        if (continuation.isActive) continuation.resume(fallback)
        return false
    }

    companion object {
        /**
         * Side in pixels: 100 × 100 × 4 bytes (ARGB_8888) = 40,000 bytes per empty square.
         */
        private const val EMPTY_SIZE = 100
    }
}
