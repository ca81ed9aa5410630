package cn.midavel.android.adload.params;

import cn.midavel.android.adload.callback.PluginEventListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 传给插件的参数，"type" 为调用的名称，监听器放在 "listener" 下。
 */
public class ParamBuilder {

    private final Map<String, Object> params = new HashMap<>();

    public ParamBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public ParamBuilder listener(PluginEventListener listener) {
        return put("listener", listener);
    }

    public Map<String, Object> build() {
        return Collections.unmodifiableMap(params);
    }
}
