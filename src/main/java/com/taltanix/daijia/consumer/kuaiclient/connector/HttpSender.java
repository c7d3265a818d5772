/*
 * Builds URLs under the server's v3 path and posts form data to them, using one new thread and one
 * new HttpClient per call. The result or failure goes to an HttpCallback on that same thread. ME
 * is the single shared instance; it holds no state, so calls made from any thread do not affect
 * each other.
 */
package com.taltanix.daijia.consumer.kuaiclient.connector;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpSender {

  private static final HttpSender ME = new HttpSender();

  public static HttpSender me() {
    return ME;
  }

  /** The server base is the system property "kuaiclient.server", by default this machine. */
  public static String getTargetV3URL(String name) {
    return System.getProperty("kuaiclient.server", "http://localhost:8080/") + "v3/" + name;
  }

  /** Posts the pairs form-encoded on a background thread and answers the callback there. */
  public void httpPost(final String url, final List<NameValuePair> params,
      final HttpCallback callback) {
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          HttpPost post = new HttpPost(url);
          post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
          // The callback runs on the worker thread, so UI work must be posted to the main thread;
          // the callback also owns reading the response body.
          callback.onResponse(new DefaultHttpClient().execute(post));
        } catch (Exception e) {
          // Encoding, connection and I/O failures all arrive here, and so does any exception
          // thrown by onResponse itself.
          callback.onException(e);
        }
      }
    }).start();
  }

  public interface HttpCallback {

    void onResponse(HttpResponse resp);

    void onException(Exception e);
  }
}
