/*
 * Shows each Purchase as one row of a RecyclerView list, pairing it with the first SkuDetails
 * whose sku appears in that purchase's skus. Both lists are public vars that are replaced from
 * outside, so whoever assigns them must call notifyDataSetChanged afterwards.
 */
package billing2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import billingui.R
import androidx.core.content.ContextCompat
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

class PurchaseAdapter : RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder>() {

    var purchases: List<Purchase> = ArrayList()
    var skuDetails: List<SkuDetails> = ArrayList()

    override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
        val purchase = purchases[position]
        // When no details match a purchase, null is passed and the price, description and title
        // texts are cleared; the row number is position+1, so the first row shows 1.
        holder.bind(purchase, skuDetails.firstOrNull { purchases[position].skus.contains(it.sku) }, position+1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.F, parent, false)
        return PurchaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return purchases.size
    }

    class PurchaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(purchase: Purchase, skuDetails: SkuDetails?, position: Int) {
            itemView.findViewById<TextView>(R.id.r3).text = position.toString()
            itemView.findViewById<TextView>(R.id.t3).text = skuDetails?.price
            itemView.findViewById<TextView>(R.id.u3).text = skuDetails?.description
            itemView.findViewById<TextView>(R.id.x3).text = skuDetails?.title
            // The purchase state picks one of three strings, and below one of three colours:
            // unspecified and pending each get their own, and every other state, purchased
            // included, shares the third.
            itemView.findViewById<TextView>(R.id.v3).text = itemView.resources.getString(
                when(purchase.purchaseState) {
                    Purchase.PurchaseState.UNSPECIFIED_STATE -> R.string.u0
                    Purchase.PurchaseState.PENDING -> R.string.W
                    else -> R.string.h0
                }
            )
            val colorId = when(purchase.purchaseState) {
                Purchase.PurchaseState.UNSPECIFIED_STATE -> R.color.z0
                Purchase.PurchaseState.PENDING -> R.color.B
                else -> R.color.a0
            }
            itemView.findViewById<TextView>(R.id.v3).setTextColor(ContextCompat.getColor(itemView.context, colorId))
            // Stripes alternate on the 1-based number, so the first row (1) gets O0 and the second
            // (2) gets Z.
            itemView.setBackgroundResource(if (position % 2 == 0) R.color.Z else R.color.O0 )
        }
    }
}
