package common.log.host.format

/**
 * Writes one host of the list in a match log as it is.
 */
object LocalHostFormatter : (String) -> CharSequence {
    override fun invoke(host: String): CharSequence = host
}
