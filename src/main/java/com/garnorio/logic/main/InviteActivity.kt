package com.garnorio.logic.main

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.analytics.PageReporter
import app.config.InviteCodeStore
import app.connect.dialog2.InputInviteCodeDialog
import app.invite.api.ApiService
import com.garnorio.logic.main.share.ShareDialog
import com.garnorio.logic.R
import kotlinx.coroutines.launch

/**
 * Invite screen: the user's own invite code, the number of friends invited, sharing the invite
 * link and entering a friend's code.
 */
class InviteActivity : AppCompatActivity(R.layout.activity_invite) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(R.string.invite_title)
        findViewById<Button>(R.id.btnShare)!!.setOnClickListener {
            ShareDialog().show(supportFragmentManager, "share")
            PageReporter.reportPageAction("share", "invite")
        }
        findViewById<Button>(R.id.btnEnterInviteCode)!!.setOnClickListener {
            InputInviteCodeDialog(this).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Read again on resume, so a code accepted in the dialog or a new invite count shows.
        findViewById<TextView>(R.id.inviteCodeTv)!!.text = InviteCodeStore.instance.myInviteCode
        findViewById<TextView>(R.id.inviteCountTv)!!.text = getString(R.string.invite_count_format, InviteCodeStore.instance.inviteUserCount)
        // The stored count is set only once; the invite host's count replaces it when it answers.
        lifecycleScope.launch {
            ApiService.getInviteInfo().first?.let {
                findViewById<TextView>(R.id.inviteCountTv)!!.text = getString(R.string.invite_count_format, it.inviteCount)
            }
        }
    }

    companion object {

        /**
         * Records where the invite screen was entered from; the caller starts the activity.
         */
        fun reportEntry(from: String) {
            PageReporter.reportPageView("invite", "from" to from)
        }

        fun launch(from: String) = reportEntry(from)
    }
}
