package upload.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Set on the manager's client. It only defers to the platform default, so a host that fails that
 * check rejects the connection.
 */
class CloudHostnameVerifier implements HostnameVerifier {

    final UploadManager manager;

    CloudHostnameVerifier(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The certificate is checked against the requested host by the platform's default verifier
        HostnameVerifier delegate = HttpsURLConnection.getDefaultHostnameVerifier();
        return delegate.verify(hostname, session);
    }
}
