package cn.midavel.android.adload;

import android.app.Activity;
import android.content.Context;

import cn.midavel.android.adload.callback.PluginLoadCallback;
import cn.midavel.android.adload.store.PluginStore;
import cn.midavel.android.adload.util.Md5Util;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个插件的版本信息：下载、校验 md5 并加载其主类。
 */
public class PluginInfo {

    /** 插件启动 Activity/Service 时放在 Intent 里的广告位 id 与名称 */
    public static final String EXTRA_PLACEMENT_ID = "placementId";
    public static final String EXTRA_NAME = "name";

    private final String placementId;
    private final int serverVersion;
    private final String url;
    private final String md5;
    private final String mainClass;
    private final String filename;

    public PluginInfo(String placementId, int serverVersion, String url, String md5, String mainClass, String filename) {
        this.placementId = placementId;
        this.serverVersion = serverVersion;
        this.url = url;
        this.md5 = md5;
        this.mainClass = mainClass;
        this.filename = filename;
    }

    public String getPlacementId() {
        return placementId;
    }

    // 本地已有 md5 相同的文件则直接加载，否则先下载
    public void load(Activity activity, final PluginLoadCallback callback) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(context.getDir("adload_plugins", Context.MODE_PRIVATE), filename);
                boolean update = !(file.isFile() && md5.equalsIgnoreCase(Md5Util.fileToMd5(file)));
                callback.onUpdate(update);
                if (update && !download(file, callback)) {
                    return;
                }
                AdPlugin plugin;
                try {
                    DexClassLoader loader = new DexClassLoader(file.getPath(),
                            context.getDir("adload_dex", Context.MODE_PRIVATE).getPath(), null, PluginInfo.class.getClassLoader());
                    plugin = (AdPlugin) loader.loadClass(mainClass).newInstance();
                } catch (Exception | LinkageError e) {
                    callback.onInitFail(e.toString());
                    return;
                }
                PluginStore.getInstance(context).save(PluginInfo.this, plugin);
                callback.onInitSuccess(plugin);
            }
        }).start();
    }

    private boolean download(File file, PluginLoadCallback callback) {
        callback.onDownloadStart(this);
        File temp = new File(file.getPath() + ".tmp");
        try {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int total = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    total += count;
                    callback.onDownloadProgress(this, total);
                }
            }
            String fileMd5 = Md5Util.fileToMd5(temp);
            if (!md5.equalsIgnoreCase(fileMd5)) {
                throw new IOException("md5 mismatch: " + fileMd5 + " != " + md5);
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
        } catch (IOException e) {
            temp.delete();
            callback.onDownloadFail(this, e.toString());
            return false;
        }
        // Android 14 起只加载只读的 dex 文件
        file.setReadOnly();
        callback.onDownloadCompleted(this, file.getPath());
        return true;
    }

    public String toJson() {
        try {
            return new JSONObject().put("placementId", placementId).put("sv", serverVersion).put("url", url)
                    .put("md5", md5).put("mainclass", mainClass).put("filename", filename).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PluginInfo fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new PluginInfo(object.getString("placementId"), object.getInt("sv"), object.getString("url"),
                object.getString("md5"), object.getString("mainclass"), object.getString("filename"));
    }
}
