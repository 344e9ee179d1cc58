package app.core.feature.navibar.util

/**
 * Helpers of the operation (navigation bar) entries of the home app grid.
 */
object NavibarHelper {

    /**
     * The status reported with a click on an entry: the entry's raw status, as it is.
     */
    fun statusOf(status: Any): Any = status
}
