/*
 * Builds a warning dialog through chained setters, each storing one field and returning the same
 * dialog so calls can be strung together. The fields are read only once, in onViewCreated, to fill
 * the layout's title, message and button views, so a setter called after that changes nothing on
 * screen. Both buttons dismiss with state loss allowed, so a click after the host has saved its
 * state still closes the dialog.
 */
package com.privacy.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.common.util.setOnSafeClickListener
import com.garnorio.logic.R

/**
 * A warning: title, message, and a negative and a positive button; each button closes the dialog,
 * the positive one then runs its action. Set everything before show.
 */
class WarnDialog : BaseDialog() {

    private var title: String? = null
    private var content: String? = null
    private var negativeText: String? = null
    private var positiveText: String? = null
    /**
     * Null leaves the positive button only closing the dialog.
     */
    private var positiveClick: ((View) -> Unit)? = null

    fun setTitle(title: String): WarnDialog {
        this.title = title
        return this
    }

    fun setContent(content: String): WarnDialog {
        this.content = content
        return this
    }

    fun setNegativeButton(text: String): WarnDialog {
        this.negativeText = text
        return this
    }

    fun setPositiveButton(text: String): WarnDialog {
        this.positiveText = text
        return this
    }

    fun setPositiveClick(click: (View) -> Unit): WarnDialog {
        this.positiveClick = click
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The texts and the action are not saved, so a recreated dialog closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_warn, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title)!!.text = title
        view.findViewById<TextView>(R.id.tv_content)!!.text = content
        val negative = view.findViewById<TextView>(R.id.btn_negative)!!
        negative.text = negativeText
        // A null negative text hides that button, while the positive one stays shown even with no
        // text.
        negative.visibility = if (negativeText == null) View.GONE else View.VISIBLE
        negative.setOnSafeClickListener { dismissAllowingStateLoss() }
        val positive = view.findViewById<TextView>(R.id.btn_positive)!!
        positive.text = positiveText
        positive.setOnSafeClickListener {
            // Dismissal is requested before the action runs, and the clicked view is passed on as
            // the action's argument.
            dismissAllowingStateLoss()
            positiveClick?.invoke(it)
        }
    }
}
