package app.connection.core.config

/**
 * The upload base URL of a log row.
 */
class BrowserDatabase2(val url: String)
