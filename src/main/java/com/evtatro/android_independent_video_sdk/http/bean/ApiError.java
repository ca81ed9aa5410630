package com.evtatro.android_independent_video_sdk.http.bean;

public class ApiError {

    private final int code;

    private final String message;

    /**
     * @param code HTTP 状态码，请求未完成时为 -1
     */
    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiError{code=" + code + ", message=" + message + "}";
    }
}
