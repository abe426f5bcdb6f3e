/*
 * Sends one POST to a full URL and parses the reply body as a JSONObject. start posts onStart to
 * the main looper, then a new thread runs execute and posts the result or the exception back the
 * same way. The callback field is checked when each step is posted, so setCallback must come
 * before start. Every call to start opens a new thread and a new connection.
 */
package com.quatetia.sdk.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import quatetia.internal.RequestCallback;
import quatetia.internal.TaskExecutor;

/**
 * A form-encoded POST, run on a background thread. The callback, if any, is called on the main
 * thread: onStart, then onSuccess with the JSON reply, or onError.
 */
public class HttpRequest {
    private final String url;
    private final Map<String, Object> params;
    /**
     * May be null: the request is still sent, but nothing is posted back.
     */
    private RequestCallback callback;

    public HttpRequest(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // Captured so that the inner Runnables can pass this request to the callback.
        final HttpRequest request = this;
        // Posted before the worker thread starts, and the main looper runs posts in order, so
        // onStart always runs before onSuccess or onError.
        notifyCallback(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A body that is not a JSON object, including an empty body, throws
                    // JSONException here and goes to onError just like a network failure.
                    final JSONObject result = new JSONObject(execute());
                    notifyCallback(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(request, result);
                        }
                    });
                } catch (final Exception e) {
                    notifyCallback(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(request, e);
                        }
                    });
                }
            }
        }).start();
    }

    private void notifyCallback(Runnable call) {
        if (callback != null) TaskExecutor.execute(call);
    }

    private String execute() throws IOException {
        // Form body: each key and value is URL-encoded as UTF-8 and the pairs are joined with &,
        // so {a=1, b="x y"} becomes a=1&b=x+y, in the map's iteration order.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second limits on connecting and on each read, so an unresponsive server ends in
        // onError instead of blocking the worker thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // On HttpURLConnection, enabling output makes the request a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the stream finishes the body before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws IOException for HTTP error statuses such as 404 or 500, so those
        // replies go to onError and their bodies are never read.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the reply 4 KB at a time until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
            return reply.toString("UTF-8");
        } finally {
            // The connection is released even when reading fails.
            connection.disconnect();
        }
    }
}
