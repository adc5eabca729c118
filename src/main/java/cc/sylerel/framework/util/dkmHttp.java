/*
 * Sends form POSTs to the SDK's back end and delivers the replies on the main thread. Each public
 * sender fills a sorted TreeMap body and passes it to post. post runs request on a new thread,
 * parses the reply as JSON and hands the callbacks back through a main-looper Handler. request
 * encodes the body as UTF-8 form data, appends the path to AK_SERVER_URL from PlatformConfig and
 * returns the reply text.
 */
package cc.sylerel.framework.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The client of the SDK's back end. Each request is a form POST to AK_SERVER_URL made off the main
 * thread; its callbacks run on the main thread.
 */
public class dkmHttp {

    /**
     * For each request, post calls exactly one of onSuccess or onFail. It then calls onMessage,
     * only when the reply has a non-empty "msg", and finally onComplete, all on the main thread.
     */
    public interface HttpCallback {
        void onSuccess(JSONObject json);

        void onFail(JSONObject json);

        void onMessage(String message);

        void onComplete();
    }

    /** Reports a push (param holds msg_id and type) for the user; extra may be null. */
    public static void SdkPush(SortedMap<String, String> param, String uid, String userName,
                               Map<String, String> extra, HttpCallback callback) {
        // The copy leaves the caller's map unchanged. Later puts overwrite keys of the same name,
        // so extra wins over param, and uid and username win over both.
        Map<String, String> body = new TreeMap<String, String>(param);
        if (extra != null) {
            body.putAll(extra);
        }
        body.put("uid", uid);
        body.put("username", userName);
        post("push", body, callback);
    }

    /** Asks the back end to verify the user's real name and resident ID number. */
    public static void SdkIdCheck(String userId, String sdkToken, String realName, String idCardNumber,
                                  HttpCallback callback) {
        // In the form body the keys sort as id_card, real_name, sdk_token, user_id.
        Map<String, String> body = new TreeMap<String, String>();
        body.put("user_id", userId);
        body.put("sdk_token", sdkToken);
        body.put("real_name", realName);
        body.put("id_card", idCardNumber);
        post("idcheck", body, callback);
    }

    /** Sends an event of the plug-in; params may be null. */
    public static void SdkEvent(String event, String uid, Map<String, String> params, HttpCallback callback) {
        Map<String, String> body = new TreeMap<String, String>();
        if (params != null) {
            body.putAll(params);
        }
        // These are put after params, so a params entry named event or uid is overwritten.
        body.put("event", event);
        body.put("uid", uid);
        post("event", body, callback);
    }

    private static void post(final String path, final Map<String, String> body, final HttpCallback callback) {
        // The Handler is created on the caller's thread but bound to the main looper, so the
        // callbacks run on the main thread whichever thread calls post.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                // Any failure leaves answer null and is only logged. That covers a network error,
                // an error status thrown by getInputStream, a malformed URL, or a reply that is
                // not a JSON object.
                try {
                    answer = new JSONObject(request(path, body));
                } catch (Exception e) {
                    AKLogUtil.e("dkmHttp", path + " failed: " + e);
                }
                final JSONObject json = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // optInt gives 0 when state is missing or not a number, so only state 1
                        // counts as success. For example, {"state":1,"msg":"ok"} yields onSuccess,
                        // onMessage("ok"), onComplete. A failed request yields onFail(null), then
                        // onComplete.
                        if (json != null && json.optInt("state") == 1) {
                            callback.onSuccess(json);
                        } else {
                            callback.onFail(json);
                        }
                        String msg = json == null ? "" : json.optString("msg");
                        if (!StringUtil.isEmpty(msg)) {
                            callback.onMessage(msg);
                        }
                        callback.onComplete();
                    }
                });
            }
        }).start();
    }

    private static String request(String path, Map<String, String> body) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            // The separator goes before every pair except the first: {event=open, uid=42} becomes
            // event=open&uid=42.
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value, such as uid before login, is sent as an empty value rather than the
            // text "null".
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        // The path is appended as it is, so the configured base needs its own trailing separator.
        // With no setting the base is empty, and new URL fails, which ends in onFail(null).
        String base = PlatformConfig.getInstance().getData("AK_SERVER_URL", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            // Connecting and reading each wait at most 10 seconds before the request fails.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] chunk = new byte[4096];
                // Reads in 4 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
            }
            return buffer.toString("UTF-8");
        } finally {
            // disconnect runs in finally, so the connection is released both on success and after
            // any thrown error.
            conn.disconnect();
        }
    }
}
