package cn.midavel.android.adload.store;

import android.content.Context;
import android.content.SharedPreferences;

import cn.midavel.android.adload.AdPlugin;
import cn.midavel.android.adload.PluginInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * 每个广告位最后一次加载成功的插件：信息存于 SharedPreferences，插件对象存于内存。
 */
public class PluginStore {

    private static final Map<String, AdPlugin> plugins = new ConcurrentHashMap<>();

    private final SharedPreferences preferences;

    private PluginStore(Context context) {
        preferences = context.getSharedPreferences("adload_plugin_store", Context.MODE_PRIVATE);
    }

    public static PluginStore getInstance(Context context) {
        return new PluginStore(context);
    }

    public PluginInfo getPluginInfo(String placementId) {
        String json = preferences.getString(placementId, null);
        if (json == null) {
            return null;
        }
        try {
            return PluginInfo.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public AdPlugin getPlugin(String placementId) {
        return plugins.get(placementId);
    }

    public void save(PluginInfo info, AdPlugin plugin) {
        plugins.put(info.getPlacementId(), plugin);
        preferences.edit().putString(info.getPlacementId(), info.toJson()).apply();
    }
}
