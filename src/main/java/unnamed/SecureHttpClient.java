package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Posts form parameters to the relay gate (RelayConfigClient) and returns the reply body. HTTPS
 * connections accept any certificate and host name (TrustAllManager2, AllowAllHostnameVerifier2),
 * set on each connection only, not as the process default.
 */
public final class SecureHttpClient {
	private static final int TIMEOUT = 10000;

	/**
	 * Returns the body of a 200 reply, or "" when there is no network, the status is not 200 or the
	 * request fails. RelayConfigClient tests the result against the "" literal, so failures return
	 * exactly that.
	 */
	public final String fetch(String url, String params, Context context) {
		if (!isNetworkConnected(context)) {
			Logger2.warn("no network: " + url);
			return "";
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection instanceof HttpsURLConnection) {
				// both helpers keep their owner only as a reference and do not use it
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, new TrustManager[] { new TrustAllManager2(null) }, new SecureRandom());
				((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
				((HttpsURLConnection) connection).setHostnameVerifier(new AllowAllHostnameVerifier2(null));
			}
			byte[] body = (params == null ? "" : params).getBytes("UTF-8");
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length", Integer.toString(body.length));
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.flush();
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				Logger2.warn("fetch status(" + status + "): " + url);
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			in.close();
			String result = reply.toString("UTF-8");
			return result.length() > 0 ? result : "";
		} catch (Exception e) {
			Logger2.warnException(e);
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
