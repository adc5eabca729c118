/*
 * Drives the plug-in from a JSON script named by the calls system property and prints what a user
 * or the host would see. Each entry is one action: a PublicImpl method called by name with its
 * json as a string, a background or notifications switch, a real-name submission, or a tap on the
 * latest notification, the float ball or the latest prompt's button. After setup and after each
 * entry, report prints only what is new since the last report, using the counters and the last
 * dialog kept in the fields.
 */
package cc.sylerel.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;

import cc.sylerel.framework.util.ResourcesUtil;

import com.sylerel.FloatBallOperateCls;
import com.sylerel.push.DkmNewAuthDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the game host for the calls in -Dcalls (a JSON array) and prints, after each,
 * what a user or the host would see. Run: mvn -q test -Dtest=HostExample -Dcalls=example/calls.json
 */
public class HostExample extends PluginTestBase {
    /**
     * These count the broadcasts and toasts that report has already printed, so each report prints
     * only later ones.
     */
    private int broadcasts, toasts;
    private final List<Notification> notifications = new ArrayList<>();
    private Dialog dialog;

    @Test
    public void playTheHost() throws Exception {
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))), "UTF-8"));
        System.out.println("== initChannel");
        report();
        for (int i = 0; i < calls.length(); i++) {
            JSONObject entry = calls.getJSONObject(i);
            System.out.println("== " + entry);
            if (entry.has("call")) {
                // Reflection lets the script name any public PublicImpl method that takes one
                // String; an unknown name throws NoSuchMethodException and ends the run. The json
                // value goes through toString, so an object or array in the script arrives as its
                // JSON text.
                PublicImpl.class.getMethod(entry.getString("call"), String.class).invoke(plugin, entry.get("json").toString());
            } else if (entry.has("background")) {
                setBackground(entry.getBoolean("background"));
            } else if (entry.has("notifications")) {
                setNotifications(entry.getBoolean("notifications"));
            } else if (entry.has("auth")) {
                auth(entry.getJSONObject("auth"));
            } else if (entry.getString("tap").equals("notification")) {
                notifications.get(notifications.size() - 1).contentIntent.send();
            } else if (entry.getString("tap").equals("float_ball")) {
                viewWithText(host.findViewById(android.R.id.content), "SDK").performClick();
            } else {
                // Any tap value other than notification and float_ball lands here: prompt_ok taps
                // alert_ok, and every other value taps alert_cancel on the latest dialog.
                String button = entry.getString("tap").equals("prompt_ok") ? "alert_ok" : "alert_cancel";
                ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getViewID(app, button)).performClick();
            }
            report();
        }
    }

    private void auth(JSONObject auth) {
        DkmNewAuthDialog authDialog = new DkmNewAuthDialog(host, "实名认证", "根据国家规定，请填写真实姓名和身份证号码",
                android.R.drawable.ic_menu_send, android.R.drawable.ic_menu_close_clear_cancel);
        authDialog.show();
        // A missing name or idcard becomes an empty string through optString. Setting decline to
        // true taps the negative button instead of submitting.
        submit(authDialog, auth.optString("name"), auth.optString("idcard"),
                auth.optBoolean("decline") ? "btn_dialog_negative" : "btn_dialog_positive");
    }

    /** The back end's stand-in prints each request that it receives while the answers come in. */
    private void report() throws InterruptedException {
        // Three settle rounds of about 300 ms each give chained background requests and their
        // answers time to land before anything is printed.
        for (int i = 0; i < 3; i++) {
            settle();
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) {
            System.out.println("  broadcast: " + sent.get(broadcasts).getAction() + " -> " + sent.get(broadcasts).getComponent().getClassName());
        }
        // Notifications are compared with those already listed, so only newly posted ones are
        // printed.
        for (Notification n : posted()) {
            if (!notifications.contains(n)) {
                notifications.add(n);
                System.out.println("  notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
            }
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only a dialog different from the last one printed is reported, so a prompt left open
        // across several entries is printed once.
        if (latest != null && latest != dialog) {
            dialog = latest;
            System.out.println("  dialog shown: " + texts(latest.getWindow().getDecorView()));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity consumes the queue, so draining it here leaves nothing for a
        // later report to print twice.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  activity started: " + started.getAction() + " " + started.getData());
        }
        System.out.println("  screen: dot " + (FloatBallOperateCls.getInstance().isShowDot() ? "shown" : "hidden")
                + ", texts " + texts(host.findViewById(android.R.id.content)));
    }
}
