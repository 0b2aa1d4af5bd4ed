/*
 * Backs a DataSourceAdapter with an AsyncListDiffer that uses this object as its own item
 * callback. Reads go to the differ's current list, and every write submits a whole new list. Items
 * match by id, contents match by equality, and change payloads come from the old item.
 */
package papyrus.adapter.differ

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil

import papyrus.adapter.DataItem
import papyrus.adapter.DataSourceAdapter

class DataSourceDiffer<T : DataItem<*>>(val adapter: DataSourceAdapter) :
    DiffUtil.ItemCallback<T>() {
    val differ = AsyncListDiffer(adapter, this)
    fun getSize(): Int = differ.currentList.size
    fun get(index: Int): T = differ.currentList[index]
    fun clear() = differ.submitList(arrayListOf())
    fun set(data: ArrayList<T>) {
        differ.submitList(data)
    }

    fun replace(item: T) {
        // The current list is read-only, so a copy is edited and submitted. Because indexOf
        // matches by equals, an item with no equal element leaves the list and the adapter
        // untouched.
        val list = ArrayList(differ.currentList)
        val idx = list.indexOf(item)
        if (idx != -1) {
            list[idx] = item
            differ.submitList(list)
            adapter.notifyItemChanged(idx, "REPLACE")
        }
    }

    override fun areItemsTheSame(
        old: T,
        item: T
    ): Boolean = old.id == item.id

    override fun areContentsTheSame(
        old: T,
        item: T
    ): Boolean = old == item

    override fun getChangePayload(oldItem: T, newItem: T): Any? = oldItem.getChangePayload(newItem)
}
