package com.lib.browser.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.garnorio.logic.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A browser page that lists rows (title and second line) read off the main thread: a tap opens
 * the row, a long tap removes it, and one action works on the whole list.
 */
abstract class BrowserListFragment<T> : Fragment() {

    protected var rows: List<T> = emptyList()

    abstract fun titleRes(): Int

    /** Reads the rows; runs on the IO dispatcher. */
    abstract fun load(): List<T>

    abstract fun text(row: T): String

    abstract fun onRowClick(row: T)

    /** Removes the row; runs on the IO dispatcher. False when rows are not removed one by one. */
    open fun remove(row: T): Boolean = false

    /** The whole-list action's text, or 0 for none. */
    open fun actionRes(): Int = 0

    /** The whole-list action; runs on the IO dispatcher. */
    open fun onAction() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_browser_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.setTitle(titleRes())
        toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        val list = view.findViewById<ListView>(R.id.browser_list)!!
        list.setOnItemClickListener { _, _, position, _ -> onRowClick(rows[position]) }
        list.setOnItemLongClickListener { _, _, position, _ ->
            val row = rows[position]
            lifecycleScope.launch {
                if (withContext(Dispatchers.IO) { remove(row) }) reload()
            }
            true
        }
        if (actionRes() != 0) {
            val action = view.findViewById<TextView>(R.id.browser_list_action)!!
            action.setText(actionRes())
            action.visibility = View.VISIBLE
            action.setOnClickListener { onActionClick() }
        }
        reload()
    }

    open fun onActionClick() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { onAction() }
            reload()
        }
    }

    protected fun reload() {
        lifecycleScope.launch {
            rows = withContext(Dispatchers.IO) { load() }
            val list = view?.findViewById<ListView>(R.id.browser_list) ?: return@launch
            list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, rows.map { text(it) })
        }
    }

    /**
     * Back to the browser, which opens url in its selected tab (a new browser screen replaces the
     * old one, reading the url from its arguments).
     */
    protected fun openInBrowser(url: String?, config: Int = 0) {
        findNavController().navigate(
            R.id.browserFragment,
            BrowserFragmentArgs(refer = "browser", config = config, url = url).toBundle(),
            NavOptions.Builder().setPopUpTo(R.id.browserFragment, true).build()
        )
    }
}
