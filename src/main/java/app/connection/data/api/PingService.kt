package app.connection.data.api

/**
 * Retrofit interface of the SDK's ping API, handed out by ServiceLocator; no calls are made
 * through it yet.
 */
interface PingService
