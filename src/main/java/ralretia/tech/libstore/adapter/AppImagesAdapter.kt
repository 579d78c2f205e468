/*
 * Shows a list of images in a RecyclerView. submitList replaces the held Int values and redraws,
 * onCreateViewHolder inflates item_app_image rows, and onBindViewHolder passes each position's
 * value to ImagesHolder, which loads it with Glide into ivAppImage.
 */
package ralretia.tech.libstore.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget

import kotlinx.android.synthetic.main.item_app_image.view.*

import ralretia.tech.libstore.R

class AppImagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing data for the rows: getItemCount reads its size and onBindViewHolder indexes it by
     * position, so it should change through submitList so that a redraw follows.
     */
    var list: ArrayList<Int> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_image, parent, false)
        return ImagesHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates ImagesHolder, so this check passes for every row it
        // builds.
        if (holder is ImagesHolder) {
            holder.bind(list[position])
        }
    }

    class ImagesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Glide treats an Int given to load as a resource id; onBindViewHolder ignores the
         * returned target.
         */
        fun bind(item: Int): ViewTarget<ImageView, Drawable> {
            return Glide.with(itemView).load(item).into(itemView.ivAppImage)
        }
    }

    /**
     * Copies the entries into the existing list instead of keeping the caller's list, then redraws
     * every row, since no per-item change is computed; an empty input clears the view.
     */
    fun submitList(list: List<Int>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }
}
