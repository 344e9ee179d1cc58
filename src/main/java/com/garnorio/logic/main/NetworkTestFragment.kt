/*
 * Runs a short connectivity check when the test area is tapped and reports the outcome to the
 * hosting NetworkTestActivity through the activity result. startTest marks the host as testing and
 * may show the ad dialog. It then reads the connection state, pings off the main thread, and waits
 * for the dialog to close before showing the message. A passing check stores RESULT_DONE and
 * leaves the screen open. A failing check reveals the fix button, which stores RESULT_FIX and
 * finishes the activity.
 */
package com.garnorio.logic.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.analytics.SpeedTestLogger
import app.config.AdCtrConfig
import app.connect.dialog2.NetworkTestAdDialog
import com.garnorio.logic.R
import com.garnorio.logic.main.model.ConnectModel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Page 1 of the network test: checks that the VPN is connected and that the host answers; when
 * either fails it offers the fix, which hands RESULT_FIX back to MainActivity (it fixes the
 * connection).
 */
class NetworkTestFragment : Fragment(R.layout.fragment_network_test) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.testLayout)!!.setOnClickListener { startTest() }
        view.findViewById<View>(R.id.btnFix)!!.setOnClickListener {
            SpeedTestLogger.instance.report("st_fix_click", "network_test")
            finishWith(NetworkTestActivity.RESULT_FIX)
        }
    }

    private fun startTest() {
        val host = requireActivity() as NetworkTestActivity
        val view = requireView()
        SpeedTestLogger.instance.report("st_start", "network_test")
        host.setTestState(true)
        view.findViewById<View>(R.id.btnFix)!!.visibility = View.GONE
        // "Testing your network…" stays up for its configured time while the check runs.
        val dialogClosed = CompletableDeferred<Unit>()
        // When the config switch is off, dialog is null and nothing ever completes dialogClosed,
        // so it is awaited only through the dialog check below.
        val dialog = if (AdCtrConfig.INSTANCE.networkTestAdDialogSwitch) NetworkTestAdDialog(host) { dialogClosed.complete(Unit) }.apply { show() } else null
        // The coroutine runs in the view's lifecycle scope, so leaving the page cancels a running
        // check before it touches the views.
        viewLifecycleOwner.lifecycleScope.launch {
            val connected = ConnectModel.instance.state.isConnected()
            // A disconnected VPN skips the ping and uses -1, the same value ping() returns on
            // failure, so both cases take the failure branches below.
            val ping = if (connected) withContext(Dispatchers.IO) { SpeedTestFragment.ping() } else -1L
            // Waits only while the dialog is still up; if it has already closed, the message shows
            // as soon as the check ends.
            if (dialog?.isShowing == true) dialogClosed.await()
            host.setTestState(false)
            view.findViewById<TextView>(R.id.textConnectState)!!.text = when {
                !connected -> getString(R.string.network_test_no_vpn)
                ping < 0 -> getString(R.string.network_test_no_answer)
                else -> getString(R.string.network_test_ok, ConnectModel.instance.currentServer?.nation ?: "", ping)
            }
            // For example, connected with a ping of 120 stores RESULT_DONE, while connected with
            // -1 shows "no answer" and the fix button.
            if (connected && ping >= 0) {
                setResult(NetworkTestActivity.RESULT_DONE)
            } else {
                view.findViewById<View>(R.id.btnFix)!!.visibility = View.VISIBLE
            }
        }
    }

    /** The test's outcome for MainActivity, which reads it from EXTRA_RESULT. */
    private fun setResult(result: Int) =
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(NetworkTestActivity.EXTRA_RESULT, result))

    /**
     * The result is set before finish() so that MainActivity receives it when this activity
     * closes.
     */
    private fun finishWith(result: Int) {
        setResult(result)
        requireActivity().finish()
    }
}
