/*
 * Base RecyclerView holder that remembers the item it was last bound with and forwards binding to
 * a typed bind. doBind casts the untyped DataItem to T unchecked, so callers must pass the
 * matching item type, and data stays uninitialized until the first doBind.
 */
package papyrus.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

@Suppress("UNCHECKED_CAST")
abstract class PapyrusViewHolder<T: DataItem<*>>(itemView: View): RecyclerView.ViewHolder(itemView) {

	constructor(parent: ViewGroup, layoutID: Int): this(LayoutInflater.from(parent.context).inflate(layoutID, parent, false))

	internal fun doBind(_dataItem: DataItem<*>) {
		if (_dataItem != null) {
			// Stored before bind runs, so subclasses can read data inside bind.
			data = _dataItem as T
			bind(_dataItem as T)
		}
	}

	internal fun doBind(_dataItem: DataItem<*>, payloads: List<Any>) {
		if (_dataItem != null) {
			data = _dataItem as T
			bind(_dataItem as T, payloads)
		}
	}

	abstract fun bind(dataItem: T)

	/**
	 * By default payloads are ignored and a full bind is done.
	 */
	open fun bind(dataItem: T, payloads: List<Any>) { bind(dataItem) }

	internal lateinit var data: T

	open fun onAttached() {}

	open fun onDetached() {}

	open fun recycle() {}

}
