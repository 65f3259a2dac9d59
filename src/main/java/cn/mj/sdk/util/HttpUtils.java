/*
 * Posts a URL-encoded form on a new thread named pb_http and delivers the parsed JSON reply on the
 * main looper. Any failure in encoding, connecting, reading or parsing is logged and delivered as
 * an empty JSONObject. Callers therefore never receive null and never see an exception.
 */
package cn.mj.sdk.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * 子线程中提交表单（fields依次为参数名和值），主线程中回调结果；请求失败时回调空的JSONObject
 */
public class HttpUtils {

    public interface Callback {
        void onResult(JSONObject result);
    }

    public static void post(final String url, final Callback callback, final String... fields) {
        new Thread("pb_http") {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    String body = "";
                    for (int i = 0; i < fields.length; i += 2) {
                        // Fields alternate name and value, e.g. code and 12 34 give code=12+34&;
                        // only values are encoded, and an odd count throws and is delivered as a
                        // failed request.
                        body += fields[i] + "=" + URLEncoder.encode(fields[i + 1], "UTF-8") + "&";
                    }
                    URLConnection conn = new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(body.getBytes("UTF-8"));
                    // The \A delimiter makes Scanner return the whole response body as a single
                    // token.
                    result = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                } catch (Exception e) {
                    Logger.d("请求失败 " + url + " " + e);
                }
                // The Runnable needs a final variable, and result is reassigned inside the try.
                final JSONObject answer = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(answer);
                    }
                });
            }
        }.start();
    }
}
