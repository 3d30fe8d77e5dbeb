/*
 * Checks a TLS certificate against the host the request was addressed to: the Host header when it
 * is set, otherwise the URL host. The default verifier does the check, and the hostname argument
 * is ignored.
 */
package sdk.core.network;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ConnectionHostnameVerifier implements HostnameVerifier {

    private final HttpURLConnection connection;

    public ConnectionHostnameVerifier(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        String host = connection.getRequestProperty("Host");
        if (host == null) {
            host = connection.getURL().getHost();
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }

}
