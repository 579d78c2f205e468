package ralretia.tech.libstore

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ralretia.tech.libstore.adapter.AppImagesAdapter
import ralretia.tech.libstore.model.AppChild

/**
 * Lists apps in a container: icon, name, description, preview images and an install button that
 * asks to confirm, then opens the app's store page.
 */
object LibStore {

    /**
     * Replaces the container's content with one row per app; icon and images are resource ids.
     */
    fun showStore(
        context: Context,
        container: FrameLayout,
        list: ArrayList<AppChild>,
        callback: LibStoreCallback
    ) {
        // Each callback gets the item's index in list together with the item.
        val rows = newRows(context, container)
        list.forEachIndexed { position, item ->
            val images = AppImagesAdapter()
            // Icon and images are resource ids, not URLs; LibStore2 handles URLs.
            images.submitList(item.listImages)
            val row = addRow(rows, item.appName, item.appDescribe, item.packageName, images,
                { callback.onInstall(position, item) },
                { callback.onPositiveClick(position, item) },
                { callback.onNegativeClick(position, item) })
            // Glide.with(row) ties the load to the row's view, so it stops when the view goes
            // away.
            Glide.with(row).load(item.appIcon).into(row.findViewById<ImageView>(R.id.ivAppIcon))
        }
    }

    /**
     * Empties the container and puts a vertical scrolling list in it, returned for the rows.
     */
    internal fun newRows(context: Context, container: FrameLayout): LinearLayout {
        // Any earlier store content is removed first, so calling again rebuilds the list.
        container.removeAllViews()
        val rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        // A ScrollView takes a single direct child, so the rows sit in one vertical LinearLayout
        // inside it.
        val scroll = ScrollView(context)
        scroll.addView(rows)
        container.addView(scroll)
        return rows
    }

    /**
     * Adds one app row; the caller loads the icon into the returned row's ivAppIcon. Install calls
     * onInstall and asks to confirm: yes calls onYes and opens the store page of packageName, no
     * calls onNo.
     */
    internal fun addRow(
        rows: LinearLayout,
        name: String,
        describe: String,
        packageName: String,
        images: RecyclerView.Adapter<*>,
        onInstall: () -> Unit,
        onYes: () -> Unit,
        onNo: () -> Unit
    ): View {
        val context = rows.context
        // Inflated with the parent for its layout params but not attached; addView below attaches
        // it.
        val row = LayoutInflater.from(context).inflate(R.layout.libstore_item_app, rows, false)
        row.findViewById<TextView>(R.id.tvAppName).text = name
        row.findViewById<TextView>(R.id.tvAppDescribe).text = describe
        row.findViewById<RecyclerView>(R.id.rvAppImages).adapter = images
        row.findViewById<Button>(R.id.btnInstall).setOnClickListener {
            // onInstall fires on every tap, before the confirmation dialog is shown.
            onInstall()
            // The androidx AlertDialog needs a context with an AppCompat theme; the rows' context
            // is used.
            AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.libstore_confirm_install, name))
                .setPositiveButton(R.string.libstore_yes) { _, _ ->
                    onYes()
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    )
                }
                .setNegativeButton(R.string.libstore_no) { _, _ -> onNo() }
                .show()
        }
        rows.addView(row)
        return row
    }
}
