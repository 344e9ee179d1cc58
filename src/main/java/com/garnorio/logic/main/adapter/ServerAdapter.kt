package com.garnorio.logic.main.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnorio.logic.R
import com.miderex.sdk.exposed.model.Server

/**
 * The server list: a header row per group ([Item.description]), then a row per server.
 */
class ServerAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A group header when [header] is true, otherwise a server row. [level] is the server's signal
     * level, 0 to 3; [select] marks the current server.
     */
    data class Item(
        val header: Boolean,
        val flag: Int = 0,
        val label: String = "",
        val level: Int = 0,
        val isPremium: Boolean = false,
        val select: Boolean = false,
        val server: Server? = null,
        val description: String = ""
    ) {
        /** Ping in ms; 0 until measured or when the ping failed. */
        var delay: Int = 0
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val group: TextView = view.findViewById<TextView>(R.id.textGroup)!!
    }

    private class ServerHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flag: ImageView = view.findViewById<ImageView>(R.id.imageFlag)!!
        val label: TextView = view.findViewById<TextView>(R.id.textServer)!!
        val level: ImageView = view.findViewById<ImageView>(R.id.imageLevel)!!
        val premium: ImageView = view.findViewById<ImageView>(R.id.imagePremium)!!
        val select: ImageView = view.findViewById<ImageView>(R.id.imageSelect)!!
        val delay: TextView = view.findViewById<TextView>(R.id.textDelay)!!
    }

    private var items: List<Item> = emptyList()
    private var serverSelect: (Any) -> Unit = {}

    /** Gets the [Server] of the tapped row. */
    fun setServerSelect(select: (Any) -> Unit) {
        serverSelect = select
    }

    fun setData(list: List<Item>) {
        items = list
        notifyDataSetChanged()
    }

    /** Shows the ping of every row of this server. */
    fun updateItemDelay(server: Server, delay: Int) {
        items.forEachIndexed { index, item ->
            if (!item.header && item.server?.serverId == server.serverId) {
                item.delay = delay
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position].header) TYPE_HEADER else TYPE_SERVER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        return if (viewType == TYPE_HEADER)
            HeaderHolder(inflater.inflate(R.layout.item_server_group, parent, false))
        else
            ServerHolder(inflater.inflate(R.layout.item_server, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is HeaderHolder) {
            holder.group.text = item.description
            return
        }
        val row = holder as ServerHolder
        if (item.flag != 0) row.flag.setImageResource(item.flag) else row.flag.setImageDrawable(null)
        row.label.text = item.label
        // Higher levels show a stronger mark, from a quarter for level 0 to full for level 3.
        row.level.alpha = (item.level.coerceIn(0, 3) + 1) / 4f
        row.premium.visibility = if (item.isPremium) View.VISIBLE else View.GONE
        row.select.visibility = if (item.select) View.VISIBLE else View.INVISIBLE
        row.itemView.isSelected = item.select
        row.delay.text = if (item.delay > 0)
            activity.getString(R.string.main_server_delay, item.delay)
        else
            activity.getString(R.string.main_server_delay_none)
        row.itemView.setOnClickListener { item.server?.let { serverSelect(it) } }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_SERVER = 1
    }
}
