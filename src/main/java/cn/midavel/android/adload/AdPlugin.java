package cn.midavel.android.adload;

import android.app.Activity;

import cn.midavel.android.adload.params.ParamBuilder;

/**
 * 插件的主类实现此接口，由服务端下发的插件文件提供。
 */
public interface AdPlugin {

    String getName();

    void invoke(ParamBuilder params);

    void startActivity(Activity activity, String placementId, String name, Class<?> activityClass);

    void startService(Activity activity, String placementId, String name, Class<?> serviceClass);
}
