/*
 * Stand-in for the RxVolley HTTP client, which no registry serves: the members that the app calls,
 * sending real HTTP requests. The system property "rxvolley.base" (for example
 * http://127.0.0.1:8080) replaces the scheme and host of every URL.
 */
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class RxVolley {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    public interface ContentType {
        int FORM = 0;
        int JSON = 1;
    }

    public static class Builder {
        private String url;
        private int httpMethod = Method.GET;
        private int contentType = ContentType.FORM;
        private HttpParams params = new HttpParams();
        private HttpCallback callback = new HttpCallback();
        private String encoding = "UTF-8";

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder httpMethod(int httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder params(HttpParams params) {
            this.params = params;
            return this;
        }

        /**
         * Nothing is cached here.
         */
        public Builder shouldCache(boolean shouldCache) {
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder encoding(String encoding) {
            this.encoding = encoding;
            return this;
        }

        /**
         * Sends the request on a background thread; the callback runs on the main thread.
         */
        public void doTask() {
            // Starts a new thread for each call, with no queue or limit on how many run at once,
            // unlike RxVolley, which hands each request to its request queue.
            new Thread(() -> {
                Runnable reply;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
                    connection.setRequestMethod(httpMethod == Method.POST ? "POST" : "GET");
                    for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (httpMethod == Method.POST) {
                        boolean json = contentType == ContentType.JSON;
                        connection.setRequestProperty("Content-Type", (json ? "application/json" : "application/x-www-form-urlencoded") + "; charset=" + encoding);
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write((json ? params.getJsonParams() : params.getFormBody(encoding)).getBytes(encoding));
                        }
                    }
                    int status = connection.getResponseCode();
                    boolean ok = status >= 200 && status < 300;
                    byte[] body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                    if (ok) {
                        String text = new String(body, encoding);
                        reply = () -> callback.onSuccess(text);
                    } else {
                        VolleyError error = new VolleyError("HTTP " + status, new VolleyError.NetworkResponse(status, body));
                        reply = () -> fail(error, status);
                    }
                } catch (IOException e) {
                    VolleyError error = new VolleyError(e.toString(), null);
                    reply = () -> fail(error, -1);
                }
                new Handler(Looper.getMainLooper()).post(reply);
            }).start();
        }

        private void fail(VolleyError error, int errorNo) {
            callback.onFailure(error);
            callback.onFailure(errorNo, error.getMessage());
        }
    }

    static String target(String url) {
        String base = System.getProperty("rxvolley.base");
        if (base == null || base.isEmpty()) return url;
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        try (InputStream stream = in) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
