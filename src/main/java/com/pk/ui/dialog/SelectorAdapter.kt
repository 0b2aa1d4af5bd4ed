/*
 * Binds each string option to item_picker with either an active or a plain radio icon and reports
 * taps to the listener. The adapter never moves the mark itself. What a tap leads to is left to
 * the listener.
 */
package com.pk.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R

/** Hears which option of a selector was tapped. */
interface SelectorListener {
    /**
     * The parameter is nullable, but this adapter always passes an option taken from its non-null
     * list.
     */
    fun onItemSelected(selected: String?)
}

/**
 * The options of a selector as radio rows, the [selected] one marked; a tap reports the option.
 */
class SelectorAdapter(private val options: ArrayList<String>, private val selected: String?, private val listener: SelectorListener) :
    RecyclerView.Adapter<SelectorAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_picker, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        holder.text.text = option
        // Options are compared by string equality. With the options "A" and "A" and selected set
        // to "A", both rows are marked; a null selected marks none.
        holder.image.setImageResource(if (option == selected) R.drawable.ic_radio_active else R.drawable.ic_radio)
        holder.itemView.setOnClickListener { listener.onItemSelected(option) }
    }

    override fun getItemCount() = options.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val text: TextView = view.findViewById(R.id.text)
    }
}
