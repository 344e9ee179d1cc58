package app.core.service.activation.impl;

import app.core.service.base.api.ActivationCallback;

/**
 * AppDispatcher's implementation of ActivationCallback: no member of it is called.
 */
public class ActivationImpl implements ActivationCallback {
}
