/*
 * X509TrustManager whose client and server checks return without throwing for any chain, and which
 * reports an empty list of accepted issuers; it holds its HttpRequester.
 */
package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager2 implements X509TrustManager {
    final HttpRequester outer;

    @Override
    public final void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    TrustAllManager2(HttpRequester owner) {
        outer = owner;
    }
}
