package com.evtatro.android_independent_video_sdk;

interface ApiUrl {
    String API_URL = "http://sdk-host.example/api/dynamic_sdk";
}
