package com.evtatro.android_independent_video_sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.midavel.android.adload.AdPlugin;
import cn.midavel.android.adload.PluginInfo;
import cn.midavel.android.adload.params.ParamBuilder;
import cn.midavel.android.adload.store.PluginStore;

/**
 * 插件通过 startActivity 打开本页面，页面把自己交给已加载的插件，由插件在其中播放视频。
 */
public class DvxVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AdPlugin plugin = PluginStore.getInstance(this).getPlugin(intent.getStringExtra(PluginInfo.EXTRA_PLACEMENT_ID));
        if (plugin != null) {
            plugin.invoke(new ParamBuilder()
                    .put("type", intent.getStringExtra(PluginInfo.EXTRA_NAME))
                    .put("activity", this));
        }
    }
}
