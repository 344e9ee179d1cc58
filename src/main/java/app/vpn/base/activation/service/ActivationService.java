package app.vpn.base.activation.service;

import app.vpn.base.activation.service.api.request.Request;

/**
 * Registers the device with the backend and keeps the result for ActivationDataReader.
 */
public interface ActivationService {
    void activate(Request request);

    /**
     * Runs the last activation again, asking the host even when a result is kept.
     */
    void refresh();
}
