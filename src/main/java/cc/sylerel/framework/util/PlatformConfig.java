/*
 * Loads assets/platform.properties from the plug-in's context on the first getInstance call, then
 * answers key lookups from those properties.
 */
package cc.sylerel.framework.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * The plug-in's settings: assets/platform.properties, read once from the plug-in's context.
 */
public class PlatformConfig {
    private static PlatformConfig sInstance;
    private final Properties mData = new Properties();

    private PlatformConfig() {
        try (InputStream in = AkRePlugin.getPluginContext().getAssets().open("platform.properties")) {
            mData.load(in);
        } catch (Exception e) {
            AKLogUtil.e("PlatformConfig", "platform.properties not read: " + e);
        }
    }

    public static synchronized PlatformConfig getInstance() {
        if (sInstance == null) {
            sInstance = new PlatformConfig();
        }
        return sInstance;
    }

    public String getData(String key, String defValue) {
        return mData.getProperty(key, defValue);
    }
}
