package com.evtatro.android_independent_video_sdk;

public enum IndependentVideoAvailableState {
    /** 未找到视频 */
    VideoStateNoExist,
    /** 视频下载中 */
    VideoStateDownloading,
    /** 视频已下载 */
    VideoStateFinishedCache
}
