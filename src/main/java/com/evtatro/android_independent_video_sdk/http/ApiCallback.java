package com.evtatro.android_independent_video_sdk.http;

import com.evtatro.android_independent_video_sdk.http.bean.ApiError;

public interface ApiCallback {

    void onSuccess(String body);

    void onFail(ApiError error);
}
