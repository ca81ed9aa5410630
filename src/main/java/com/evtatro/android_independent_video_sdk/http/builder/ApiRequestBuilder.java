package com.evtatro.android_independent_video_sdk.http.builder;

import com.evtatro.android_independent_video_sdk.http.ApiCallback;

import java.util.Collections;
import java.util.Map;

public class ApiRequestBuilder {

    private String url;

    private Map<String, String> headers = Collections.emptyMap();

    private Map<String, String> params = Collections.emptyMap();

    private ApiCallback callback;

    public ApiRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ApiRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public ApiRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public ApiRequestBuilder callback(ApiCallback callback) {
        this.callback = callback;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public ApiCallback getCallback() {
        return callback;
    }
}
