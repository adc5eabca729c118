package cc.sylerel.framework.util;

import android.content.Context;

/**
 * Looks resources up by name in the given context's package, so the plug-in needs no R class.
 */
public class ResourcesUtil {
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
