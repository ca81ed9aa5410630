package cn.midavel.android.adload.callback;

import java.util.Map;

public interface PluginEventListener {

    void onEvent(Map<? extends String, ?> event);
}
