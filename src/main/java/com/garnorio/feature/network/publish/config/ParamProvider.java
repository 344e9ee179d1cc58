package com.garnorio.feature.network.publish.config;

import java.util.Map;

/**
 * Supplies the public parameters the network layer adds to its requests.
 */
public interface ParamProvider {
    Map<String, String> getAllPublicParams();

    Map<String, String> getExtraPublicParam();

    String getAppRegion();

    String getAppLocale();

    String getStartType();
}
