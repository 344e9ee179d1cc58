/*
 * Replaces the headers of each outgoing OkHttp request with one fixed set supplied at
 * construction, then passes the rebuilt request down the chain.
 */
package app.config.network;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Header interceptor
 *
 */

public final class HeaderInterceptor implements Interceptor {


    public final Headers headers;

    public HeaderInterceptor(Headers headers) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        this.headers = headers;
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();

        Request.Builder newRequestBuilder = request.newBuilder();
        // headers() overwrites the whole header set rather than adding to it, so any header the
        // request already carried from earlier in the chain is dropped.
        newRequestBuilder.headers(this.headers);
        Response proceed = chain.proceed(newRequestBuilder.build());
        Intrinsics.checkNotNullExpressionValue(proceed, "chain.proceed(newRequest)");
        return proceed;
    }
}
