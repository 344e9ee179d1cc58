package com.garnorio.logic.main.turnable

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.turntable.api.ApiService
import com.garnorio.logic.R
import app.vpn.turntable.TurntableVpnController
import turntable.util.ShareHelper
import turntable.util.TrackingHelper
import turntable.util.TurntableUtilsKt
import kotlinx.coroutines.launch

/**
 * Lucky wheel: each spin adds a prize to the credits kept in TurntableData; credits are redeemed in
 * ProductActivity.
 */
class TurntableActivity : AppCompatActivity(R.layout.activity_turntable) {

    private val action = TurntableUtilsKt.getTurntableAction()
    private val data = action.data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(R.string.turntable_title)
        findViewById<TextView>(R.id.titleTv)!!.text = getString(R.string.turntable_title)
        findViewById<TextView>(R.id.descTv)!!.text = getString(R.string.turntable_desc)
        findViewById<Button>(R.id.btnSpin)!!.setOnClickListener { spin() }
        findViewById<Button>(R.id.btnShop)!!.setOnClickListener { action.openLink(this, "turntable") }
        findViewById<Button>(R.id.btnShare)!!.setOnClickListener { ShareHelper.INSTANCE.shareApp(this) }
        data.lastShowPageSignIn = System.currentTimeMillis()
        // The wheel keeps its own VPN session while it is open (see TurntableVpnController).
        TurntableVpnController.INSTANCE.enter()
        TurntableVpnController.INSTANCE.connect()
    }

    override fun onDestroy() {
        super.onDestroy()
        TurntableVpnController.INSTANCE.exit()
    }

    override fun onResume() {
        super.onResume()
        showCredits()
        // The friends invited come from the turntable host's invite list; a failed request keeps the last count.
        lifecycleScope.launch {
            ApiService.getInviteList()?.data?.let { data.inviteCount = it.size }
            findViewById<TextView>(R.id.inviteCountTv)!!.text = getString(R.string.invite_count_format, data.inviteCount)
        }
    }

    private fun spin() {
        // The spin count is per day: the first spin of a new day starts it again.
        if (!TurntableUtilsKt.isSameDay(data.lastRotateTime, System.currentTimeMillis())) data.rotateCount = 0
        val prize = PRIZES.random()
        data.currentCredits = data.currentCredits + prize
        data.rotateCount = data.rotateCount + 1
        data.lastRotateTime = System.currentTimeMillis()
        TrackingHelper.INSTANCE.reportLuckySpin("spin", prize.toString(), "turntable", "suc", data.rotateCount)
        Toast.makeText(this, getString(R.string.turntable_won_format, prize), Toast.LENGTH_SHORT).show()
        showCredits()
    }

    private fun showCredits() {
        findViewById<TextView>(R.id.creditsTv)!!.text = getString(R.string.turntable_credits_format, data.currentCredits, data.rotateCount)
    }

    companion object {
        private val PRIZES = intArrayOf(10, 20, 30, 50, 100)
    }
}
