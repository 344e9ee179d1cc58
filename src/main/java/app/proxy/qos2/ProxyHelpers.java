package app.proxy.qos2;

/**
 * Empty final class with no members, state or behavior.
 */
public final class ProxyHelpers {}
