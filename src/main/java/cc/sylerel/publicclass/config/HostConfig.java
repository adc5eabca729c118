package cc.sylerel.publicclass.config;

import android.app.Activity;

public class HostConfig {
    private static final HostConfig INSTANCE = new HostConfig();

    /** The host's current Activity, set by the host. */
    public Activity mHostActivity;

    public static HostConfig getInstance() {
        return INSTANCE;
    }
}
