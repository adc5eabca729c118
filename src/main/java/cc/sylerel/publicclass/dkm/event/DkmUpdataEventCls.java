/*
 * Sends named events through dkmHttp.SdkEvent together with the current AkSDKConfig.sUid.
 * trackEventForParam wraps one key-value pair for trackEvent. Sending is fire-and-forget: a
 * failure is only logged and never retried.
 */
package cc.sylerel.publicclass.dkm.event;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.dkmHttp;

/**
 * Sends the plug-in's events to the SDK's back end.
 */
public class DkmUpdataEventCls {

    /** params may be null. */
    public static void trackEvent(final String event, Map<String, String> params) {
        // sUid is read at the moment of the call. Before login it is null and goes out as an empty
        // uid.
        dkmHttp.SdkEvent(event, AkSDKConfig.sUid, params, new dkmHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
            }

            @Override
            public void onFail(JSONObject json) {
                AKLogUtil.d("trackEvent " + event + " not sent");
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * For example, ("red_point_time_floatBall", "ext1", "1500") posts the form
     * event=red_point_time_floatBall&ext1=1500&uid=… with its keys sorted.
     */
    public static void trackEventForParam(String event, String key, String value) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put(key, value);
        trackEvent(event, params);
    }
}
