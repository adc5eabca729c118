package cc.sylerel.framework.util;

import android.content.Context;

import com.qihoo360.replugin.RePlugin;

public class AkRePlugin {

    /** The host app's context, handed over by RePlugin when it loads the plug-in. */
    public static Context getHostContext() {
        return RePlugin.getHostContext();
    }

    /** The plug-in's own context, whose resources and assets are the plug-in's. */
    public static Context getPluginContext() {
        return RePlugin.getPluginContext();
    }
}
