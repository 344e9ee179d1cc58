/*
 * Redirects requests aimed at the host of the URL given at construction to the base URL held in
 * BaseUrlHolder. When the held value is null or starts differently, the gateway URL is stored
 * there instead. Requests to other hosts pass through unchanged. The new URL takes its scheme and
 * host from that base URL, swaps the initial base path in the request path for the current one,
 * and keeps the query.
 */
package app.config.network;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

import app.config2.BaseUrlHolder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class BaseUrlInterceptor implements Interceptor {
    public final String initialUrl;
    public final Uri initialUri;

    public BaseUrlInterceptor(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.initialUrl = url;
        this.initialUri = Uri.parse(url);
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();

        // Only hosts are compared, so a call to the initial host is rewritten whatever its scheme,
        // port or path.
        if (!Intrinsics.areEqual(request.url().host(), this.initialUri.getHost())) {
            Response proceed = chain.proceed(request);
            Intrinsics.checkNotNullExpressionValue(proceed, "chain.proceed(request)");
            return proceed;
        }
        String currentBaseUrl = BaseUrlHolder.baseUrl;
        String baseUrl;
        // A held base URL is reused only when it passes the startsWith check against the gateway URL;
        // otherwise the gateway URL is rebuilt.
        if (currentBaseUrl != null && StringsKt.startsWith(currentBaseUrl, "https://api.gateway.example/sdk_v1/", false)) {
            baseUrl = BaseUrlHolder.baseUrl;
            Intrinsics.checkNotNull(baseUrl);
        } else {
            // Ensures the stored base URL ends with a slash; writing it back to the holder lets
            // later requests take the reuse branch.
            StringBuilder builder = new StringBuilder().append("https://api.gateway.example/sdk_v1/");
            if (!StringsKt.endsWith(builder, "/", false)) {
                builder.append("/");
            }
            baseUrl = builder.toString();

            BaseUrlHolder.baseUrl = baseUrl;
            Intrinsics.checkNotNull(baseUrl);
        }

        final Uri newUri = Uri.parse(baseUrl);
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
        String scheme = newUri.getScheme();
        // A base URL that lacks a scheme or host keeps the request's own value for that part.
        if (scheme == null) {
            scheme = request.url().scheme();
        }
        httpUrlBuilder.scheme(scheme);
        String host = newUri.getHost();
        if (host == null) {
            host = request.url().host();
        }
        httpUrlBuilder.host(host);

        String newPath = newUri.getEncodedPath();

        String requestPath = request.url().encodedPath();
        // An initial path of "/" or no path gives an empty prefix, so nothing is removed below and
        // the current base path is only prepended.
        final String oldPathBase = Intrinsics.areEqual(this.initialUri.getEncodedPath(), "/") || this.initialUri.getEncodedPath() == null ? "" : this.initialUri.getEncodedPath();
        final String newPathBase = newPath;

        final String oldPath = requestPath;
        // Swap the initial base path of the request for the current one
        String joinedPath = null;
        if (newPathBase != null) {
            Intrinsics.checkNotNullExpressionValue(oldPath, "oldPath");
            // Example: initial path /v1/, request path /v1/items and base path /sdk_v1/ leave
            // items after the replace, then /sdk_v1/items. The replace drops every occurrence of
            // the old prefix, not only a leading one.
            String joined = Intrinsics.stringPlus(newPathBase, StringsKt.replace(oldPath, oldPathBase, "", false));
            if (joined != null) {
                // Collapses doubled slashes where the two parts meet, e.g. /sdk_v1/ plus /items
                // gives /sdk_v1/items.
                joinedPath = StringsKt.replace(joined, "//", "/", false);
            }
        }
        final String newPathFinal = joinedPath;

        final class InterceptLog extends Lambda<String> implements Function0<String> {

            InterceptLog() {
                super(0);
            }

            @Override
            public String invoke() {
                return "old initial url=" + BaseUrlInterceptor.this.initialUrl + " current base url=" + newUri + " newPathBase=" + newPathBase + " oldPath=" + oldPath + " oldPathBase=" + oldPathBase + " newPathFinal=" + newPathFinal;
            }
        }
        new InterceptLog();

        // A null or empty joined path leaves the request's original path in place.
        if (!TextUtils.isEmpty(newPathFinal)) {
            Intrinsics.checkNotNull(newPathFinal);
            httpUrlBuilder.encodedPath(newPathFinal);
        }
        Request.Builder newRequestBuilder = request.newBuilder();
        newRequestBuilder.url(httpUrlBuilder.build());
        Response proceed2 = chain.proceed(newRequestBuilder.build());
        Intrinsics.checkNotNullExpressionValue(proceed2, "chain.proceed(newRequest)");
        return proceed2;
    }

}
