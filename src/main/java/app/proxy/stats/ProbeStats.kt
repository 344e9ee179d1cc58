package app.proxy.stats

import dns.ProxyEndpoint

// The status probe's bookkeeping on a proxy endpoint: a start takes one of its probe slots, a
// success or a failure gives it back and is counted.

suspend fun ProxyEndpoint.recordStart() = acquire()

fun ProxyEndpoint.recordSuccess() = release()

fun ProxyEndpoint.recordFailure() = markFailed()
