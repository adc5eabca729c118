/*
 * Sets up each test the way a game host loads the plug-in under Robolectric. It creates a running
 * Activity and gives RePlugin the application as both contexts. The host activity is recorded in
 * HostConfig and registered as the launcher, an SdkBackendStub listens on the port of the
 * configured server URL, and a fresh PublicImpl runs initChannel. The helpers let subclasses wait
 * for asynchronous work, read what was posted, shown or sent to the back end, and switch the
 * background and notification states. The server is stopped after each test so the next one can
 * bind the same port.
 */
package cc.sylerel.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.publicclass.config.HostConfig;

import com.qihoo360.replugin.RePlugin;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkbackend.SdkBackendStub;

/** Plays the game host: loads the plug-in as RePlugin would, with the back end's stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected Application app;
    protected Activity host;
    protected SdkBackendStub backend;
    protected PublicImpl plugin;

    @Before
    public void loadPlugin() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        RePlugin.attach(app, app);
        HostConfig.getInstance().mHostActivity = host;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the launcher filter lets code that asks the package manager for the app's
        // main activity find the host activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(host.getComponentName(), launcher);
        // The stub listens on the port of AK_SERVER_URL so the plug-in's requests reach it. A URL
        // without an explicit port gives -1, which InetSocketAddress rejects.
        backend = new SdkBackendStub(new URL(PlatformConfig.getInstance().getData("AK_SERVER_URL", "")).getPort());
        // sUid is static and survives between tests, so it is cleared before each one to keep a
        // previous login out of the new plug-in.
        AkSDKConfig.sUid = null;
        plugin = new PublicImpl();
        plugin.initChannel();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until done holds, while the back end's answers come in. */
    protected void settle(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, roughly five seconds plus idle time. Each round
        // first idles the main looper, so work posted to it runs before done is checked.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Gives the background requests time to arrive, for checks that nothing was sent. */
    protected void settle() throws InterruptedException {
        // A fixed wait cannot prove nothing was sent, only that nothing arrived within 300 ms.
        // Idling afterwards runs any callbacks already posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Types the real-name dialog's two fields and taps its button named button. */
    protected void submit(Dialog dialog, String name, String idCard, String button) {
        ((EditText) dialog.findViewById(ResourcesUtil.getViewID(app, "et_user_real_name"))).setText(name);
        ((EditText) dialog.findViewById(ResourcesUtil.getViewID(app, "et_user_real_code"))).setText(idCard);
        dialog.findViewById(ResourcesUtil.getViewID(app, button)).performClick();
    }

    /**
     * path is given without its leading slash. requests() hands back a copy, so later requests do
     * not change the list built here.
     */
    protected List<Map<String, String>> received(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : backend.requests()) {
            if (request.get("path").equals("/" + path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The non-empty texts of the visible text views under root, in order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so the walk stops at it. Empty
        // TextViews add nothing.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView) {
            if (((TextView) root).length() > 0) {
                texts.add(((TextView) root).getText().toString());
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Searches depth first and returns the first TextView whose whole text equals text, or null.
     * Unlike texts, it ignores visibility.
     */
    protected static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected void setBackground(boolean background) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        // Replaces the shadow's process list with this package alone: cached importance for
        // background, foreground otherwise. PublicImplTest checks PublicImpl.isBackground against
        // exactly these two settings.
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    protected void setNotifications(boolean enabled) {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(enabled);
    }
}
