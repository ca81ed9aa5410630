/*
 * Stand-in for the ad plug-in that the update server hands in (an ad service, not rebuilt). Built into
 * a jar of its own and never on the test class path: what runs is what the SDK downloaded and loaded.
 * It logs every invoke with its values (tag StubAdPlugin), keeps pid, uid and the listener, has a video
 * once IndependentService has handed itself over, and shows it in DvxVideoActivity as a plain screen.
 */
package stub.plugin;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import cn.midavel.android.adload.AdPlugin;
import cn.midavel.android.adload.PluginInfo;
import cn.midavel.android.adload.callback.PluginEventListener;
import cn.midavel.android.adload.params.ParamBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StubAdPlugin implements AdPlugin {

    private static final String TAG = "StubAdPlugin";

    private String pid;
    private String uid;
    private PluginEventListener listener;
    private Service service;

    @Override
    public String getName() {
        return "stub-plugin";
    }

    @Override
    public void invoke(ParamBuilder params) {
        Map<String, Object> values = params.build();
        StringBuilder log = new StringBuilder("invoke");
        for (Map.Entry<String, Object> value : new TreeMap<>(values).entrySet()) {
            log.append(' ').append(value.getKey()).append('=').append(Arrays.deepToString(new Object[]{value.getValue()}));
        }
        Log.i(TAG, log.toString());
        switch (String.valueOf(values.get("type"))) {
            case "initsdk":
                pid = (String) values.get("pid");
                uid = (String) values.get("uid");
                break;
            case "updatePublishID":
                pid = (String) values.get("pid");
                break;
            case "updateUserID":
                uid = (String) values.get("uid");
                break;
            case "addIndependentVideoListener":
                listener = (PluginEventListener) values.get("listener");
                break;
            case "removeIndependentVideoListener":
                listener = null;
                break;
            case "checkVideoAvailable":
                report("videoVailable", "availableState", service == null ? -1 : 2);
                break;
            case "vone_service01":
                service = (Service) values.get("service");
                break;
            case "vone_activity01":
                play((Activity) values.get("activity"));
                break;
            default:
                break;
        }
    }

    private void play(Activity activity) {
        if (service == null) {
            report("videoPlayError", "error", "no video yet");
            activity.finish();
            return;
        }
        TextView screen = new TextView(activity);
        screen.setText("Video ad for publisher " + pid + ", user " + uid);
        activity.setContentView(screen);
        report("videoWillPresent", null, null);
        report("videoDidStartLoad", null, null);
        report("videoDidFinishLoad", "isFinished", true);
        report("videoCompletePlay", null, null);
        activity.finish();
        report("videoDidClosed", null, null);
    }

    private void report(String type, String key, Object value) {
        Log.i(TAG, "event " + type + (key == null ? "" : " " + key + "=" + value));
        if (listener != null) {
            Map<String, Object> event = new HashMap<>();
            event.put("type", type);
            event.put(key, value);
            listener.onEvent(event);
        }
    }

    @Override
    public void startActivity(Activity activity, String placementId, String name, Class<?> activityClass) {
        activity.startActivity(intent(activity, placementId, name, activityClass));
    }

    @Override
    public void startService(Activity activity, String placementId, String name, Class<?> serviceClass) {
        activity.startService(intent(activity, placementId, name, serviceClass));
    }

    private static Intent intent(Activity activity, String placementId, String name, Class<?> target) {
        return new Intent(activity, target)
                .putExtra(PluginInfo.EXTRA_PLACEMENT_ID, placementId)
                .putExtra(PluginInfo.EXTRA_NAME, name);
    }
}
