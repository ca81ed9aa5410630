package com.evtatro.android_independent_video_sdk;

import android.app.Activity;

import cn.midavel.android.adload.AdPlugin;
import cn.midavel.android.adload.PluginInfo;
import cn.midavel.android.adload.callback.PluginLoadCallback;

import com.evtatro.android_independent_video_sdk.http.ApiCallback;
import com.evtatro.android_independent_video_sdk.http.ApiClient;
import com.evtatro.android_independent_video_sdk.http.bean.ApiError;
import com.evtatro.android_independent_video_sdk.http.builder.ApiRequestBuilder;

import java.net.URLDecoder;

import org.json.JSONObject;

class UpdateManager {

    private static UpdateManager instance;

    private UpdateManager() {
    }

    static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    // 请求服务端最新的sdk信息，然后下载并加载
    void checkUpdate(final Activity activity, final UpdateCallback callback) {
        ApiClient.getInstance().execute(new ApiRequestBuilder().url(ApiUrl.API_URL).headers(RequestInfo.getInstance().getHeaders(activity)).params(RequestInfo.getInstance().getParams(activity)).callback(new ApiCallback() {
            @Override
            public void onSuccess(String body) {

                if (!body.isEmpty()) {
                    JSONObject object;
                    int serverVersion;
                    String mainClass, md5, onlineUrl;
                    try {
                        object = new JSONObject(body);
                        serverVersion = object.optInt("sv");
                        md5 = object.optString("md5");
                        mainClass = object.optString("mainclass");
                        onlineUrl = object.optString("url");

                        String encodedFileName = onlineUrl.substring(onlineUrl.lastIndexOf("/") + 1, onlineUrl.length());
                        String filename = URLDecoder.decode(encodedFileName, "utf-8");
                        SdkLog.error("onSuccess:" + filename);
                        downloadAndInit(activity, SdkIds.DEFAULT_PLACEMENT_ID, serverVersion, md5, mainClass, onlineUrl, filename, callback);

                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFail("数据解析失败");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail("获取数据为空");
                    }
                }
            }

            @Override
            public void onFail(ApiError errorBean) {
                SdkLog.error("onFail:" + errorBean.toString());
                if (callback != null) {
                    callback.onFail(errorBean.getMessage());
                }
            }
        }));
    }

    private void downloadAndInit(final Activity activity, String placementId, int serverVersion, String md5,
                                 String mainClass, String onlineUrl, final String filename, final UpdateCallback callback) {
        new PluginInfo(placementId, serverVersion, onlineUrl, md5, mainClass, filename).load(activity, new PluginLoadCallback() {
            @Override
            public void onUpdate(boolean update) {
                SdkLog.error("update:" + update);
            }

            @Override
            public void onInitFail(String error) {
                SdkLog.error("initFail:" + error);
                if (callback != null) {
                    callback.onFail("初始化失败");
                }
            }

            @Override
            public void onInitSuccess(AdPlugin sdk) {
                SdkLog.error("initSuccess:" + sdk.getName());
                SdkPreferences.getInstance(activity).putString("dynamic_file_name", filename);
                if (callback != null) {
                    callback.onSuccess(sdk);
                }
            }

            @Override
            public void onDownloadStart(PluginInfo ad) {
                SdkLog.error("dlStart:");
            }

            @Override
            public void onDownloadProgress(PluginInfo ad, int totalSize) {
                SdkLog.error("dlIng:" + totalSize);
            }

            @Override
            public void onDownloadCompleted(PluginInfo ad, String path) {
                SdkLog.error("dlCompleted:" + path);
            }

            @Override
            public void onDownloadFail(PluginInfo ad, String error) {
                SdkLog.error("dlFail:" + error);
                if (callback != null) {
                    callback.onFail("初始化失败！");
                }
            }
        });
    }

    interface UpdateCallback {

        void onSuccess(AdPlugin sdk);

        void onFail(String error);
    }
}
