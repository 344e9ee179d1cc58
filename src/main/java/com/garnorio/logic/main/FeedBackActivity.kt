/*
 * Shows the feedback form full screen in the host layout's container and passes where the user
 * came from on to the fragment. start() launches it with the from and type extras. Subclasses can
 * fix the origin by overriding from.
 */
package com.garnorio.logic.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garnorio.feature.feedback.fragment.FeedbackFragment
import com.garnorio.logic.R

/**
 * Hosts FeedbackFragment; the extra "from" goes on to the fragment's arguments.
 */
open class FeedBackActivity : AppCompatActivity(R.layout.activity_fragment_host) {

    /**
     * An intent without the "from" extra counts as coming from settings; LinkReportActivity
     * overrides this property with its own value.
     */
    open val from: String
        get() = intent.getStringExtra(EXTRA_FROM) ?: "settings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            val fragment = FeedbackFragment()
            fragment.arguments = FeedbackFragment.newInstance(from)
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
        }
    }

    companion object {
        const val EXTRA_FROM = "from"
        const val EXTRA_TYPE = "type"

        /**
         * [type] is "feedback" or "faq"; both open the feedback form.
         */
        fun start(act: Activity, from: String, type: String) {
            act.startActivity(Intent(act, FeedBackActivity::class.java).putExtra(EXTRA_FROM, from).putExtra(EXTRA_TYPE, type))
        }
    }
}
