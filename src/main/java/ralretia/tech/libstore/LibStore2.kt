package ralretia.tech.libstore

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ralretia.tech.libstore.model.OnlineAppChild

/**
 * LibStore for the online catalogue: icon and images are URLs, shown over the preview resources
 * until (and unless) they load.
 */
object LibStore2 {

    /**
     * Rows as in LibStore; an entry with an empty icon URL shows previewIcon.
     */
    fun showStore(
        context: Context,
        container: FrameLayout,
        previewIcon: Int,
        previewImage: Int,
        list: List<OnlineAppChild>,
        callback: LibStore2Callback
    ) {
        // The rows are built by LibStore, so both stores share one layout and one confirm flow.
        val rows = LibStore.newRows(context, container)
        list.forEachIndexed { position, item ->
            val row = LibStore.addRow(rows, item.appName, item.appDescribe, item.packageName,
                UrlImagesAdapter(item.listImages, previewImage),
                { callback.onInstall(position, item) },
                { callback.onPositiveClick(position, item) },
                { callback.onNegativeClick(position, item) })
            val icon = row.findViewById<ImageView>(R.id.ivAppIcon)
            // An empty URL loads the preview resource directly instead of a request that cannot
            // succeed.
            if (item.appIcon.isEmpty()) {
                Glide.with(row).load(previewIcon).into(icon)
            } else {
                // previewIcon shows while the URL loads.
                Glide.with(row).load(item.appIcon).placeholder(previewIcon).into(icon)
            }
        }
    }

    /**
     * One image per URL, in the item_app_image row of AppImagesAdapter, with the placeholder
     * resource shown while loading and after a failed load.
     */
    private class UrlImagesAdapter(
        private val urls: List<String>,
        private val placeholder: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Uses the same item_app_image layout as AppImagesAdapter, so ivAppImage must exist in
            // it.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_image, parent, false)
            // The holder needs no fields; the image view is looked up at bind time.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int {
            return urls.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The placeholder is set on every bind, so a recycled cell never shows the previous
            // image while loading.
            Glide.with(holder.itemView).load(urls[position]).placeholder(placeholder)
                .into(holder.itemView.findViewById<ImageView>(R.id.ivAppImage))
        }
    }
}
