package com.evtatro.android_independent_video_sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.midavel.android.adload.AdPlugin;
import cn.midavel.android.adload.PluginInfo;
import cn.midavel.android.adload.params.ParamBuilder;
import cn.midavel.android.adload.store.PluginStore;

/**
 * 插件通过 startService 启动本服务，服务把自己交给已加载的插件，由插件在其中工作。
 */
public class IndependentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdPlugin plugin = PluginStore.getInstance(this).getPlugin(intent.getStringExtra(PluginInfo.EXTRA_PLACEMENT_ID));
        if (plugin != null) {
            plugin.invoke(new ParamBuilder()
                    .put("type", intent.getStringExtra(PluginInfo.EXTRA_NAME))
                    .put("service", this));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
