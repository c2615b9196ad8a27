/*
 * Makes blocking HTTP calls through Apache DefaultHttpClient and turns the responses into a
 * String, a Bitmap or a file on disk. request builds a new client for each call with the given
 * timeout and the system proxy settings. It sends a GET when params are empty and a form-encoded
 * POST otherwise. getEntity keeps the body only for status 200, and getString, getImage and
 * downloadFile read that body. Errors are swallowed and reported as null or false rather than
 * thrown, so callers must check the results; because nothing here switches threads, these calls
 * belong off Android's main thread.
 */
package com.evralix.kk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
  /**
   * load receives a whole percentage rather than a byte count, and is called only when that
   * percentage changes.
   */
  public interface DownloadListener {
    void onOk();
    void load(long length);
  }

  /**
   * An eagerly created singleton. All the public work is done by static methods, so the instance
   * holds no state.
   */
  private static HttpUtil INSTANCE = new HttpUtil();

  private HttpUtil() {
  }

  public static synchronized HttpUtil getInstance() {
    return INSTANCE;
  }

  public static Bitmap getImage(String url) {
    Bitmap bitmap = null;
    if (!StringUtil.isEmpty(url)) {
      try {
        // A 20000 ms connect timeout; request sets the read timeout 2000 ms longer.
        HttpEntity entity = getEntity(url, null, 20000);
        // Only a streaming entity is decoded. Any other entity, or a decode failure, leaves the
        // bitmap null.
        if (entity != null && entity.isStreaming()) {
          InputStream inStream = entity.getContent();
          bitmap = BitmapFactory.decodeStream(inStream);
          inStream.close();
        }
      } catch (IllegalStateException e) {

      } catch (IOException e) {

      } catch (Exception e) {
      }
    }
    return bitmap;
  }

  public static boolean downloadFile(String url, String filePath, DownloadListener monitor) {
    boolean isOk = false;
    if (StringUtil.isEmpty(url) || StringUtil.isEmpty(filePath)) {
      return isOk;
    }

    try {
      HttpEntity entity = getEntity(url, null, 20000);
      if (entity != null) {

        long content_length = entity.getContentLength();

        File file = new File(filePath);
        // Parent directories are created only when the file does not exist yet; an existing file
        // is overwritten by the stream below.
        if (!file.exists()) {
          File path = file.getParentFile();
          path.mkdirs();
        }
        InputStream is = entity.getContent();
        OutputStream outstream = new FileOutputStream(file);
        try {
          byte[] buffer = new byte[1024];
          int length;
          int lastProgress = 0;
          long count = 0;
          while ((length = is.read(buffer)) != -1) {
            outstream.write(buffer, 0, length);

            if (monitor != null) {
              count += length;
              // For example, content_length 2048 and count 1024 give (1024*100)/2048 = 50.
              // Multiplying in long before dividing keeps precision. An unknown (-1) or zero
              // length gives 0 on every read, which never differs from the starting lastProgress,
              // so load is not called.
              int progress = content_length > 0 ? (int) ((count * 100) / content_length) : 0;
              if (progress != lastProgress) {
                lastProgress = progress;
                monitor.load(progress);
              }
            }
          }
          if (monitor != null) {
            monitor.onOk();
          }
        } finally {
          // Both streams are closed whether the copy succeeds or throws.
          is.close();
          outstream.close();
        }
        isOk = true;
      }
    } catch (Exception e) {
      // After any exception, including a failed write or close, the partly written file is deleted
      // and the method returns false.
      try {
        File file = new File(filePath);
        if (file.exists()) {
          file.delete();
        }
      } catch (Exception e1) {
      }
    }

    return isOk;
  }

  public static String getString(String url) {
    return getString(url, null, 20000, "UTF-8");
  }

  public static String getString(String url, Map<String, String> params) {
    return getString(url, params, 20000, "UTF-8");
  }

  public static String getString(String url, Map<String, String> params, int timeout) {
    return getString(url, params, timeout, "UTF-8");
  }

  public static String getString(String url, Map<String, String> params, int timeout, String encoder) {
    String ret = null;
    try {
      HttpEntity entity = getEntity(url, params, timeout);
      if (entity != null) {
        // The given charset is used when the response does not declare one in its content type.
        ret = EntityUtils.toString(entity, encoder);
      }
    } catch (ParseException e) {

    } catch (IOException e) {

    }

    return ret;
  }

  public static HttpEntity getEntity(String url, Map<String, String> params, int timeout) {
    HttpEntity entity = null;
    HttpResponse response = null;
    try {
      response = request(url, params, timeout);
      if (response != null && response.getStatusLine() != null) {
        // Any status other than 200 yields null, so callers cannot tell an HTTP error from a
        // network failure.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          entity = response.getEntity();
        }
      }
    } catch (ClientProtocolException e) {
    } catch (IOException e) {
    }
    return entity;
  }

  public static HttpResponse request(String url, Map<String, String> params, int timeout) throws ClientProtocolException, IOException {
    HttpResponse response = null;

    if (!StringUtil.isEmpty(url)) {
      try {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // the system's proxy settings, as Android's own DefaultHttpClient takes them
        httpclient.setRoutePlanner(new ProxySelectorRoutePlanner(
            httpclient.getConnectionManager().getSchemeRegistry(), null));
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeout);
        // The read timeout is the connect timeout plus 2000 ms, for example 20000 gives 22000.
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), timeout + 2000);
        HttpClientParams.setRedirecting(httpclient.getParams(), true);
        
        // The request starts as a GET and is replaced by a POST below when StringUtil reports
        // params as non-empty.
        HttpUriRequest httpRequest = new HttpGet(url.trim());
        
        // 建立HTTPPost对象
        if (!StringUtil.isEmpty(params)) {// 有参数
          HttpPost httpPost = new HttpPost(url.trim());
          List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
          Iterator<Entry<String, String>> it = params.entrySet().iterator();
          while (it.hasNext()) {
            Entry<String, String> en = it.next();
            nameValuePair.add(new BasicNameValuePair(en.getKey(), en.getValue()));
          }
          // 添加请求参数到请求对象
          try {
            // Every entry is URL-encoded as UTF-8 into the body, and the POST replaces the GET
            // only after encoding succeeds.
            UrlEncodedFormEntity ufe = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
            httpPost.setEntity(ufe);
            httpRequest = httpPost;
          } catch (UnsupportedEncodingException e) {
          }
        }
        httpRequest.addHeader("User-Agent", "example-token-agent");
        // This form content type is set on GET requests as well.
        httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // An UnknownHostException is caught here and yields null. Other IOExceptions propagate to
        // getEntity, which also turns them into null.
        response = httpclient.execute(httpRequest);
      } catch (UnknownHostException e) {
      }
    }

    return response;
  }
}
