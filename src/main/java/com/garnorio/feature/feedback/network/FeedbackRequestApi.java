/*
 * Lazily builds and caches the Retrofit feedback service from FeedbackNetworkManager's host; later
 * changes to the host do not affect the cached service.
 */
package com.garnorio.feature.feedback.network;

import lib.core.base.net.api.ApiServiceFactory;

public final class FeedbackRequestApi {

    private static IFeedbackRequesetApi api;

    public static final FeedbackRequestApi INSTANCE = new FeedbackRequestApi();

    private FeedbackRequestApi() {
    }

    public final IFeedbackRequesetApi getRequestApi() {
        if (api == null) {
            api = new ApiServiceFactory(FeedbackNetworkManager.INSTANCE.getHost()).create(IFeedbackRequesetApi.class);
        }

        return api;
    }
}
