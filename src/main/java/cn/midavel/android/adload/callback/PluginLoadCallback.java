package cn.midavel.android.adload.callback;

import cn.midavel.android.adload.AdPlugin;
import cn.midavel.android.adload.PluginInfo;

public interface PluginLoadCallback {

    /**
     * @param update 是否需要下载新的插件文件
     */
    void onUpdate(boolean update);

    void onInitFail(String error);

    void onInitSuccess(AdPlugin plugin);

    void onDownloadStart(PluginInfo info);

    void onDownloadProgress(PluginInfo info, int totalSize);

    void onDownloadCompleted(PluginInfo info, String path);

    void onDownloadFail(PluginInfo info, String error);
}
