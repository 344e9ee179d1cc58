package app.connection.db.converter

/**
 * Type converters of the log database. Every LogEntity column is a String or a number, which
 * Room stores as it is, so there is nothing to convert.
 */
class LogTypeConverters
