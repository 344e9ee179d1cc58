package app.support

/**
 * Implementers supply a tag; logging goes through LogSupport's defaults under that tag.
 */
interface Loggable : LogSupport {
    val TAG: String?
}
