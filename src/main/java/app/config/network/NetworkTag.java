package app.config.network;

/**
 * Marker interface.
 */
public interface NetworkTag {
}
