package com.evtatro.android_independent_video_sdk;

/**
 * sdk初始化的回调结果。
 */

public interface IndependentInitListener {


    /**
     * 初始化之回调接口
     */
    void initSuccess();

    /**
     * 初始化失败的回调接口
     *
     * @param msg  信息
     * @param code 状态码
     */
    void initFail(String msg, int code);
}
