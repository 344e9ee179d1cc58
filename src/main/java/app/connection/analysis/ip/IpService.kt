package app.connection.analysis.ip

/**
 * Retrofit interface of the SDK's IP lookup API, handed out by ServiceLocator; no calls are made
 * through it yet.
 */
interface IpService
