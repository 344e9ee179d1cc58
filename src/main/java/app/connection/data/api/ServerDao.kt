package app.connection.data.api

/**
 * Retrofit interface of the SDK's server API, handed out by ServiceLocator; no calls are made
 * through it yet.
 */
interface ServerDao
