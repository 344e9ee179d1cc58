package app.vpn.base.network.lan.discovery;

/**
 * Told to fetch again what depends on the device's activation.
 */
public interface LANDiscoverer {
    void refresh();
}
