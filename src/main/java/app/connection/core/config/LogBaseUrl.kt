package app.connection.core.config

/**
 * The upload base URL of a log row.
 */
class LogBaseUrl(val url: String)
