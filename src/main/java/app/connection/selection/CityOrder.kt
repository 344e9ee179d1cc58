package app.connection.selection

/**
 * Deferred log message: the rated servers are sorted before one is picked.
 */
object CityOrder : () -> Any? {
    override fun invoke(): Any? = "sort the servers by rating"
}
