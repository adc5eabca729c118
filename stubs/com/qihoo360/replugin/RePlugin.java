// Stand-in for the RePlugin framework's RePlugin class, which is not served by any registry.
// It only keeps the two contexts that the host hands over when it loads the plug-in.
package com.qihoo360.replugin;

import android.content.Context;

public class RePlugin {
    private static Context sHostContext;
    private static Context sPluginContext;

    /** Called by the host when it loads the plug-in. */
    public static void attach(Context hostContext, Context pluginContext) {
        sHostContext = hostContext;
        sPluginContext = pluginContext;
    }

    public static Context getHostContext() {
        return sHostContext;
    }

    public static Context getPluginContext() {
        return sPluginContext;
    }
}
