package com.miderex.core.guard

import android.content.Context
import app.guard.pool.processWaitCoroutine
import com.miderex.core.DPCore
import com.miderex.core.ProcessPollExitLog
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tun2socks.Tun2socksStandIn

/**
 * Runs the native programs shipped as lib*.so in the app's native library directory, and starts
 * each one again when it exits, until its job is cancelled (see close).
 */
class GuardedProcessPool(private val context: Context) {

    class ProcessEntry(val name: String, var job: Job?, var process: Process?)

    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    // Keyed by start order, so close stops the programs in the order they were started.
    val processList: MutableMap<Int, ProcessEntry?> = ConcurrentHashMap()

    private val counter = AtomicInteger(0)

    fun log(message: () -> String) {
        DPCore.logger.log(TAG, message)
    }

    fun start(name: String) {
        val entry = ProcessEntry(name, null, null)
        processList[counter.incrementAndGet()] = entry
        entry.job = GlobalScope.launch(dispatcher) {
            val path = File(context.applicationInfo.nativeLibraryDir, name).absolutePath
            try {
                while (isActive) {
                    val process = try {
                        ProcessBuilder(path)
                            .directory(context.noBackupFilesDir)
                            .redirectErrorStream(true)
                            .start()
                    } catch (e: IOException) {
                        // The program is not there or cannot run: nothing to guard, but the tunnel's
                        // program, whose in-process stand-in (stubs/tun2socks) runs in its place here.
                        log { "start $name failed: ${e.message}" }
                        if (name != "libbcde.so") break
                        Tun2socksStandIn.process(context)
                    }
                    entry.process = process
                    log { "started $name" }
                    val exitCode = Channel<Int>(1)
                    // The wait blocks a thread, so it runs on IO and not on the pool's one thread.
                    launch(Dispatchers.IO) { processWaitCoroutine(exitCode, entry) }
                    val code = exitCode.receive()
                    log { "$name exited with code $code" }
                    // Started again after a short pause, unless the pool is closing.
                    delay(1000)
                }
            } finally {
                // Cancelled by close, or the start failed: the program must not outlive its entry.
                entry.process?.destroy()
                log(ProcessPollExitLog)
            }
        }
    }

    companion object {
        private const val TAG = "GuardedProcessPool"
    }
}
