package app.support

/**
 * The part of list from fromIndex to toIndex that the list holds; indexes past its size are cut
 * to it.
 */
fun <T> safeSubList(list: List<T>, fromIndex: Int, toIndex: Int): List<T> {
    val end = toIndex.coerceAtMost(list.size)
    val start = fromIndex.coerceIn(0, end.coerceAtLeast(0))
    return list.subList(start, end)
}
