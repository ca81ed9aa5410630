package cn.midavel.android.adload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.midavel.android.adload.callback.PluginLoadCallback;
import cn.midavel.android.adload.store.PluginStore;
import cn.midavel.android.adload.util.Md5Util;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.AndroidSystem;
import stub.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class PluginInfoTest {

    private static final String PLUGIN_URL = "http://sdk-host.example" + UpdateServer.PLUGIN_PATH;

    private UpdateServer server;
    private Activity activity;
    private String md5;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        md5 = Md5Util.fileToMd5(server.plugin);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsChecksAndLoadsPlugin() {
        PluginInfo info = new PluginInfo("p1", 3, PLUGIN_URL, md5, UpdateServer.MAIN_CLASS, "plugin.jar");
        List<String> calls = load(info);
        assertEquals("[update:true, onDownloadStart, onDownloadCompleted, initSuccess:stub-plugin]", calls.toString());
        assertEquals(1, server.downloads.get());
        PluginStore store = PluginStore.getInstance(activity);
        assertEquals(info.toJson(), store.getPluginInfo("p1").toJson());
        assertEquals("stub-plugin", store.getPlugin("p1").getName());
        assertEquals(null, store.getPluginInfo("other"));
    }

    @Test
    public void reusesStoredFileOnlyWhileItsMd5Matches() throws Exception {
        PluginInfo info = new PluginInfo("p1", 3, PLUGIN_URL, md5, UpdateServer.MAIN_CLASS, "plugin.jar");
        load(info);
        assertEquals("[update:false, initSuccess:stub-plugin]", load(info).toString());
        assertEquals(1, server.downloads.get());

        File stored = new File(activity.getDir("adload_plugins", Activity.MODE_PRIVATE), "plugin.jar");
        stored.setWritable(true);
        Files.write(stored.toPath(), new byte[]{1, 2, 3});
        assertEquals("[update:true, onDownloadStart, onDownloadCompleted, initSuccess:stub-plugin]", load(info).toString());
        assertEquals(2, server.downloads.get());
    }

    @Test
    public void md5MismatchFailsDownloadAndKeepsNoFile() {
        String wrongMd5 = "00000000000000000000000000000000";
        List<String> calls = load(new PluginInfo("p1", 3, PLUGIN_URL, wrongMd5, UpdateServer.MAIN_CLASS, "plugin.jar"));
        assertEquals("[update:true, onDownloadStart, onDownloadFail]", calls.toString());
        assertFalse(new File(activity.getDir("adload_plugins", Activity.MODE_PRIVATE), "plugin.jar").exists());
        assertEquals(null, PluginStore.getInstance(activity).getPluginInfo("p1"));
    }

    @Test
    public void missingMainClassFailsInit() {
        List<String> calls = load(new PluginInfo("p1", 3, PLUGIN_URL, md5, "stub.plugin.Missing", "plugin.jar"));
        assertEquals("[update:true, onDownloadStart, onDownloadCompleted, onInitFail]", calls.toString());
        assertTrue(new File(activity.getDir("adload_plugins", Activity.MODE_PRIVATE), "plugin.jar").exists());
    }

    private List<String> load(PluginInfo info) {
        final List<String> calls = new CopyOnWriteArrayList<>();
        info.load(activity, (PluginLoadCallback) Proxy.newProxyInstance(PluginLoadCallback.class.getClassLoader(),
                new Class<?>[]{PluginLoadCallback.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("onUpdate")) {
                        calls.add("update:" + args[0]);
                    } else if (name.equals("onInitSuccess")) {
                        calls.add("initSuccess:" + ((AdPlugin) args[0]).getName());
                    } else if (!name.equals("onDownloadProgress")) {
                        calls.add(name);
                    }
                    return null;
                }));
        AndroidSystem.idleUntil(() -> calls.stream().anyMatch(call -> call.matches("initSuccess.*|onInitFail|onDownloadFail")));
        return calls;
    }
}
