/*
 * Each icon resource id becomes one square ImageView cell.
 */
package ralretia.tech.weatherforecast.adapters.redesign

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the icons of one icon pack, one cell each (ReIconAdapter puts it in a grid).
 */
class IconAdapter(private val icons: List<Int>) : RecyclerView.Adapter<IconAdapter.IconViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        // 40 dp in pixels; at a density of 2.75 this is 110.0, and toInt() keeps 110.
        val size = (40 * parent.resources.displayMetrics.density).toInt()
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(size, size)
        return IconViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        // icons holds drawable resource ids.
        holder.imageView.setImageResource(icons[position])
    }

    override fun getItemCount(): Int = icons.size

    class IconViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
