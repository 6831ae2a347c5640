/*
 * Wraps one shared OkHttpClient for fire-and-forget GETs and for JSON POSTs whose outcome is
 * handed back on the Android main thread. enqueueRequest turns OkHttp's background callbacks into
 * Handler messages, so NetCallback.onSuccess or onFailure run on the main looper. A non-2xx status
 * or an unreadable body counts as failure. sendGetRequset is a separate blocking GET over
 * HttpURLConnection.
 */
package com.evrovan.feedads.data.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android.support.annotation.Keep;
import com.evrovan.feedads.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient2 {

  /**
   * Forwards each request unchanged and returns the resulting response.
   */
  static class PassThroughInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
      return chain.proceed(chain.request());
    }
  }

  private static final int MSG_START = 1;
  private static final int MSG_PROGRESS = 2;
  private static final int MSG_SUCCESS = 3;
  private static final int MSG_FAILURE = 4;

  private static OkHttpClient client;

  /**
   * Built on first use with 10 s connect and write timeouts, a 30 s read timeout, and no automatic
   * retry on connection failure.
   */
  private static OkHttpClient getClient() {

    if (client == null) {
      client = new OkHttpClient.Builder()
          .connectTimeout(10, TimeUnit.SECONDS)
          .writeTimeout(10, TimeUnit.SECONDS)
          .readTimeout(30, TimeUnit.SECONDS)
          .retryOnConnectionFailure(false)
          .build();
    }

    return client;
  }

  /**
   * Result and errors are discarded; the caller learns nothing about delivery.
   */
  public static void getAsync(String url) {
    OkHttpClient clientLocal = getClient();
    Request req = new Request.Builder()
            .url(url).build();
    clientLocal.newCall(req).enqueue(new Callback() {

      @Override
      @Keep
      public void onFailure(Call call, IOException e) {
      }

      @Override
      @Keep
      public void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
        }
      }
    });
  }

  public static void postJson(String url, String json, NetCallback callback) {
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    RequestBody requestBody = RequestBody.create(JSON, json);
    Request req = new Request.Builder()
        .url(url)
        .post(requestBody)
        .build();
    enqueueRequest(req, callback);
  }


  public static void enqueueRequest(Request req, final NetCallback callback) {

    // Bound to the main looper so callbacks can touch UI; only success and failure messages are
    // sent from here, never start or progress.
    final Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      @Keep
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case MSG_START:
            break;
          case MSG_PROGRESS:
            break;
          case MSG_SUCCESS:
            callback.onSuccess((String) msg.obj);
            break;
          case MSG_FAILURE:
            callback.onFailure();
            break;
          default:
            break;
        }
      }
    };

    getClient().newCall(req).enqueue(new Callback() {
      @Override
      @Keep
      public void onFailure(Call call, IOException e) {
        Message msg = new Message();
        msg.what = MSG_FAILURE;
        handler.sendMessage(msg);
        Logger.log(e.getMessage());
      }

      @Override
      @Keep
      public void onResponse(Call call, Response response) {
        Message msg = new Message();
        if (!response.isSuccessful()) {
          msg.what = MSG_FAILURE;
        } else {
          msg.what = MSG_SUCCESS;
          try {
            // The body can be read only once, and a read failure downgrades the message to
            // failure.
            msg.obj = response.body().string();
          } catch (Exception e) {
            Logger.log(e);
            msg.what = MSG_FAILURE;
          }
        }
        handler.sendMessage(msg);
      }
    });
  }

  /**
   * Blocks the calling thread while reading, and prints each line to standard output, including
   * the final null.
   */
  public static void sendGetRequset(String url) {
    HttpURLConnection connection = null;

    BufferedReader reader = null;
    try {
      URL httpURL = new URL(url);
      connection = (HttpURLConnection) httpURL.openConnection();
      connection.connect();
      connection.getResponseMessage();
      InputStream inputStream = connection.getInputStream();
      reader = new BufferedReader(new InputStreamReader(inputStream));
      String line;
      do {
        line = reader.readLine();
        System.out.println(line);
      } while (line != null);
      reader.close();
    } catch (Exception e) {
      System.out.println("send get requset exception." + e);
      Logger.log(e);
    } finally {
      if (connection != null) {
        try {
          connection.getInputStream().close();
        } catch (IOException e) {
          Logger.log(e);
        }
        connection.disconnect();
      }
    }

  }
}
