// Stands in for the HTTP helper of the cloud vendor's network library (com.cyjh.ddy.net), which is
// not served: a plain form POST off the main thread, the JSON answer parsed by gson into the
// TypeToken's type, the result (or the error) handed to the listener on the main thread.
package com.cyjh.ddy.net.helper;

import android.os.Handler;
import android.os.Looper;

import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class ActivityHttpHelper<T> {

    private final TypeToken<T> typeToken;
    private volatile IUIDataListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ActivityHttpHelper(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    public void UpdateUIDataListener(IUIDataListener listener) {
        this.listener = listener;
    }

    public void sendPostRequest(final String url, final Map<String, String> params, final int timeoutMs) {
        final IUIDataListener callback = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = new Gson().fromJson(post(url, params, timeoutMs), typeToken.getType());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.uiDataSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.uiDataError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params, int timeoutMs) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
