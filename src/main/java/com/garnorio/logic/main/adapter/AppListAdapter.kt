package com.garnorio.logic.main.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garnorio.logic.R
import com.garnorio.logic.main.utils.PackageUtils
import java.util.Locale

/**
 * The home app grid: [headView] on top across the whole row, then one cell per app.
 */
class AppListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Sort order of the grid; entries with a null key come first.
     */
    abstract class AppItem {
        abstract val sortKey: String?
    }

    /**
     * One cell. Operation entries (type 2) have no name or icon of their own: the cell shows
     * those of [info].info.
     */
    class Item(
        val type: Int,
        val name: String,
        val icon: Drawable?,
        val info: PackageUtils.AppInfo
    ) : AppItem() {
        override val sortKey: String?
            get() = name.lowercase(Locale.getDefault())
    }

    private class HeadHolder(view: View) : RecyclerView.ViewHolder(view)

    private class AppHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById<ImageView>(R.id.imageAppIcon)!!
        val name: TextView = view.findViewById<TextView>(R.id.tvName)!!
    }

    private var items: List<Item> = emptyList()

    /** Shown above the apps; none when null. */
    var headView: View? = null

    /** Gets the [Item.info] of the tapped cell. */
    var itemClick: (Any) -> Unit = {}

    fun setData(list: List<Item>) {
        items = list
    }

    private fun headCount() = if (headView != null) 1 else 0

    override fun getItemCount(): Int = headCount() + items.size

    override fun getItemViewType(position: Int): Int =
        if (position < headCount()) TYPE_HEAD else TYPE_APP

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The head takes a whole row of the grid.
        (recyclerView.layoutManager as? GridLayoutManager)?.let { grid ->
            grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (getItemViewType(position) == TYPE_HEAD) grid.spanCount else 1
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEAD) {
            // The head is one view, held in a frame so that it can be rebound.
            val frame = FrameLayout(parent.context)
            frame.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return HeadHolder(frame)
        }
        return AppHolder(LayoutInflater.from(context).inflate(R.layout.item_main_app, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeadHolder) {
            val frame = holder.itemView as FrameLayout
            val head = headView ?: return
            if (head.parent !== frame) {
                (head.parent as? ViewGroup)?.removeView(head)
                frame.removeAllViews()
                frame.addView(head)
            }
            return
        }
        val item = items[position - headCount()]
        val app = holder as AppHolder
        val operation = item.info.info
        if (item.type == 2 && operation != null) {
            app.name.text = operation.name ?: ""
            Glide.with(app.icon).load(operation.icon).placeholder(R.drawable.main_app_icon_placeholder)
                .into(app.icon)
        } else {
            app.name.text = item.name
            Glide.with(app.icon).clear(app.icon)
            app.icon.setImageDrawable(item.icon)
        }
        app.itemView.setOnClickListener { itemClick(item.info) }
    }

    companion object {
        private const val TYPE_HEAD = 0
        private const val TYPE_APP = 1
    }
}
