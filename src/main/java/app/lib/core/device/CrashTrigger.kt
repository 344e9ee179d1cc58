package app.lib.core.device

/**
 * Developer tool of the About screen: sets off a crash so that crash reporting can be checked.
 */
object CrashTrigger {

    /**
     * 1 throws a Java exception on the calling thread; 0 holds the calling thread (the main
     * thread, from the About screen) for 10 s, long enough for an ANR.
     */
    fun trigger(type: Int) {
        when (type) {
            1 -> throw RuntimeException("CrashTrigger: test java crash")
            0 -> Thread.sleep(10_000L)
        }
    }
}
