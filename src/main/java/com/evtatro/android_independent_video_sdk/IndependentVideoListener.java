package com.evtatro.android_independent_video_sdk;

/**
 * 视频广告的事件回调。
 */
public interface IndependentVideoListener {

    void videoDidStartLoad();

    void videoDidFinishLoad(boolean isFinished);

    void videoDidLoadError(String error);

    void videoDidClosed();

    void videoCompletePlay();

    void videoPlayError(String error);

    void videoWillPresent();

    void videoVailable(IndependentVideoAvailableState availableState);
}
