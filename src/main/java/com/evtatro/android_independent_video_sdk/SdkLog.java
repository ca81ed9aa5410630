package com.evtatro.android_independent_video_sdk;

import android.util.Log;

public class SdkLog {

    private static final String LOG_TAG = "----->";

    public static boolean enabled = true;

    private SdkLog() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void info(String info) {
        if (enabled) {
            Log.i(LOG_TAG, info);
        }
    }

    public static void debug(String info) {
        if (enabled) {
            Log.d(LOG_TAG, info);
        }
    }

    public static void error(String info) {
        if (enabled) {
            Log.e(LOG_TAG, info);
        }
    }

    public static void verbose(String info) {
        if (enabled) {
            Log.v(LOG_TAG, info);
        }
    }

    public static void infoWithTag(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void verboseWithTag(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

}
