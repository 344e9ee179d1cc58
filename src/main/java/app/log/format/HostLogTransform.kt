package app.log.format

/**
 * Writes one host of the white list in a log as it is.
 */
object HostLogTransform : (String) -> CharSequence {
    override fun invoke(host: String): CharSequence = host
}
