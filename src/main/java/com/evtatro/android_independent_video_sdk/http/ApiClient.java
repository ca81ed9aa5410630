package com.evtatro.android_independent_video_sdk.http;

import com.evtatro.android_independent_video_sdk.http.bean.ApiError;
import com.evtatro.android_independent_video_sdk.http.builder.ApiRequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程发送 GET 请求，参数拼在 url 上；回调也在后台线程。
 */
public class ApiClient {

    private static ApiClient instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public void execute(final ApiRequestBuilder request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ApiCallback callback = request.getCallback();
                String body;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(urlWithParams(request)).openConnection();
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFail(new ApiError(code, "HTTP " + code + " " + connection.getResponseMessage()));
                        return;
                    }
                    body = read(connection.getInputStream());
                } catch (IOException e) {
                    callback.onFail(new ApiError(-1, e.toString()));
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                callback.onSuccess(body);
            }
        });
    }

    private static String urlWithParams(ApiRequestBuilder request) throws IOException {
        StringBuilder url = new StringBuilder(request.getUrl());
        char separator = '?';
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            separator = '&';
        }
        return url.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }
}
