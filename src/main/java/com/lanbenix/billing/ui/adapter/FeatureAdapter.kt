package com.lanbenix.billing.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanbenix.billing.R

/** One line of a paywall's list of what the purchase gives. */
data class Feature(val text: String)

/** The paywall's feature list, one text row a feature. */
class FeatureAdapter : RecyclerView.Adapter<FeatureAdapter.FeatureHolder>() {
    private var items: List<Feature> = emptyList()

    class FeatureHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setItems(items: List<Feature>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FeatureHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feature, parent, false) as TextView)

    override fun onBindViewHolder(holder: FeatureHolder, position: Int) {
        holder.text.text = items[position].text
    }

    override fun getItemCount() = items.size
}
