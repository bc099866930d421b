/*
 * Supplies the HTTPS hostname check for the shared HTTP client by delegating every verification to
 * the platform's default HttpsURLConnection verifier.
 */
package app.upload.task;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class MyQcloudHostnameVerifier implements HostnameVerifier {
    final TaskManager taskManager;

    MyQcloudHostnameVerifier(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
