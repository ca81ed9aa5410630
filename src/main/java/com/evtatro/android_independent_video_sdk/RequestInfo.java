package com.evtatro.android_independent_video_sdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求更新服务端时带上的信息。
 */
class RequestInfo {

    private static final RequestInfo instance = new RequestInfo();

    private RequestInfo() {
    }

    static RequestInfo getInstance() {
        return instance;
    }

    Map<String, String> getHeaders(Activity activity) {
        Map<String, String> headers = new HashMap<>();
        headers.put("sdk-version", SdkIds.SDK_VERSION);
        headers.put("package-name", activity.getPackageName());
        return headers;
    }

    Map<String, String> getParams(Activity activity) {
        IndependentVideoManager manager = IndependentVideoManager.newInstance();
        Map<String, String> params = new HashMap<>();
        params.put("pid", manager.publishId);
        params.put("uid", manager.userId);
        return params;
    }
}
