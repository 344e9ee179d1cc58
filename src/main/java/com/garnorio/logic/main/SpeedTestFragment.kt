package com.garnorio.logic.main

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.analytics.SpeedTestLogger
import app.config.TrafficFormatter
import app.remote.ConfigStore
import com.garnorio.logic.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL

/**
 * Page 0 of the network test: ping (time to connect to the speed test host), then download and
 * upload speed over HTTP against it, each shown as it comes. Back during a test stops it.
 */
class SpeedTestFragment : Fragment(R.layout.fragment_speed_test) {

    companion object {
        private const val TEST_BYTES = 4L * 1024 * 1024

        /** The speed test host; the system property app.server.local points it at the local server. */
        val testHost: String
            get() = System.getProperty("app.server.local", "https://speedtest.example").trimEnd('/')

        /** Milliseconds to open a connection to the speed test host, or -1 when it does not answer. */
        fun ping(): Long {
            val url = URL(testHost)
            val start = System.currentTimeMillis()
            return try {
                Socket().use { it.connect(InetSocketAddress(url.host, if (url.port > 0) url.port else url.defaultPort), 3000) }
                System.currentTimeMillis() - start
            } catch (e: IOException) {
                -1
            }
        }

        /** The VPN SDK's server config stored under name in the remote config, or null when it holds none. */
        @JvmStatic
        fun getServerConfig(name: String): String? =
            ConfigStore.getSection("base", "server_config").getString(name, "").ifEmpty { null }
    }

    private var job: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = requireActivity() as NetworkTestActivity
        view.findViewById<View>(R.id.testLayout)!!.setOnClickListener {
            if (job?.isActive != true) startTest("click")
        }
        host.registerBackPressEvent {
            (job?.isActive == true).also { if (it) job?.cancel() }
        }
        if (NetworkTestActivity.getAutoStartTest()) {
            // The deep link's auto start is used once; the test waits until no open ad shows.
            NetworkTestActivity.setAutoStartTest(false)
            host.addOnOpenADCallback { show -> if (!show && job == null) startTest("auto") }
        }
    }

    private fun startTest(from: String) {
        val view = requireView()
        val stateTv = view.findViewById<TextView>(R.id.plateStateTv)!!
        val speedTv = view.findViewById<TextView>(R.id.plateSpeedTv)!!
        val progress = view.findViewById<ProgressBar>(R.id.testProgress)!!
        SpeedTestLogger.instance.report("st_start", from)
        (requireActivity() as NetworkTestActivity).setTestState(true)
        job = viewLifecycleOwner.lifecycleScope.launch {
            var finished = false
            try {
                progress.progress = 0
                stateTv.setText(R.string.speed_test_ping)
                val ping = withContext(Dispatchers.IO) { ping() }
                if (ping < 0) throw IOException("no answer from $testHost")
                view.findViewById<TextView>(R.id.pingTv)!!.text = getString(R.string.speed_test_ping_ms, ping)
                progress.progress = 10
                // One transfer each way: its state, live speed and progress from progressFrom, then its result.
                suspend fun measure(upload: Boolean, state: Int, progressFrom: Int, resultTv: Int, result: Int): Long {
                    stateTv.setText(state)
                    val speed = transfer(upload) { bytes, speed ->
                        speedTv.text = TrafficFormatter.INSTANCE.formatSpeed(speed)
                        progress.progress = (progressFrom + 45 * bytes / TEST_BYTES).toInt()
                    }
                    view.findViewById<TextView>(resultTv)!!.text = getString(result, TrafficFormatter.INSTANCE.formatSpeed(speed))
                    return speed
                }
                val download = measure(false, R.string.speed_test_download, 10, R.id.textDownloadSpeed, R.string.speed_test_download_speed)
                val upload = measure(true, R.string.speed_test_upload, 55, R.id.textUploadSpeed, R.string.speed_test_upload_speed)
                progress.progress = 100
                stateTv.setText(R.string.speed_test_done)
                finished = true
                SpeedTestLogger.instance.report(
                    "st_finish", from, "ping" to ping.toString(), "download" to download.toString(), "upload" to upload.toString()
                )
            } catch (e: IOException) {
                SpeedTestLogger.instance.report("st_fail", from, "error" to e.toString())
            } finally {
                if (!finished) stateTv.setText(R.string.speed_test_stopped)
                (activity as? NetworkTestActivity)?.setTestState(false)
            }
        }
    }

    /**
     * Receives (or sends, for upload) TEST_BYTES from (to) the speed test host; onBytes gets the
     * bytes so far and the speed in bytes a second on the main thread. Returns the speed.
     */
    private suspend fun transfer(upload: Boolean, onBytes: (Long, Long) -> Unit): Long = withContext(Dispatchers.IO) {
        val path = if (upload) "/speedtest/up" else "/speedtest/down?bytes=$TEST_BYTES"
        val connection = URL(testHost + path).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 10000
        val buffer = ByteArray(8192)
        val start = System.currentTimeMillis()
        var bytes = 0L
        var shown = 0L
        fun speed() = bytes * 1000 / maxOf(1L, System.currentTimeMillis() - start)
        fun step(n: Int) {
            ensureActive()
            bytes += n
            if (System.currentTimeMillis() - shown >= 100) {
                shown = System.currentTimeMillis()
                val done = bytes
                val speed = speed()
                launch(Dispatchers.Main) { onBytes(done, speed) }
            }
        }
        try {
            if (upload) {
                connection.doOutput = true
                connection.setFixedLengthStreamingMode(TEST_BYTES)
                connection.outputStream.use { out ->
                    while (bytes < TEST_BYTES) {
                        val n = minOf(buffer.size.toLong(), TEST_BYTES - bytes).toInt()
                        out.write(buffer, 0, n)
                        step(n)
                    }
                }
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("speed test answered ${connection.responseCode}")
            if (!upload) connection.inputStream.use { input ->
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    step(n)
                }
            }
        } finally {
            connection.disconnect()
        }
        speed()
    }
}
