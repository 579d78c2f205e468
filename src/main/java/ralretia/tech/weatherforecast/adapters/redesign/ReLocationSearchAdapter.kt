/*
 * Holds a copy of the search results plus a loading flag. While the flag is set, the list reports
 * one loading row, and getLocation() returns null. The activity calls showLoading() when a search
 * starts, then setLocations() and hideLoading() when it ends. A tap on a result sends its position
 * to the listener, which can then resolve it with getLocation().
 */
package ralretia.tech.weatherforecast.adapters.redesign

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.models.Location

/**
 * Search results for the locations screen. While a search runs only the loading row is shown.
 */
class ReLocationSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val locations = ArrayList<Location>()
    /**
     * While this is true, a single loading row replaces all the stored locations.
     */
    private var isLoading = false
    private var listener: OnSearchLocationListener? = null

    fun setListener(listener: OnSearchLocationListener) {
        this.listener = listener
    }

    /**
     * The entries are copied into this adapter's own list, so later changes to the caller's list
     * are not shown until the next call.
     */
    fun setLocations(list: ArrayList<Location>) {
        locations.clear()
        locations.addAll(list)
        notifyDataSetChanged()
    }

    fun getLocation(position: Int): Location? {
        // Returns null while loading or when the position is out of range. For example, a click
        // position of -1 gives null from getOrNull.
        return if (isLoading) null else locations.getOrNull(position)
    }

    fun showLoading() {
        isLoading = true
        notifyDataSetChanged()
    }

    fun hideLoading() {
        isLoading = false
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Every row has the same type in a given state, so switching the flag always needs the
        // full notifyDataSetChanged().
        return if (isLoading) TYPE_LOADING else TYPE_LOCATION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_LOADING) {
            LoadingHolder(inflater.inflate(R.layout.item_search_loading, parent, false))
        } else {
            LocationHolder(inflater.inflate(R.layout.item_search_location, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LocationHolder) {
            // Only location rows are bound; the loading row has no data.
            holder.bind(locations[position])
        }
    }

    override fun getItemCount(): Int {
        // Returns 1 while loading, even when there are no locations.
        return if (isLoading) 1 else locations.size
    }

    inner class LocationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(location: Location) {
            itemView.findViewById<TextView>(R.id.tvSearchName).text = location.name
            itemView.findViewById<TextView>(R.id.tvSearchAdded).visibility =
                if (location.isAdded) View.VISIBLE else View.GONE
            itemView.setOnClickListener {
                // adapterPosition is read at click time and is -1 when the row is no longer in the
                // adapter, so the listener should resolve it through getLocation().
                listener?.onSelect(adapterPosition)
            }
        }
    }

    class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnSearchLocationListener {
        fun onSelect(position: Int)
    }

    companion object {
        private const val TYPE_LOCATION = 1
        private const val TYPE_LOADING = 2
    }
}
