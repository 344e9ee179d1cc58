package com.garnorio.logic.main.browser.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.connect.dialog.TitledItem
import app.core.common.util.setOnSafeClickListener
import com.garnorio.logic.R
import com.privacy.base.dialog.BaseDialog

/**
 * One choice among titled items: the positive button closes the dialog and hands on the chosen
 * position. Set everything before show.
 */
class SelectDialog : BaseDialog() {

    private var title: String? = null
    private var items: List<TitledItem> = emptyList()
    private var selected = 0
    private var positiveText: String? = null
    private var positiveClick: ((View, Int) -> Unit)? = null

    fun setTitle(title: String): SelectDialog {
        this.title = title
        return this
    }

    fun setData(items: List<TitledItem>, selected: Int): SelectDialog {
        this.items = items
        this.selected = selected
        return this
    }

    fun setPositiveButton(text: String): SelectDialog {
        this.positiveText = text
        return this
    }

    fun setPositiveClick(click: (View, Int) -> Unit): SelectDialog {
        this.positiveClick = click
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The items and the action are not saved, so a recreated dialog closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title)!!.text = title
        val group = view.findViewById<RadioGroup>(R.id.rg_items)!!
        items.forEachIndexed { index, item ->
            val button = RadioButton(view.context)
            // The position is the button's id, so the checked id is the chosen position.
            button.id = index
            button.text = if (item.subtitle == null) item.title else "${item.title}  ${item.subtitle}"
            group.addView(button)
        }
        if (selected in items.indices) group.check(selected)
        val positive = view.findViewById<TextView>(R.id.btn_positive)!!
        positive.text = positiveText
        positive.setOnSafeClickListener {
            val which = group.checkedRadioButtonId
            dismissAllowingStateLoss()
            if (which >= 0) positiveClick?.invoke(it, which)
        }
    }
}
