/*
 * Builds one OkHttp client for the whole process and keeps it in static fields, together with a
 * cached User-Agent string. init must run before getClient, which throws IllegalStateException
 * until then, and again after release clears the client.
 */
package app.download.http;

import android.os.Build;

import com.flatfish.download.stream.NoSSLv3SocketFactory;
import com.flatfish.download.stream.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

public final class HttpClientProvider {

    public static OkHttpClient client;
    public static boolean initialized;
    public static String userAgent;
    public static final HttpClientProvider shared = new HttpClientProvider();

    /**
     * Returns the socket factory of a TLSv1 context that was initialised with the platform's
     * default key managers, trust managers and random source.
     */
    public final SSLSocketFactory createTlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLSv1");
        context.init(null, null, null);
        SSLSocketFactory socketFactory = context.getSocketFactory();
        return socketFactory;
    }

    public final String getUserAgent() {
        // The value is built once and kept in the static field, so later calls return the same
        // string.
        if (userAgent != null) return userAgent;

        String sysAgent = System.getProperty("http.agent");
        sysAgent = sysAgent + " XDL";

        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = sysAgent.length(); i < length; i++) {
            char c = sysAgent.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        userAgent = sb.toString();
        return userAgent;
    }

    public final void init(List<Interceptor> interceptors) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.hostnameVerifier(SystemHostnameVerifier.INSTANCE);

        try {
            // Devices newer than KitKat use TLSSocketFactory, while KitKat and older wrap the
            // TLSv1 factory in NoSSLv3SocketFactory. If either one throws, the builder keeps its
            // default socket factory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                builder.sslSocketFactory(new TLSSocketFactory());
            } else {
                builder.sslSocketFactory(new NoSSLv3SocketFactory(shared.createTlsSocketFactory()));
            }
        } catch (Exception e) {
        }

        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        client = builder.build();

        // This is set only after the client is built, so getClient never returns a client that is
        // only partly made.
        initialized = true;
    }

    public final OkHttpClient getClient() {
        if (!initialized) {
            throw new IllegalStateException("Please init first!!!".toString());
        }
        return client;
    }

    public final void release() {
        client = null;
        initialized = false;
    }
}
