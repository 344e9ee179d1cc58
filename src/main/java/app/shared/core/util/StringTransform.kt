package app.shared.core.util

/**
 * Writes one package name of a port log as it is.
 */
object StringTransform : (String) -> CharSequence {
    override fun invoke(text: String): CharSequence = text
}
