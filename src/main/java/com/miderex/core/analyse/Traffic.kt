package com.miderex.core.analyse

/**
 * Traffic of the tunnel: a/b are the tx/rx rates (bytes per second), c/d the tx/rx totals
 * (bytes), e/f the highest tx/rx rates seen.
 */
class Traffic(
    @JvmField var a: Long = 0L,
    @JvmField var b: Long = 0L,
    @JvmField var c: Long = 0L,
    @JvmField var d: Long = 0L,
    @JvmField var e: Long = 0L,
    @JvmField var f: Long = 0L
)
