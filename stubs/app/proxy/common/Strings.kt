// Stand-in for the project's hidden-string decoder, which is not written here: unscramble decodes
// nothing and hands its argument back as it is, so a hidden name stays hidden.
package app.proxy.common

object Strings {
    fun unscramble(hidden: String): String = hidden
}
