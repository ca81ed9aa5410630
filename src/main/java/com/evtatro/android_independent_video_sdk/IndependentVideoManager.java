package com.evtatro.android_independent_video_sdk;

import android.app.Activity;
import android.content.Context;

import cn.midavel.android.adload.AdPlugin;
import cn.midavel.android.adload.PluginInfo;
import cn.midavel.android.adload.callback.PluginEventListener;
import cn.midavel.android.adload.callback.PluginLoadCallback;
import cn.midavel.android.adload.params.ParamBuilder;
import cn.midavel.android.adload.store.PluginStore;

import com.evtatro.android_independent_video_sdk.view.DvxVideoActivity;

import java.util.Map;

public class IndependentVideoManager {

    private static IndependentVideoManager instance;

    private AdPlugin adManager;

    private boolean logEnabled = true;

    private IndependentVideoListener listener;

    private boolean listenerAdded;

    String publishId = "";

    String userId = "";

    private boolean disableShowAlert = false;

    private boolean checkPermission = true;

    private IndependentVideoManager() {

    }

    public static IndependentVideoManager newInstance() {
        if (instance == null) {
            synchronized (IndependentVideoManager.class) {
                if (instance == null) {
                    instance = new IndependentVideoManager();
                }
            }
        }
        return instance;
    }


    public void init(final Activity activity, String publishID,
                            String userID, final IndependentInitListener independentInitListener) {

        publishId = publishID;
        userId = userID;


        if (adManager != null) {
            callbackSDKInitSuccess(independentInitListener);
            startSdk(activity,publishId,userId,checkPermission);
        } else {
            UpdateManager.getInstance().checkUpdate(activity, new UpdateManager.UpdateCallback() {
                @Override
                public void onSuccess(final AdPlugin sdk) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSdkLoaded(activity, sdk, independentInitListener);
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    SdkLog.error("init:sdk更新失败，将使用旧版本功能。 : " + error);
                    initLegacySdk(activity, independentInitListener);
                }
            });
        }

    }

    private void onSdkLoaded(Activity activity, AdPlugin sdk, IndependentInitListener listener) {
        adManager = sdk;
        callbackSDKInitSuccess(listener);
        startSdk(activity, publishId, userId,checkPermission);

        if (!listenerAdded && this.listener != null) {
            addIndependentVideoListener(this.listener);
        }
        enableLog(logEnabled);
        disableShowAlert(activity, disableShowAlert);
    }

    private void initLegacySdk(final Activity activity, final IndependentInitListener listener) {
        PluginInfo ad = PluginStore.getInstance(activity).getPluginInfo(SdkIds.DEFAULT_PLACEMENT_ID);
        if (ad == null) {
            SdkLog.error("init:旧版本功能不存在，可能是第一次使用sdk");
            if (listener != null) {
                listener.initFail("sdk初始化失败", 1);
            }
        } else {
            ad.load(activity, new PluginLoadCallback() {
                @Override
                public void onInitSuccess(final AdPlugin sdk) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSdkLoaded(activity, sdk, listener);
                        }
                    });
                }

                @Override
                public void onInitFail(String error) {
                    if (listener != null) {
                        listener.initFail("sdk初始化失败", 1);
                    }
                }

                @Override
                public void onUpdate(boolean update) {
                    SdkLog.error("init:旧版本文件不存在，需要更新");
                }

                @Override
                public void onDownloadStart(PluginInfo ad) {
                }

                @Override
                public void onDownloadProgress(PluginInfo ad, int totalSize) {
                }

                @Override
                public void onDownloadCompleted(PluginInfo ad, String path) {
                }

                @Override
                public void onDownloadFail(PluginInfo ad, String error) {
                    if (listener != null) {
                        listener.initFail("初始化失败!!", 2);
                    }
                }
            });
        }
    }

    private void startSdk(Activity activity, String publishId, String userId,boolean checkPermission) {
        this.publishId = publishId;
        this.userId = userId;

        savePublishId(activity, publishId);
        saveUserId(activity, userId);

        adManager.invoke(new ParamBuilder()
                .put("type", "initsdk")
                .put("activity", activity)
                .put("pid", publishId)
                .put("uid", userId)
                .put("checkpermission",checkPermission));

        adManager.startService(activity, SdkIds.DEFAULT_PLACEMENT_ID, "vone_service01", IndependentService.class);
    }

    private void saveUserId(Context context, String userId) {
        SdkPreferences.getInstance(context).putString("user_id", userId);
    }

    private void savePublishId(Context context, String publishId) {
        SdkPreferences.getInstance(context).putString("publish_id", publishId);
    }

    private void callbackSDKInitSuccess(IndependentInitListener independentInitListener) {
        if (independentInitListener != null) {
            independentInitListener.initSuccess();
        }
    }

    public void updateUserID(Activity activity, String userID) {
        userId = userID;
        saveUserId(activity, userId);
        if (adManager != null) {
            adManager.invoke(new ParamBuilder()
                    .put("type", "updateUserID")
                    .put("activity", activity)
                    .put("uid", userID));
        }
    }

    public void updatePublishID(Activity activity, String publishid) {
        publishId = publishid;
        savePublishId(activity, publishid);
        if (adManager != null) {
            adManager.invoke(new ParamBuilder()
                    .put("type", "updatePublishID")
                    .put("activity", activity)
                    .put("pid", publishid));
        }
    }

    public void presentIndependentVideo(Activity activity) throws NullPointerException {
        if (adManager != null) {
            adManager.startActivity(activity, SdkIds.DEFAULT_PLACEMENT_ID, "vone_activity01", DvxVideoActivity.class);
        }
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
        SdkLog.enabled = enable;
        if (adManager != null) {
            adManager.invoke(new ParamBuilder()
                    .put("type", "enableLog")
                    .put("enable",enable));
        }
    }

    public void setCheckPermission(boolean checkPermission)
    {
        this.checkPermission = checkPermission;
    }

    public void checkVideoAvailable(Activity activity) {
        if (adManager != null) {
            adManager.invoke(new ParamBuilder()
                    .put("type", "checkVideoAvailable")
                    .put("activity", activity));
        }
    }

    public void exit(Activity activity) {
        if (adManager != null) {
            adManager.invoke(new ParamBuilder()
                    .put("type", "exit")
                    .put("activity", activity));
        }
    }

    public void disableShowAlert(final Activity activity, boolean disableShowAlert) {
        this.disableShowAlert = disableShowAlert;
        if (adManager != null) {
            adManager.invoke(new ParamBuilder()
                    .put("type", "disableShowAlert")
                    .put("activity", activity)
                    .put("enable", disableShowAlert));
        }
    }

    public void addIndependentVideoListener(final IndependentVideoListener listener) {
        this.listener = listener;
        if (adManager != null) {
            listenerAdded = true;
            adManager.invoke(new ParamBuilder()
                    .put("type", "addIndependentVideoListener")
                    .listener(new PluginEventListener() {
                        @Override
                        public void onEvent(Map<? extends String, ?> event) {
                            String type = event.get("type").toString();
                            if ("videoDidStartLoad".equals(type)) {
                                if (listener != null) {
                                    listener.videoDidStartLoad();
                                }
                            } else if ("videoDidFinishLoad".equals(type)) {
                                if (listener != null) {
                                    Boolean isFinished = (Boolean) event.get("isFinished");
                                    listener.videoDidFinishLoad(isFinished);
                                }
                            } else if ("videoDidLoadError".equals(type)) {
                                if (listener != null) {
                                    String error = event.get("error").toString();
                                    listener.videoDidLoadError(error);
                                }
                            } else if ("videoDidClosed".equals(type)) {
                                if (listener != null) {
                                    listener.videoDidClosed();
                                }
                            } else if ("videoCompletePlay".equals(type)) {
                                if (listener != null) {
                                    listener.videoCompletePlay();
                                }
                            } else if ("videoPlayError".equals(type)) {
                                if (listener != null) {
                                    String error = event.get("error").toString();
                                    listener.videoPlayError(error);
                                }
                            } else if ("videoWillPresent".equals(type)) {
                                if (listener != null) {
                                    listener.videoWillPresent();
                                }
                            } else if ("videoVailable".equals(type)) {
                                if (listener != null) {
                                    Integer availableState = (Integer) event.get("availableState");// -1未找到 1视频下载中 2 视频已下载
                                    switch (availableState) {
                                        case -1:
                                            listener.videoVailable(IndependentVideoAvailableState.VideoStateNoExist);
                                            break;
                                        case 1:
                                            listener.videoVailable(IndependentVideoAvailableState.VideoStateDownloading);
                                            break;
                                        case 2:
                                            listener.videoVailable(IndependentVideoAvailableState.VideoStateFinishedCache);
                                            break;
                                    }
                                }
                            }
                        }
                    }));
        }
    }

    public void removeIndependentVideoListener(IndependentVideoListener listener) {
        if (adManager != null) {
            adManager.invoke(new ParamBuilder()
                    .put("type", "removeIndependentVideoListener"));
        }
    }


    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (adManager != null) {
            adManager.invoke(new ParamBuilder()
                    .put("type", "onRequestPermissionsResult")
                    .put("requestCode", requestCode)
                    .put("permissions", permissions)
                    .put("grantResults", grantResults));
        }
    }

}
