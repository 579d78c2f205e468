/*
 * Shows icon packs as a list of cards, each holding a six-column grid of that pack's icons and a
 * label marking the pack saved in preferences as in use. A list passed to submitList goes through
 * AsyncListDiffer. Each bound card passes taps to the optional Interaction with its position and
 * Icon, after a per-card one-second repeat filter.
 */
package ralretia.tech.weatherforecast.adapters.redesign

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.models.Icon
import ralretia.tech.weatherforecast.util.PrefUtils
import ralretia.tech.weatherforecast.util.UntouchableRecyclerView
import ralretia.tech.weatherforecast.util.setPreventDoubleClick

class ReIconAdapter(private val interaction: Interaction? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both checks return false, so the differ treats every old and new item as different and each
     * submitList removes all old cards and inserts all new ones instead of matching them.
     */
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Icon>() {

        override fun areItemsTheSame(oldItem: Icon, newItem: Icon): Boolean {
            return false
        }

        override fun areContentsTheSame(oldItem: Icon, newItem: Icon): Boolean {
            return false
        }
    }

    private val differ = AsyncListDiffer(this, DIFF_CALLBACK)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.re_icons_pack_0, parent, false)
        return IconHolder(view, interaction)

    }


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is IconHolder -> {
                holder.bind(differ.currentList[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    fun submitList(list: ArrayList<Icon>) {
        differ.submitList(list)
    }

    inner class IconHolder
    constructor(
        itemView: View,
        private val interaction: Interaction?
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Icon) = with(itemView) {

            findViewById<LinearLayout>(R.id.pack_0).setPreventDoubleClick(5000) {
                if (!doubleClick()) {
                    interaction?.onItemSelected(adapterPosition, item)
                }
            }

            val rvIcon = findViewById<UntouchableRecyclerView>(R.id.rv_icons_0)
            rvIcon.suppressLayout(false)

            // A fresh six-column grid manager and IconAdapter are set on every bind, so a recycled
            // card's grid is always rebuilt from this item's listIcon.
            rvIcon.layoutManager = GridLayoutManager(context, 6)
            rvIcon.adapter = IconAdapter(item.listIcon)

            // The saved pack value is compared with this card's adapter position, so a stored 0
            // labels only the first card.
            if (PrefUtils.getIconPack(context) == adapterPosition) {
                findViewById<TextView>(R.id.tv_using_0).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_using_0).visibility = View.GONE
            }


        }

        // Time of this card's last accepted tap, starting at 0 so the first tap passes. Rejected
        // taps leave it unchanged: after an accepted tap at T, a tap at T+500 is rejected and a
        // tap at T+1200 is accepted.
        var time = 0L

        // Returns true when called again within a second of the last accepted click.
        fun doubleClick(): Boolean {
            if (System.currentTimeMillis() - time > 1000) {
                time = System.currentTimeMillis()
                return false
            }
            return true
        }
    }

    interface Interaction {

        fun onItemSelected(position: Int, item: Icon)

    }
}
