/*
 * Singleton that, on initSystem, loads key/value settings from a properties asset into
 * AvengerConfig's local map and registers a NetWorkNatPluginSDK and a DataSdkPluginSdk in an
 * EnumMap. The asset is read again on each call until one read succeeds. Plugins are created only
 * while the map is empty, so a later initSystem after onDestory builds fresh ones. Each call hands
 * the current application context to every plugin. initSystem, obtainPlugin and onDestory share
 * the instance lock.
 */
package cn.draritro.apm.vision;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.networknat.NetWorkNatPluginSDK;
import cn.draritro.data.DataSdkPluginSdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;

/**
 * Plugin host of the APM library. initSystem reads the local config from the app's assets and
 * creates each plugin once; later calls only refresh the context.
 */
public class Avenger {

    private static final String LOCAL_CONFIG = "avenger_local_local.properties";

    /**
     * Collector paths that the system property overseasdk.server (a base URL) replaces, each
     * '|'-separated entry by that URL.
     */
    private static final String[] SERVER_KEYS = {"Network_sdk_http_path", "Network_sdk_ip_path",
            "DataSDK_Inside_Http_Path", "DataSDK_Outside_Http_Path"};

    private static final Avenger instance = new Avenger();

    private final AvengerConfig avengerConfig = new AvengerConfig();

    private final Map<AvengerConfig.AvengerSubPlugin, BasePlugin> plugins =
            new EnumMap<AvengerConfig.AvengerSubPlugin, BasePlugin>(AvengerConfig.AvengerSubPlugin.class);

    private Context mContext;

    private Avenger() {
    }

    public static Avenger getInstance() {
        return instance;
    }

    public synchronized void initSystem(Context context) {
        // Only the application context is kept, so a passed Activity is not held by this
        // singleton. It must be set first because loadLocalConfig opens the asset through it.
        mContext = context.getApplicationContext();
        if (!avengerConfig.isInited()) {
            loadLocalConfig();
        }
        if (plugins.isEmpty()) {
            plugins.put(AvengerConfig.AvengerSubPlugin.NetWorkNat, new NetWorkNatPluginSDK());
            plugins.put(AvengerConfig.AvengerSubPlugin.DataSDK, new DataSdkPluginSdk());
        }
        for (BasePlugin plugin : plugins.values()) {
            plugin.mContext = mContext;
        }
    }

    private void loadLocalConfig() {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = mContext.getAssets().open(LOCAL_CONFIG);
            properties.load(in);
        } catch (IOException e) {
            JLog.e(this, "Avenger", LOCAL_CONFIG + " can't be read", e);
            // Returning before setInited leaves isInited false, so the next initSystem tries the
            // asset again and nothing is put into the map.
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Map<String, String> map = avengerConfig.getLocalMap();
        for (String key : properties.stringPropertyNames()) {
            // Values are trimmed before storing. Keys keep the file's spelling.
            map.put(key, properties.getProperty(key).trim());
        }
        String server = System.getProperty("overseasdk.server");
        if (!TextUtils.isEmpty(server)) {
            for (String key : SERVER_KEYS) {
                String value = map.get(key);
                // Example: a value "a|b" with server S has each run of non-'|' characters
                // replaced, giving "S|S". An absent or empty value becomes just S.
                // quoteReplacement keeps any '$' or '\' in the URL literal.
                map.put(key, TextUtils.isEmpty(value) ? server
                        : value.replaceAll("[^|]+", Matcher.quoteReplacement(server)));
            }
        }
        // Set only after the map is fully filled, including the server overrides.
        avengerConfig.setInited(true);
    }

    public AvengerConfig getAvengerConfig() {
        return avengerConfig;
    }

    /**
     * null before initSystem.
     */
    public synchronized BasePlugin obtainPlugin(AvengerConfig.AvengerSubPlugin plugin) {
        return plugins.get(plugin);
    }

    /**
     * Each plugin's onDestroy runs before the map is cleared. The loaded config stays inited, so a
     * later initSystem reuses it and only recreates plugins.
     */
    public synchronized void onDestory() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
        plugins.clear();
    }
}
