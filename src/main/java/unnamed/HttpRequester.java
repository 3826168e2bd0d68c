/*
 * Sends HTTP or HTTPS GET and POST requests through HttpURLConnection and returns the status code,
 * writing the response text into a caller's StringBuilder. Parameters in a HashMap become either a
 * URL-encoded form body or a JSON object body. executeRequest validates the URL, opens and
 * configures the connection, writes the body, then either appends text lines (JSON mode) or
 * streams raw bytes to the ProgressListener. The connection and the listener live on the instance,
 * so calls on one object must not overlap. Checked exceptions leave unchecked through
 * throwUnchecked, and getJSONObject turns a JSON reply into a single-level object.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequester {

  /**
   * Used for both the connect and the read timeout, in milliseconds, so a stalled server fails
   * after 8 seconds at either stage.
   */
  private final int connectTimeout = 8000;

  private final String postMethod = "POST";
  
  private final String getMethod = "GET";
  
  /**
   * The platform default verifier, captured once per instance and set on each HTTPS connection.
   */
  private final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

  private ProgressListener progressListener;

  /**
   * Holds the open connection only during executeRequest, which disconnects and nulls it before
   * returning, so two concurrent calls on one instance would overwrite each other's connection.
   */
  private HttpURLConnection connection;

  /**
   * Set only after initSslTrust succeeds, so the TLS context is built at most once per instance.
   */
  private boolean sslReady;

  public HttpRequester() {
    // Runs on each construction, but the effect is a JVM-wide property that changes every later
    // connection in the process.
    disableKeepAliveIfOld();
  }

  public int request(String url, String params, boolean isPost, StringBuilder out) {
    return executeRequest(url, params, isPost, out, false);
  }

  /**
   * Encodes the map like toQueryString and sends it as a form body; an empty map yields null, so
   * no body is written.
   */
  private int requestEncoded(String url, HashMap params, boolean isPost, StringBuilder output)
          throws UnsupportedEncodingException {
    String queryString = null;

    if (params != null) {
      queryString = "";
      for (String key : (Set<String>) params.keySet()) {
        String value = (String) params.get(key);
        queryString = queryString + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
        queryString = queryString + "&";
      }

      if (queryString.length() > 0) {
        queryString = queryString.substring(0, queryString.length() - 1);
      } else {
        queryString = null;
      }
    }

    return this.request(url, queryString, isPost, output);
  }

  /**
   * Every value is put as a string, so {"n":"5"} is sent as "5" and not as a number; a null map
   * sends no body. JSON mode reads the reply as UTF-8 lines into out.
   */
  public int requestJson(String url, HashMap params, boolean isPost, StringBuilder out) {
    String body = null;
    
    if (params != null) {
      JSONObject obj = new JSONObject();
      for (String key : (Set<String>)params.keySet()) {
        String value = (String) params.get(key);
        try {
          obj.put(key, value);
        } catch (JSONException e) {
          throw throwUnchecked(e);
        }
      }
      body = obj.toString();
    }

    return this.requestJsonBody(url, body, isPost, out);
  }

  private int requestJsonBody(String url, String body, boolean isPost,
          StringBuilder out) {
    return executeRequest(url, body, isPost, out, true);
  }

  public void setProgressListener(ProgressListener progressListener) {
    this.progressListener = progressListener;
  }

  /**
   * Any Throwable, checked or not, reaches the caller unchanged through throwUnchecked. The result
   * is the HTTP status code, or 0 when openConnection returns null.
   */
  private int executeRequest(String url, String body, boolean isPost, StringBuilder out, boolean formattedJson) {
    try {
      // A failed match throws before any connection exists; see isValidUrl for which URLs pass.
      if(!isValidUrl(url)) {
        throw new Exception("Invalid URL:" + url);
      }
      
      connection = null;

      int statusCode;
      PrintWriter out2 = null;
      BufferedReader in = null;

      try {
        URL realUrl = new URL(url);
        if (realUrl.getProtocol().equalsIgnoreCase("https")) {
          initSslTrust();
          HttpsURLConnection sslConnection = (HttpsURLConnection) realUrl.openConnection();
          sslConnection.setHostnameVerifier(hostnameVerifier);
          connection = sslConnection;
        } else {
          connection = (HttpURLConnection) realUrl.openConnection();
        }

        if(connection == null) {
          return 0;
        }
        
        configureConnection(isPost, body, formattedJson);
        
        // The body is written before getResponseCode, which sends the request; asking for the
        // output stream after the response has been read would fail.
        if (body != null) {
          // 처리 : query string을 post로 전달한다.
          out2 = new PrintWriter(connection.getOutputStream());
          out2.println(body);
          out2.flush();
          out2.close();
          out2 = null;
        } 
        
        // 처리 : request를 수행한다.
        statusCode = connection.getResponseCode();

        // Redirects that HttpURLConnection does not follow itself, such as between http and https,
        // arrive here. The Location target is fetched through request(), so in form mode, and its
        // output goes into the same out, while this call still returns the 301 or 302 it received.
        if (isRedirect(statusCode)) {
          // 처리 : redirection 설정되어 있다면 redirect location으로 다시 request 한다.
          String location = connection.getHeaderField("Location");
          connection.disconnect();
          connection = null;
          request(location, body, isPost, out);
        } else {
          // Any other status, including 201 or 204, puts only the reason phrase such as "Not
          // Found" into out and skips the body.
          if(statusCode != HttpURLConnection.HTTP_OK) {
            // 처리 : 응답 내용이 HTTP_OK(200) 이 아닌 경우.
            out.append(connection.getResponseMessage());
          }else {
            if(formattedJson) {
              // 처리 : 응답 데이터를 해석하여 개행(\n) 문자를 붙여 전달한다.
              // 참고 : Json 응답일 때는 개행 문자을 붙여 반환한다.
              String contentEncoding = connection.getContentEncoding();
              // Accept-Encoding gzip is set by hand, so the stream must be unwrapped here when the
              // server reports that it compressed the reply.
              if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                in = new BufferedReader(new InputStreamReader(new GZIPInputStream(connection.getInputStream()), "UTF-8"));
              } else {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
              }

              String line;
              while ((line = in.readLine()) != null) {
                // readLine drops line endings, so each line gets a \n back, and the text always
                // ends with one.
                out.append(line + '\n');
              }
              in.close();
            }else {
              // 응답 내용이 HTTP_OK(200) 인 경우
              if(!readStream(connection.getInputStream(), connection.getContentLength())) {
                // Bytes reach only progressListener and nothing is appended to out on this path;
                // getContentLength gives -1 when the length is unknown.
                throw new Exception("readFully exception");
              }
            }
          }
        }
      } catch (Throwable ex) {
        // Clean up
        if (in != null) {
          in.close();
        }
        if (out2 != null) {
          out2.close();
        }
        if (connection != null) {
          connection.disconnect();
          connection = null;
        }
        // The open reader, writer and connection are released first, then the same Throwable goes
        // on to the outer catch.
        throw ex;
      }

      if (connection != null) {
        connection.disconnect();
        connection = null;
      }

      return statusCode;
    } catch (Throwable ex) {
      throw throwUnchecked(ex);
    }
  }

  /**
   * count is the total before the current chunk: with total 2500 and full reads, the listener sees
   * sums 0, 1024, 2048 and lengths 1024, 1024, 452. The one buffer is reused, so a listener must
   * copy any bytes it keeps. A read error is printed and reported as false.
   */
  private boolean readStream(InputStream inputStream, int total) {
    try {
      byte[] buffer = new byte[1024];
      int len, count = 0;
      while (true) {
        len = inputStream.read(buffer);
        if (len == -1) break;
        if (progressListener != null) {
          progressListener.onReadProgress(total, count, len, buffer);
        }
        count += len;
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private static boolean isValidUrl(String url) {
    return Pattern.compile("https?://[-\\w.]+(:\\d+)?(/([\\w/_.]*)?)?").matcher(url).matches();
  }

  private void configureConnection(boolean isPost, String body, boolean formattedJson) throws ProtocolException {
    // Runs after openConnection and before any body is written, because the method and headers
    // cannot change once the connection has sent.
    connection.setRequestMethod(isPost ? postMethod : getMethod);
    connection.setConnectTimeout(connectTimeout);
    connection.setReadTimeout(connectTimeout);
    connection.setUseCaches(false);
    connection.setDoInput(true);
    connection.setDoOutput(true);
    // This static call changes the default for every later HttpURLConnection in the process, not
    // just this one.
    HttpURLConnection.setFollowRedirects(true);
    connection.setInstanceFollowRedirects(true);
    connection.setRequestProperty("Accept-Charset", "UTF-8");
    connection.setRequestProperty("Accept-Language", "ko");
    connection.setRequestProperty("Accept-Encoding", "gzip");
    connection.setRequestProperty("Connection", "close");
    connection.setRequestProperty("Content-Language", "ko-KR");

    // JSON mode leaves Content-Length to the connection, while form mode sets it from the body's
    // bytes in the platform default charset.
    if(formattedJson) {
      connection.setRequestProperty("Accept", "application/json");
      connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
    } else {
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      if (body != null) {
        connection.setRequestProperty("Content-Length", Integer.toString(body.getBytes().length));
      }
    }
  }

  private static boolean isRedirect(int statusCode) {
    return statusCode == HttpURLConnection.HTTP_MOVED_PERM
            || statusCode == HttpURLConnection.HTTP_MOVED_TEMP;
  }

  /**
   * URLEncoder turns spaces into "+", so {"a":"1","b":"x y"} becomes "a=1&b=x+y" (pairs follow
   * HashMap order); the trailing "&" is cut, and an empty map returns null.
   */
  public static String toQueryString(HashMap params) {
    try {
      String queryString = null;

      if (params != null) {
        queryString = "";
        for (String key : (Set<String>) params.keySet()) {
          String value = (String) params.get(key);
          queryString = queryString + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
          queryString = queryString + "&";
        }

        if (queryString.length() > 0) {
          queryString =  queryString.substring(0, queryString.length() - 1);
        } else {
          queryString = null;
        }
      }
      return queryString;
    } catch (UnsupportedEncodingException e) {
      throw throwUnchecked(e);
    }
  }

  /**
   * Builds the same string-valued object as requestJson without sending it; a null map gives null.
   */
  private static String toJsonString(HashMap params) throws JSONException {
    String jsonString = null;

    if (params != null) {
      JSONObject obj = new JSONObject();
      for (String key : (Set<String>)params.keySet()) {
        String value = (String) params.get(key);
        obj.put(key, value);
      }
      jsonString = obj.toString();
    }

    return jsonString;
  }

  /**
   * Malformed text raises JSONException, which is rethrown unchecked.
   */
  public JSONObject getJSONObject(String out) {
    try {
      JSONObject root = new JSONObject(out);
      JSONObject flat = new JSONObject();
      flattenJson(root, flat);
      return flat;
    } catch (JSONException e) {
      throw throwUnchecked(e);
    }
  }

  /**
   * Nested objects are merged into one level: {"r":{"x":1},"y":2} becomes {"x":1,"y":2}. When a
   * key appears at several depths, the one visited last wins, and arrays are copied as they are.
   */
  private void flattenJson(JSONObject source, JSONObject target) throws JSONException {
    Iterator<String> keys = source.keys();

    while (keys.hasNext()) {
      String key = keys.next();
      Object value = source.get(key);
      if (value instanceof JSONObject) {
        flattenJson((JSONObject) value, target);
      } else {
        target.put(key, value);
      }
    }
  }

  /**
   * Null key and trust managers make SSLContext use the platform defaults, and the resulting
   * factory becomes the default for every HttpsURLConnection in the process. On failure it only
   * logs and leaves sslReady false, so the next HTTPS call tries again.
   */
  private void initSslTrust() {
    if (!sslReady) {
      try {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, (TrustManager[]) null, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        sslReady = true;
      } catch (Exception e) {
        Logger2.warn(Log.getStackTraceString(e));
      }
    }
  }

  private static void disableKeepAliveIfOld() {
    // Build.VERSION.SDK is the API level as a string; below FROYO (level 8) keep-alive is switched
    // off process-wide.
    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
      System.setProperty("http.keepAlive", "false");
    }
  }

  // Rethrows a checked exception to the caller without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
    // T is inferred as RuntimeException at call sites and the cast is erased, so the original
    // Throwable propagates; the return type only lets callers write throw throwUnchecked(e).
    throw (T) thrown;
  }
}
