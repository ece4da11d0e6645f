/*
 * Stand-in for the unserved JPush / JCore SDK (cn.jiguang.util): only the members this app calls.
 * The app installs it as an X509TrustManager and as a HostnameVerifier; this stand-in does not
 * weaken anything: it hands every check on to the platform's default trust manager and default
 * hostname verifier.
 */
package cn.jiguang.util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsTrustManager implements X509TrustManager, HostnameVerifier {

    private final X509TrustManager platform;
    private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public HttpsTrustManager() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
            found = null;
        }
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platform == null) {
            throw new CertificateException("No platform trust manager");
        }
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platform == null) {
            throw new CertificateException("No platform trust manager");
        }
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform != null ? platform.getAcceptedIssuers() : new X509Certificate[0];
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return platformVerifier != null && platformVerifier.verify(hostname, session);
    }
}
