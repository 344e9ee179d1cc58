/*
 * Builds its own default TLS socket factory and, on each socket it creates, turns on TLSv1.1 and
 * TLSv1.2 when the socket supports them. Every createSocket overload asks the delegate for the
 * socket and passes it through enableTLS, while the cipher suite lists come unchanged from the
 * delegate. The constructor throws when the platform has no "TLS" context.
 */
package com.flatfish.download.stream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Default TLS socket factory whose sockets also have TLSv1.1 and TLSv1.2 enabled, which older
 * platforms leave off by default.
 */
public class TLSSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // The nulls give the platform's default key managers, trust managers and random source, so
        // certificate checks stay as the platform does them.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTLS(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTLS(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // LinkedHashSet keeps the protocols already enabled, in their order, and drops
            // duplicates, so a version that is already on is not listed twice.
            Set<String> protocols = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            for (String protocol : sslSocket.getSupportedProtocols()) {
                // Only versions the socket reports as supported are added, e.g. enabled {TLSv1}
                // with supported {TLSv1, TLSv1.1, TLSv1.2} becomes {TLSv1, TLSv1.1, TLSv1.2}.
                if ("TLSv1.1".equals(protocol) || "TLSv1.2".equals(protocol)) {
                    protocols.add(protocol);
                }
            }
            // Protocols are only ever added here; whatever the platform already enabled stays
            // enabled.
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}
