/*
 * Row holder that inflates item_empty and binds nothing; the adapter uses it for any game type it
 * does not map.
 */
package com.pk.feature.rewards.punchcards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pk.R

class FanZoneEmptyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
