package papyrus.adapter

import android.graphics.Canvas
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import delegate.WeakDelegate

import papyrus.util.PapyrusExecutor

/**
 * Pins the header for the first visible row inside the given frame and pushes it up when the next
 * header reaches it.
 */
class StickyHeaderDecoration(frame: ViewGroup): ItemDecoration() {

	/**
	 * The frame is held weakly, so the getter can return null once it is released; every use goes
	 * through a null-safe call.
	 */
	val frame: ViewGroup? by WeakDelegate(frame)

	var headerViewHolder: StickyViewHolder<StickyDataItem<*>>? = null

	var headerVisible = false
		set(value) {
			field = value
			headerViewHolder?.itemView?.visibility = if (value) View.VISIBLE else View.GONE
		}

	// Key = adapterPosition
	val headers = SparseArray<StickyDataItem<*>>()
	/**
	 * Keyed by item type, so one header view is reused for every header of that type.
	 */
	val headerHolders = SparseArray<StickyViewHolder<StickyDataItem<*>>>()

	fun put(key: Int, item: StickyDataItem<*>, creator: ((ViewGroup) -> StickyViewHolder<StickyDataItem<*>>)) {
		headers.put(key, item)
		// The creator runs only for the first item of each type, and only while the frame is still
		// alive.
		if (headerHolders.get(item.type) == null) {
			frame?.let {
				val holder = creator(it)
				if (holder != null)
					headerHolders.put(item.type, holder)
			}
		}
	}

	fun remove(key: Int) {
		headers.remove(key)
	}

	override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		val holderAtPosition = holderAt(0, parent)
		var header: StickyDataItem<*>? = null

		Log.wtf("Sticky", "holderAtPosition: ${holderAtPosition?.adapterPosition}")

		// Calculate the header that is at the top of the list
		if (holderAtPosition != null) {
			// Walks back from the first visible position to the nearest registered header, e.g.
			// headers at 0 and 10 with row 14 on top give the header at 10.
			for (adapterPosition in holderAtPosition.adapterPosition downTo 0) {
				if (headers.get(adapterPosition) != null) {
					// This is the header
					header = headers.get(adapterPosition)
					break
				}
			}

			// Confirm that the header exists
			if (header != null) {
				headerViewHolder = headerHolders.get(header.type)?.let {
					// Rebind the header ViewHolder with the new data.
					it.bind(header)

					// If there was no parent then we need to add it. This should only happen when the header is first found.
					if (it.itemView.parent == null) {
						// The view is added to the frame only once; later draws just rebind it in
						// place.
						frame?.addView(it.itemView)
					}

					// Make the header visible and set the viewholder
					headerVisible = true
					Log.wtf("Sticky", it.toString())
					it
				}
			}
		}

		// Make sure the headerViewHolder and header is still valid or remove it.
		if (header == null) {
			// Removal is posted to the UI executor instead of changing the frame's views during
			// the draw pass.
			PapyrusExecutor.ui {
                headerVisible = false
                val view = frame

                view?.let {
                    val headerView = headerViewHolder?.itemView
                    if (headerView != null)
                        it.removeView(headerView)
                    it.invalidate()
                }
                headerViewHolder = null
            }
		}

		var nextHeaderViewHolder: StickyViewHolder<*>? = null

		// To put shadows in sticky headers
		// Starting with the child at position 1 because the header view gets this one.
		// This is also how the next header is calculated. The next header needs to be over this view.
		for(i in 1 until parent.childCount) {
			val headerCandidate = holderAt(i, parent)

			// If the first non header view is a StickyViewHolder then we need to transition this.
			// If the first non header view is a NonStickyViewHolder or empty then we just bring this back
			// to the top.
			if (headerCandidate is StickyViewHolder<*>) {
				nextHeaderViewHolder = headerCandidate
				break
			}
		}

		// If there is a next header then apply a transition to this view.
		if (nextHeaderViewHolder != null) {
			Log.wtf("Sticky", nextHeaderViewHolder.toString())
			val nextHeaderView = nextHeaderViewHolder.itemView
			headerViewHolder?.let {
				val headerView = it.itemView
				// The value is capped at zero, e.g. next header at y=30 with contentHeight 50
				// gives -20 and shifts the pinned header up 20px.
				var dy = (nextHeaderView.y - it.contentHeight).coerceAtMost(0f)
				// Shadows crossfade: with height 50 and dy -20, the current shadow gets 0.6 and
				// the next one gets 0.4.
				it.getShadow()?.alpha = 1 - (Math.abs(dy) / it.itemView.height)
				nextHeaderViewHolder.getShadow()?.alpha = Math.abs(dy) / it.itemView.height
				headerView.translationY = dy
			} ?: run {
				nextHeaderViewHolder.getShadow()?.alpha = 0f
			}
		} else {
			// With no next header on screen, the pinned header rests at the top with its full
			// shadow.
			headerViewHolder?.let {
				it.itemView.translationY = 0f
				it.getShadow()?.alpha = 1f
			}
			(holderAtPosition as? StickyViewHolder<*>)?.getShadow()?.alpha = 0f
		}
	}

}
