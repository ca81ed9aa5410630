package com.evtatro.android_independent_video_sdk;

interface SdkIds {
    String SDK_VERSION = "020000";
    String DEFAULT_PLACEMENT_ID = "100000";
}
