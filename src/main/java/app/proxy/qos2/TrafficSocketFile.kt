package app.proxy.qos2

import java.io.File

/**
 * The Unix socket file of the traffic counters (RuntimePaths.getAnalyseFile), at which the
 * tunnel's native program connects to deliver each 16-byte record.
 */
class TrafficSocketFile(val file: File)
