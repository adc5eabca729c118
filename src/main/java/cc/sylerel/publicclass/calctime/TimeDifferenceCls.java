package cc.sylerel.publicclass.calctime;

import cc.sylerel.framework.util.AkRePlugin;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.publicclass.dkm.event.DkmUpdataEventCls;

/**
 * Times how long a shown thing waits until it is used: flag 1 stores the start, flag 0 reports the
 * elapsed milliseconds as an event and forgets the start.
 */
public class TimeDifferenceCls {
    private static final String FILE = "calctime";

    /** key names the shown thing, such as "floatBall" or "pushMsgDialog". */
    public static void calcRedPointTime(String key, int flag) {
        calc("red_point_time", key, flag);
    }

    public static void calcPushMsgNotifyTime(int flag, String msgId) {
        calc("push_msg_notify_time", msgId, flag);
    }

    private static void calc(String event, String key, int flag) {
        SharePreferencesHelper prefs = SharePreferencesHelper.getInstance();
        String name = event + "_" + key;
        if (flag == 1) {
            prefs.setCommonPreferences(AkRePlugin.getHostContext(), 0, FILE, name, "" + System.currentTimeMillis());
            return;
        }
        String start = prefs.getCommonPreferences(AkRePlugin.getHostContext(), 0, FILE, name, "");
        if (flag == 0 && !StringUtil.isEmpty(start)) {
            prefs.setCommonPreferences(AkRePlugin.getHostContext(), 0, FILE, name, "");
            DkmUpdataEventCls.trackEventForParam(event + "_" + key, "ext1",
                    "" + (System.currentTimeMillis() - Long.parseLong(start)));
        }
    }
}
