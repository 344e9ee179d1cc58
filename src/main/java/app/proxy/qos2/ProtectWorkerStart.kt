/*
 * Raises NetworkGuard's active flag and runs the worker's looper, clearing the flag if the looper
 * throws.
 */
package app.proxy.qos2

import dns.NetworkGuard

class ProtectWorkerStart(private val worker: ProtectWorker) {
    suspend operator fun invoke(){
        try {
            NetworkGuard.guardActive.getAndSet(true)
            worker.looper()
        }catch (e: Exception){
            NetworkGuard.guardActive.getAndSet(false)
        }
    }
}
