/*
 * Keeps DataSourceAdapter items ordered by target and forwards each SortedList change event to the
 * adapter as the matching range notification. Items match by target, and contents match by
 * viewType plus item equality.
 */
package papyrus.adapter.sorted

import androidx.recyclerview.widget.SortedList

import papyrus.adapter.DataItem
import papyrus.adapter.DataSourceAdapter

class DataSourceSorter(val adapter: DataSourceAdapter) :
    SortedList.Callback<DataItem<*>>() {
    /**
     * Two null items count as the same, since both safe calls give null.
     */
    override fun areItemsTheSame(
        a: DataItem<*>?,
        b: DataItem<*>?
    ): Boolean = a?.target == b?.target

    // A missing first item or item value never counts as the same content
    override fun areContentsTheSame(
        a: DataItem<*>?,
        b: DataItem<*>?
    ): Boolean = a?.viewType == b?.viewType && a?.item?.equals(b?.item) == true

    /**
     * Sorting is ascending by target, so a smaller target sits at a lower adapter position.
     */
    override fun compare(a: DataItem<*>, b: DataItem<*>): Int = a.target.compareTo(b.target)

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun onChanged(position: Int, count: Int) {
        adapter.notifyItemRangeChanged(position, count)
    }

    override fun onInserted(position: Int, count: Int) {
        adapter.notifyItemRangeInserted(position, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyItemRangeRemoved(position, count)
    }

    /**
     * A null payload falls back to the two-argument onChanged, which rebinds the whole range. Any
     * other payload is passed on so the adapter can do a partial bind.
     */
    override fun onChanged(position: Int, count: Int, payload: Any?) {
        if (payload == null)
            onChanged(position, count)
        else
            adapter.notifyItemRangeChanged(position, count, payload)
    }

    /**
     * A null first item yields a null payload, which sends the change down the plain range-update
     * path above.
     */
    override fun getChangePayload(item1: DataItem<*>?, item2: DataItem<*>?): Any? =
        item1?.getChangePayload(item2)
}
