package com.evtatro.android_independent_video_sdk;

import android.content.Context;
import android.content.SharedPreferences;

class SdkPreferences {

    private final SharedPreferences preferences;

    private SdkPreferences(Context context) {
        preferences = context.getSharedPreferences("independent_video_sdk", Context.MODE_PRIVATE);
    }

    static SdkPreferences getInstance(Context context) {
        return new SdkPreferences(context);
    }

    void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
