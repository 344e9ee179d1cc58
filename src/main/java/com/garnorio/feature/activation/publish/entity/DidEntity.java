package com.garnorio.feature.activation.publish.entity;

/**
 * The device's registration as the host answers it: the device id (did), the session token and
 * the two signature parts.
 */
public class DidEntity {
    public String did;
    public String token;
    public String prefix;
    public String suffix;
}
