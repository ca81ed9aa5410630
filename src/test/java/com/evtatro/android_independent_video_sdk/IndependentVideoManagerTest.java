package com.evtatro.android_independent_video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.midavel.android.adload.AdPlugin;
import cn.midavel.android.adload.callback.PluginEventListener;
import cn.midavel.android.adload.params.ParamBuilder;

import com.evtatro.android_independent_video_sdk.view.DvxVideoActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.AndroidSystem;
import stub.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class IndependentVideoManagerTest {

    private final List<String> calls = new CopyOnWriteArrayList<>();
    private UpdateServer server;
    private Activity activity;
    private IndependentVideoManager manager;

    /** Records each call of the SDK's listeners as name[:first argument]. */
    private final Object recorder = Proxy.newProxyInstance(IndependentVideoListener.class.getClassLoader(),
            new Class<?>[]{IndependentInitListener.class, IndependentVideoListener.class},
            (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : ":" + args[0])));
    private final IndependentInitListener initListener = (IndependentInitListener) recorder;
    private final IndependentVideoListener videoListener = (IndependentVideoListener) recorder;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        SdkLog.enabled = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        restartApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A new start of the app: the SDK's singleton is gone, its files and preferences stay. */
    private void restartApp() throws Exception {
        Field instance = IndependentVideoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = IndependentVideoManager.newInstance();
        calls.clear();
    }

    private void initAndWait() {
        manager.init(activity, "pub-1", "user-1", initListener);
        AndroidSystem.idleUntil(() -> !calls.isEmpty());
    }

    private static String pluginLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StubAdPlugin")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    private static boolean sdkLogged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("----->")) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void manifestDeclaresActivityAndService() {
        assertEquals("com.drataro.laowang", activity.getPackageName());
        assertNotNull(activity.getPackageManager().resolveActivity(new Intent(activity, DvxVideoActivity.class), 0));
        assertNotNull(activity.getPackageManager().resolveService(new Intent(activity, IndependentService.class), 0));
    }

    @Test
    public void initDownloadsLoadsAndStartsPlugin() {
        initAndWait();
        assertEquals("[initSuccess]", calls.toString());
        assertEquals(1, server.downloads.get());
        assertTrue(pluginLog().contains("checkpermission=[true] pid=[pub-1] type=[initsdk] uid=[user-1]"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IndependentService.class.getName(), service.getComponent().getClassName());
        SharedPreferences preferences = activity.getSharedPreferences("independent_video_sdk", Activity.MODE_PRIVATE);
        assertEquals("pub-1", preferences.getString("publish_id", null));
        assertEquals("user-1", preferences.getString("user_id", null));
        assertEquals("stub-plugin.jar", preferences.getString("dynamic_file_name", null));
    }

    @Test
    public void initAgainOrLaterStartReusesPlugin() throws Exception {
        initAndWait();
        calls.clear();
        manager.init(activity, "pub-2", "user-2", initListener);
        assertEquals("[initSuccess]", calls.toString());
        assertTrue(pluginLog().contains("pid=[pub-2] type=[initsdk] uid=[user-2]"));

        restartApp();
        initAndWait();
        assertEquals("[initSuccess]", calls.toString());
        assertEquals(1, server.downloads.get());
    }

    @Test
    public void failedUpdateFallsBackToStoredPlugin() throws Exception {
        initAndWait();
        String wrongMd5 = "{\"sv\":2,\"md5\":\"0\",\"mainclass\":\"" + UpdateServer.MAIN_CLASS
                + "\",\"url\":\"http://sdk-host.example" + UpdateServer.PLUGIN_PATH + "\"}";
        String[][] failures = {{"", "获取数据为空"}, {"not json", "数据解析失败"}, {wrongMd5, "初始化失败！"}};
        for (String[] failure : failures) {
            restartApp();
            server.answer = failure[0];
            initAndWait();
            assertEquals("[initSuccess]", calls.toString());
            assertTrue(failure[1], sdkLogged(failure[1]));
        }
        restartApp();
        server.answer = null;
        server.plugin = new File("missing.jar");
        initAndWait();
        assertEquals("[initSuccess]", calls.toString());
        assertTrue(sdkLogged("HTTP 404"));

        restartApp();
        server.stop();
        initAndWait();
        assertEquals("[initSuccess]", calls.toString());
        assertTrue(sdkLogged("ConnectException"));
        assertEquals(2, server.downloads.get());
    }

    @Test
    public void failedUpdateWithoutStoredPluginReportsInitFail() {
        server.plugin = new File("missing.jar");
        initAndWait();
        assertEquals("[initFail:sdk初始化失败]", calls.toString());
        assertTrue(sdkLogged("HTTP 404"));

        calls.clear();
        server.stop();
        initAndWait();
        assertEquals("[initFail:sdk初始化失败]", calls.toString());
        assertTrue(sdkLogged("ConnectException"));
    }

    @Test
    public void presentShowsVideoInDvxVideoActivityAndReportsToListener() throws Exception {
        manager.addIndependentVideoListener(videoListener);
        initAndWait();
        manager.presentIndependentVideo(activity);
        AndroidSystem.startNextActivity();
        assertEquals("[initSuccess, videoPlayError:no video yet]", calls.toString());

        AndroidSystem.startNextService();
        calls.clear();
        manager.presentIndependentVideo(activity);
        Activity video = AndroidSystem.startNextActivity();
        assertTrue(video instanceof DvxVideoActivity);
        TextView screen = (TextView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(screen.getText().toString().contains("pub-1"));
        assertTrue(video.isFinishing());
        assertEquals("[videoWillPresent, videoDidStartLoad, videoDidFinishLoad:true, videoCompletePlay, videoDidClosed]",
                calls.toString());
    }

    @Test
    public void checkVideoAvailableAnswersOnceServiceHandsItselfOver() throws Exception {
        manager.addIndependentVideoListener(videoListener);
        initAndWait();
        manager.checkVideoAvailable(activity);
        Service service = AndroidSystem.startNextService();
        assertTrue(pluginLog().contains("service=[" + service + "] type=[vone_service01]"));
        manager.checkVideoAvailable(activity);
        assertEquals("[initSuccess, videoVailable:VideoStateNoExist, videoVailable:VideoStateFinishedCache]",
                calls.toString());

        manager.removeIndependentVideoListener(videoListener);
        manager.checkVideoAvailable(activity);
        assertEquals(3, calls.size());
    }

    @Test
    public void updatesAndSettingsReachPreferencesAndPlugin() {
        manager.setCheckPermission(false);
        initAndWait();
        manager.updateUserID(activity, "user-9");
        manager.updatePublishID(activity, "pub-9");
        manager.disableShowAlert(activity, true);
        manager.exit(activity);
        manager.onRequestPermissionsResult(7, new String[]{"a", "b"}, new int[]{0, -1});
        SharedPreferences preferences = activity.getSharedPreferences("independent_video_sdk", Activity.MODE_PRIVATE);
        assertEquals("pub-9", preferences.getString("publish_id", null));
        assertEquals("user-9", preferences.getString("user_id", null));
        String log = pluginLog();
        assertTrue(log.contains("checkpermission=[false] pid=[pub-1] type=[initsdk]"));
        assertTrue(log.contains("type=[updateUserID] uid=[user-9]"));
        assertTrue(log.contains("pid=[pub-9] type=[updatePublishID]"));
        assertTrue(log.contains("enable=[true] type=[disableShowAlert]"));
        assertTrue(log.contains("type=[exit]"));
        assertTrue(log.contains("grantResults=[[0, -1]] permissions=[[a, b]] requestCode=[7] type=[onRequestPermissionsResult]"));
    }

    @Test
    public void enableLogSwitchesSdkLogAndIsForwarded() {
        initAndWait();
        manager.enableLog(false);
        SdkLog.error("hidden");
        assertFalse(sdkLogged("hidden"));
        manager.enableLog(true);
        SdkLog.error("shown");
        assertTrue(sdkLogged("shown"));
        assertTrue(pluginLog().contains("enable=[false] type=[enableLog]"));
    }

    @Test
    public void eachPluginEventReachesItsListenerMethod() throws Exception {
        final PluginEventListener[] pluginListener = new PluginEventListener[1];
        Field adManager = IndependentVideoManager.class.getDeclaredField("adManager");
        adManager.setAccessible(true);
        adManager.set(manager, new AdPlugin() {
            @Override
            public String getName() {
                return "recorder";
            }

            @Override
            public void invoke(ParamBuilder params) {
                pluginListener[0] = (PluginEventListener) params.build().get("listener");
            }

            @Override
            public void startActivity(Activity activity, String placementId, String name, Class<?> activityClass) {
            }

            @Override
            public void startService(Activity activity, String placementId, String name, Class<?> serviceClass) {
            }
        });
        manager.addIndependentVideoListener(videoListener);
        Object[][] events = {{"videoDidStartLoad", null, null}, {"videoDidFinishLoad", "isFinished", false},
                {"videoDidLoadError", "error", "e1"}, {"videoDidClosed", null, null}, {"videoCompletePlay", null, null},
                {"videoPlayError", "error", "e2"}, {"videoWillPresent", null, null},
                {"videoVailable", "availableState", -1}, {"videoVailable", "availableState", 1},
                {"videoVailable", "availableState", 2}};
        for (Object[] event : events) {
            Map<String, Object> values = new HashMap<>();
            values.put("type", event[0]);
            values.put((String) event[1], event[2]);
            pluginListener[0].onEvent(values);
        }
        assertEquals("[videoDidStartLoad, videoDidFinishLoad:false, videoDidLoadError:e1, videoDidClosed, "
                + "videoCompletePlay, videoPlayError:e2, videoWillPresent, videoVailable:VideoStateNoExist, "
                + "videoVailable:VideoStateDownloading, videoVailable:VideoStateFinishedCache]", calls.toString());
    }
}
