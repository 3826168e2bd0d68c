/*
 * HostnameVerifier that returns true for every host name and session, and holds a reference to its
 * HttpRequester.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier2 implements HostnameVerifier {
    final HttpRequester outer;

    @Override
    public final boolean verify(String s, SSLSession sslSession) {
        return true;
    }

    AllowAllHostnameVerifier2(HttpRequester owner) {
        outer = owner;
    }
}
