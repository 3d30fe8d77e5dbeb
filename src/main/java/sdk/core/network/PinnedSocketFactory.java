/*
 * Wraps the default SSL socket factory for a single HttpsURLConnection. Every socket is made by
 * the default factory and then given an SNI server name, which is the connection's Host request
 * property when one is set and otherwise the host the caller passed. Cipher-suite queries go
 * straight to the default factory.
 */
package sdk.core.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets for one connection that name the server by the connection's Host header (SNI), so a
 * request sent to an HTTP-DNS address still gets the certificate of the real host.
 */
public class PinnedSocketFactory extends SSLSocketFactory {
    private final HttpsURLConnection connection;
    /**
     * Read once at construction, so changing the JVM-wide default later does not affect this
     * instance.
     */
    private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    public PinnedSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    private String hostName(String fallback) {
        try {
            // getRequestProperty throws IllegalStateException once the connection is connected;
            // the caller's host is then used instead.
            String host = connection.getRequestProperty("Host");
            return host == null ? fallback : host;
        } catch (IllegalStateException e) {
            return fallback;
        }
    }

    private Socket withSni(Socket socket, String host) {
        // The InetAddress overloads pass a null fallback, so with no Host header they get no
        // server name here.
        if (socket instanceof SSLSocket && host != null) {
            try {
                SSLParameters params = ((SSLSocket) socket).getSSLParameters();
                params.setServerNames(java.util.Collections.singletonList(new SNIHostName(host)));
                ((SSLSocket) socket).setSSLParameters(params);
            } catch (IllegalArgumentException ignored) {
                // an IP literal is no valid SNI name; the socket keeps its default
            }
        }
        return socket;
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
        // Only this overload also hands the Host-derived name to the delegate as the peer host.
        // The other overloads connect by the caller's host and change only SNI.
        String name = hostName(host);
        return withSni(delegate.createSocket(s, name, port, autoClose), name);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return withSni(delegate.createSocket(host, port), hostName(host));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return withSni(delegate.createSocket(host, port, localHost, localPort), hostName(host));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return withSni(delegate.createSocket(host, port), hostName(null));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return withSni(delegate.createSocket(address, port, localAddress, localPort), hostName(null));
    }
}
