/*
 * Implements the SDK callback interface for push: it reacts to SDK init and login, turns server
 * payloads into system notifications, tips, bubbles and a floating-ball red dot, and reports
 * online, tips and relayed messages through dkmHttp.SdkPush. initSuccessData must run before
 * loginSuccess, because the open_msg flag it stores in mOpenMsg decides whether loginSuccess runs
 * the notification-permission dialog logic. Online results arrive in sdkPushOnlineOnSuccess and
 * sdkTipsonline, offline schedules in sdkPushOnlineOnFail and then localPush, and relayed payloads
 * in three handlers that broadcast a PushBean to NotificationBroadcastReceiver. Shared state is
 * the static user fields in AkSDKConfig, SharePreferencesHelper records under "data" that stop
 * repeats across restarts, and periodTime, which each push entry overwrites. isBackground gates
 * the UI: offline notifications post only in the background or when locked, while dots, tips and
 * bubbles show only in the foreground.
 */
package cc.sylerel.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import cc.sylerel.AbstractIPublicImpl;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.AkRePlugin;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.publicclass.calctime.TimeDifferenceCls;
import cc.sylerel.publicclass.config.HostConfig;
import cc.sylerel.publicclass.dkm.event.DkmUpdataEventCls;

import com.sylerel.FloatBallOperateCls;
import com.sylerel.GlobalOperateCls;
import com.sylerel.model.PushBean;
import com.sylerel.push.RaltatoAlertDailog;
import com.sylerel.push.NotificationBroadcastReceiver;
import com.sylerel.push.NotifyUtils;
import com.sylerel.tips.TipsManager;
import com.qihoo360.replugin.RePlugin;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicImpl extends AbstractIPublicImpl {

    public static String TAG = "PublicImpl";
    /**
     * Holds open_msg from the last successful initSuccessData parse. It keeps its prior value, 0
     * at construction, when that parse fails, and loginSuccess runs the permission-dialog logic
     * only when it is 1.
     */
    private int mOpenMsg = 0;//	open_msg 是否开启消息通知(1=开启,0=不开启)
    /**
     * Read once when the instance is built, from the "data" preferences with an empty default, so
     * later writes to partner_out are not seen by this instance. The value "1" opens the red-dot
     * and push-timing paths in the same way as partner ID "250".
     */
    final String localPartner_out = SharePreferencesHelper.getInstance()
            .getCommonPreferences(AkRePlugin.getHostContext(), 0, "data", "partner_out", "");


    /*************************************
     * 初始化成功后触发
     *************************************/
    @Override
    public void initSuccessData(String jsObj) throws RemoteException {
        // The open_msg parse has its own try so that a malformed payload does not stop the
        // broadcasts below. optJSONObject returns null when data is missing, and the
        // NullPointerException that follows is caught here.
        try {
            mOpenMsg = new JSONObject(jsObj)
                    .optJSONObject("data").optInt("open_msg", 0);

            AKLogUtil.d(TAG, "mOpenMsg = " + mOpenMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both broadcasts share this try, so an exception raised while building or sending the
        // first one also skips the tips broadcast.
        try {
            Intent intent = new Intent();
            // From API 26 the platform no longer delivers most implicit broadcasts to
            // manifest-registered receivers. The intent is therefore made explicit by naming a
            // receiver class inside the host activity's package. Below 26 only the action is set.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.setComponent(
                        new ComponentName(HostConfig.getInstance().mHostActivity.getPackageName(),
                                "com.obbenex.sdk.plugin.push.BootCompletedReceiver"));
            }
            intent.setAction("dkmsdk.action.ON_START");

            AkRePlugin.getHostContext().sendBroadcast(intent);


            Intent tipsIntent = new Intent();
            if (Build.VERSION.SDK_INT >= 26) {
                tipsIntent.setComponent(
                        new ComponentName(HostConfig.getInstance().mHostActivity.getPackageName(),
                                "com.obbenex.sdk.plugin.tips.TipsBroadcastReceiver"));
            }
            tipsIntent.setAction("dkmsdk.action.ON_TIPS_START");

            AkRePlugin.getHostContext().sendBroadcast(tipsIntent);
            AKLogUtil.d(TAG, "sendBroadcast");

        } catch (Exception e) {
            AKLogUtil.d(TAG, "not error sendBroadcast = " + e.toString());
            e.printStackTrace();

        }
    }

    /*************************************
     * 登录成功后调用
     *************************************/
    @Override
    public void loginSuccess(String jsonObject) throws RemoteException {
        try {
            JSONObject data = new JSONObject(jsonObject);
            // prepare runs before the state check, so it also happens for a login payload whose
            // state is not 1.
            GlobalOperateCls.getInstance().prepare();

            int state = data.optInt("state");
            // Only state 1 copies the user into the static AkSDKConfig fields that the SdkPush
            // reports read later, and user_id fills sUid and sAccount as well as sNewUid.
            // getString throws when user_id or token is missing, and the outer catch then also
            // skips the dialog logic below.
            if (state == 1) {
                JSONObject logindata = data.optJSONObject("data");
                AkSDKConfig.sNewUid = logindata.getString("user_id");
                AkSDKConfig.sUid = AkSDKConfig.sNewUid;
                AkSDKConfig.sAccount = AkSDKConfig.sNewUid;
                AkSDKConfig.sToken = logindata.getString("token");
                AkSDKConfig.sUserName = logindata.optString("username");
                AkSDKConfig.sSdkToken = logindata.optString("sdk_token");

            }
            // Taken once, so the interval test and the stored timestamp below use the same
            // instant.
            final Date mDate = new Date(System.currentTimeMillis());
            // Holds the epoch-millisecond time the permission dialog was last shown, or empty if
            // it has never been shown. The value persists across restarts.
            String pushOppoVivoDialogLog = SharePreferencesHelper.getInstance().getCommonPreferences(AkRePlugin.getHostContext(),
                    0, "data", "pushOppoVivoDialogLog", "");
            // mOpenMsg comes from initSuccessData, so if init has not succeeded first this whole
            // block is skipped.
            if (mOpenMsg == 1) {
                AKLogUtil.d(TAG +
                        isNotificationEnabled(HostConfig.getInstance().mHostActivity));
                if (!isNotificationEnabled(HostConfig.getInstance().mHostActivity)) {
                    // The first time notifications are found disabled, the dialog is shown and the
                    // current time is recorded.
                    if(StringUtil.isEmpty(pushOppoVivoDialogLog)){
                        showOppoVivoTipsDialog();
                        SharePreferencesHelper.getInstance().setCommonPreferences(AkRePlugin.getHostContext(),
                                0, "data", "pushOppoVivoDialogLog",
                                "" + mDate.getTime());
                    } else {
                        try {
                            // Integer division floors to whole days, so the dialog returns only
                            // after at least 48 hours. Shown 47 hours ago gives 169,200,000 /
                            // 86,400,000 = 1 and nothing happens; 50 hours ago gives 2, and the
                            // dialog shows again with a new timestamp. A stored value that is not
                            // a number makes parseLong throw, so the dialog does not return while
                            // that value stays.
                            if ((mDate.getTime() - Long.parseLong(pushOppoVivoDialogLog)) /
                                    MS_OF_DAY >= 2) {
                                showOppoVivoTipsDialog();
                                SharePreferencesHelper.getInstance().setCommonPreferences(AkRePlugin.getHostContext(),
                                        0, "data", "pushOppoVivoDialogLog",
                                        "" + mDate.getTime());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // Notifications are on and a dialog timestamp exists, so the event marks an
                    // enabled state after the dialog was shown at least once. Nothing in this
                    // class clears the timestamp, so the event is sent at each such login.
                    if (!StringUtil.isEmpty(pushOppoVivoDialogLog)){
                        AKLogUtil.d(TAG, "open_push_notification_show_with_dialog");
                        DkmUpdataEventCls.trackEvent("open_push_notification_show_with_dialog", null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void roleUpLevel(String jsonObject) throws RemoteException {
    }

    /*************************************
     * 创建角色后调用
     *************************************/
    @Override
    public void createRole(String jsonObject) throws RemoteException {
    }

    /*************************************
     * 进入游戏后调用
     *************************************/
    @Override
    public void enterGame(String jsonObject) throws RemoteException {
    }

    /**
     * Initialises the floating-ball and global singletons that the red-dot, bubble and login paths
     * in this class call into.
     */
    @Override
    public void initChannel() throws RemoteException {

        //渠道初始化 - 悬浮窗
        FloatBallOperateCls.getInstance().init();
        //渠道初始化 - 全局管理类
        GlobalOperateCls.getInstance().init();
    }

    /**
     * 启动下载
     *
     * @throws RemoteException
     */
    @Override
    public void startDownload(String apkUrl, boolean isShowNotification, int type,
                              int fileSize, String nitifyTitle, String packageName) throws RemoteException {
    }


    /**
     * Handles an online poll result in two independent parts: badge flags that light the
     * floating-ball red dot, then an optional push object that becomes a notification and a type 1
     * report. A parse failure anywhere is caught at the end and skips whatever had not run yet.
     */
    @Override
    public void sdkPushOnlineOnSuccess(final String onSuccessjsonObject) throws RemoteException {
        AKLogUtil.d(TAG, "sdkPushOnlineOnSuccess jsonObject" + onSuccessjsonObject);
        try {
            //上报悬浮窗小角标 - 及时上报
            JSONObject data = new JSONObject(onSuccessjsonObject);

            int is_email = data.optInt("is_email", 0);//邮件
            int is_info = data.optInt("is_info", 0);//资讯
            int is_gift = data.optInt("is_gift", 0);//礼包
            int is_bind = data.optInt("is_bind", 0);//实名
            int is_activity = data.optInt("is_activity", 0);//热门活动
            int is_integral = data.optInt("is_integral", 0);//积分

            // is_info is read and reported but cannot trigger the dot by itself; any one of the
            // other five flags equal to 1 can.
            if (is_email == 1 || is_gift == 1 || is_bind == 1 || is_activity == 1 || is_integral == 1) {
                // The dot is shown only while the app is in the foreground and unlocked. A result
                // that arrives in the background is dropped, not queued.
                boolean isBackGround = isBackground(AkRePlugin.getHostContext().getApplicationContext());
                if (!isBackGround) {
                    AKLogUtil.d(TAG, "显示红点");
                        String AK_PARTNERID = PlatformConfig.getInstance().getData("AK_PARTNERID", "");
                    // A non-empty partner ID must be "250", or partner_out must be "1", for the
                    // dot to show.
                    if (!StringUtil.isEmpty(AK_PARTNERID)) {
                        if (AK_PARTNERID.equals("250") ||
                                "1".equals(localPartner_out)) {
                            try{
                                // The show event and the timing call fire only when isShowDot
                                // reports the dot hidden, so a dot already showing produces no new
                                // event. setDotVis runs in both cases.
                                if(!FloatBallOperateCls.getInstance().isShowDot()){
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("is_email", is_email);
                                    jsonObject.put("is_info", is_info);
                                    jsonObject.put("is_gift", is_gift);
                                    jsonObject.put("is_bind", is_bind);
                                    jsonObject.put("is_activity", is_activity);
                                    jsonObject.put("is_integral", is_integral);
                                    DkmUpdataEventCls.trackEventForParam("float_red_point_show", "ext1", jsonObject.toString());
                                    TimeDifferenceCls.calcRedPointTime("floatBall", 1);
                                }
                                FloatBallOperateCls.getInstance().setDotVis(true, null);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Reached only when the partner ID is empty; the foreground check above
                        // has already passed.
                        AKLogUtil.d("后台不显示悬浮窗红点,等待下一次推送");
                    }
                }
            }

            // The push part runs whatever happened to the dot, since it depends only on the same
            // parsed data.
            JSONObject pushJSONOBject = data.optJSONObject("push");

            if (pushJSONOBject != null) {
                int msgId = pushJSONOBject.optInt("msgId", 0);
                String title = pushJSONOBject.optString("title", "");
                String desc = pushJSONOBject.optString("desc", "");
                int type = pushJSONOBject.optInt("type", 0);
                String h5GameUrl = pushJSONOBject.optString("url_game", "");
                String h5NoticeUrl = pushJSONOBject.optString("url_notice", "");
                String packageName = pushJSONOBject.optString("pkg_name", "");
                String gameDownLoadUrl = pushJSONOBject.optString("game_down_url", "");
                int gameDownLoadType = pushJSONOBject.optInt("game_down_type", 0);
                int gameDownLoadShow = pushJSONOBject.optInt("game_down_show", 0);
                int gameDownLoadClick = pushJSONOBject.optInt("game_down_click", 0);
                // push_time is in minutes: 3 gives periodTime 3 * 60,000 = 180,000 ms. A missing
                // key gives 5, and 0 or a negative value falls back to 300,000 ms.
                int pushtime = pushJSONOBject.optInt("push_time", 5);
                if (pushtime > 0) {
                    this.periodTime = pushtime * MinuteTime;
                } else {
                    this.periodTime = 5 * MinuteTime;
                }
                int size = pushJSONOBject.optInt("size", 0);
                // is_browser is set on the bean only by this handler; the offline and relayed
                // paths do not set it.
                int isBrowser = pushJSONOBject.optInt("is_browser", 0);//	is_browser
                String gameDownLoadTitle = pushJSONOBject.optString("game_down_title", null);// 游戏名称

                final PushBean mPushBean = new PushBean();
                mPushBean.setMessageID(msgId);
                mPushBean.setTitle(title);
                mPushBean.setContent(desc);
                mPushBean.setType(type);
                mPushBean.setH5GameUrl(h5GameUrl);
                mPushBean.setH5NoticeUrl(h5NoticeUrl);
                mPushBean.setPackageName(packageName);
                mPushBean.setGameDownLoadUrl(gameDownLoadUrl);
                mPushBean.setGameDownLoadType(gameDownLoadType);
                mPushBean.setGameDownLoadShow(gameDownLoadShow);
                mPushBean.setGameDownLoadClick(gameDownLoadClick);
                mPushBean.setSize(size);
                mPushBean.setGameDownLoadTitle(gameDownLoadTitle);
                mPushBean.setIsBrowser(isBrowser);
                // msgId 0 means no message, so no notification is posted and no report is sent.
                // Unlike the offline path, this notification is posted without checking
                // isBackground.
                if (msgId != 0) {
                    AKLogUtil.d(TAG, "msgId = " + msgId);

                    AKLogUtil.d(TAG, "setPushMessage = " + mPushBean.toString());
                    setPushMessage(mPushBean);
                    // A TreeMap keeps the report parameters in key order. Type 1 marks an
                    // online-poll message; the relayed handlers use 2, 3 and 22, and tips use 11.
                    final SortedMap<String, String> sdkParam = new TreeMap<String, String>();
                    sdkParam.put("msg_id", msgId + "");
                    sdkParam.put("type", "1");//消息类型 1 发送消息 2 小米收到消息 3 华为收到消息
                    AKLogUtil.d("dkm SdkPush");
                        String AK_PARTNERID = PlatformConfig.getInstance().getData("AK_PARTNERID", "");
                    // Unlike the dot check, this test does not require a non-empty partner ID, so
                    // partner_out "1" alone is enough here.
                    if ("250".equals(AK_PARTNERID) ||
                            "1".equals(localPartner_out)) {
                        TimeDifferenceCls.calcPushMsgNotifyTime(1, msgId + "");
                    }
                    // The callbacks only log, so a failed report is neither retried nor passed
                    // back to the caller.
                    dkmHttp.SdkPush(sdkParam, AkSDKConfig.sUid, AkSDKConfig.sUserName, null,
                            new dkmHttp.HttpCallback() {
                                @Override
                                public void onSuccess(JSONObject json) {
                                    AKLogUtil.d("dkmHttp.SdkPush");
                                }

                                @Override
                                public void onMessage(String message) {

                                }

                                @Override
                                public void onFail(JSONObject json) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One minute in milliseconds, 60,000, the unit for push_time.
     */
    public static final long MinuteTime = 60 * 1000l;
    /**
     * Overwritten by every online push object and every offline entry, so after a batch it holds
     * the last entry's value.
     */
    public long periodTime = 5 * MinuteTime;//5分钟

    /**
     * Walks an offline schedule array and posts each entry at most once per local day for its type
     * and message ID, and only while the app is in the background or locked. A break inside the
     * switch leaves only the switch, so the loop still goes on to the next element.
     */
    private void localPush(JSONArray pushOfflineArrays) {
        for (int i = 0; i < pushOfflineArrays.length(); i++) {
            JSONObject jsonObject = pushOfflineArrays.optJSONObject(i);
            int offLineMsgId = jsonObject.optInt("msgId", 0);
            String offLineTitle = jsonObject.optString("title", "");
            String offLineDesc = jsonObject.optString("desc", "");
            int type_off = jsonObject.optInt("type", 0);
            String offLineH5GameUrl = jsonObject.optString("url_game", "");
            String offLineH5NoticeUrl = jsonObject.optString("url_notice", "");
            String offLinePackageName = jsonObject.optString("pkg_name", "");
            String offLineGameDownLoadUrl = jsonObject.optString("game_down_url", "");
            int offLineGameDownLoadType = jsonObject.optInt("game_down_type", 0);
            int offLineGameDownLoadShow = jsonObject.optInt("game_down_show", 0);
            int offLineGameDownLoadClick = jsonObject.optInt("game_down_click", 0);
            // Applies the same minute rule as sdkPushOnlineOnSuccess, once per entry.
            int offLinePushtime = jsonObject.optInt("push_time", 5);
            if (offLinePushtime > 0) {
                this.periodTime = offLinePushtime * MinuteTime;
            } else {
                this.periodTime = 5 * MinuteTime;
            }
            int offLineSize = jsonObject.optInt("size", 0);
            String offLineGameDownLoadTitle = jsonObject.optString("game_down_title", null);// 游戏名称

            int offLineType = jsonObject.optInt("offline_type", 0); //离线消息类型
            int offlineWeek = jsonObject.optInt("offline_week", 0);//离线周
            // optLong yields 0 for a missing key. Type 1 reads both values as absolute epoch
            // milliseconds, and types 2 and 3 read them as milliseconds after local midnight.
            long offlineTime = jsonObject.optLong("offline_time");// 离线起始时间
            long offlineEndTime = jsonObject.optLong("offline_end_time");//离线结束时间

            Calendar calendar = Calendar.getInstance();

            long current = calendar.getTimeInMillis();

            // Shifts the current instant by the zone's raw offset, floors it to a day boundary,
            // then shifts it back, so it lands on local midnight. Daylight saving is not included.
            // Example in UTC+8: 20:00 UTC is 04:00 local of the next day. Shifting gives 04:00,
            // flooring 00:00 of that day, and subtracting 28,800,000 ms gives 16:00 UTC, which is
            // 00:00 local. The weekly and daily types add offline_time and offline_end_time to
            // this value as milliseconds after midnight.
            long rawOffset = TimeZone.getDefault().getRawOffset();
            long systemCurrentTime = (current + rawOffset) / MS_OF_DAY * MS_OF_DAY - rawOffset;

            // Gives 1 for Monday through 7 for Sunday, matching offline_week.
            int week = getWeekOfDate(current);

            // Built from the current local date without zero padding. Together with the message ID
            // it forms the once-per-day record compared below.
            String year = "" + calendar.get(Calendar.YEAR);
            String month = "" + (calendar.get(Calendar.MONTH) + 1);
            String day = "" + calendar.get(Calendar.DAY_OF_MONTH);

            final PushBean offLinePushBean = new PushBean();
            offLinePushBean.setMessageID(offLineMsgId);
            offLinePushBean.setTitle(offLineTitle);
            offLinePushBean.setContent(offLineDesc);
            offLinePushBean.setType(type_off);
            offLinePushBean.setH5GameUrl(offLineH5GameUrl);
            offLinePushBean.setH5NoticeUrl(offLineH5NoticeUrl);
            offLinePushBean.setPackageName(offLinePackageName);
            offLinePushBean.setGameDownLoadUrl(offLineGameDownLoadUrl);
            offLinePushBean.setGameDownLoadType(offLineGameDownLoadType);
            offLinePushBean.setGameDownLoadShow(offLineGameDownLoadShow);
            offLinePushBean.setGameDownLoadClick(offLineGameDownLoadClick);
            offLinePushBean.setSize(offLineSize);
            offLinePushBean.setGameDownLoadTitle(offLineGameDownLoadTitle);

            switch (offLineType) {
                //指定某一天或某一天的时间段推送
                case 0x01:
                    // The window is exclusive at both ends, so a current time equal to
                    // offline_time or offline_end_time does not post. With offline_end_time
                    // missing, and so 0, nothing posts.
                    if (current > offlineTime && current < offlineEndTime) {
                        String log = SharePreferencesHelper.getInstance()
                                .getCommonPreferences(AkRePlugin.getHostContext(), 0,
                                        "data", "pushOfflineSpecialDayLog" + offLinePushBean.getMessageID(), "");

                        AKLogUtil.d("pushOfflineSpecialDayLog = " + log);
                        // The record is year, month, day and message ID joined with "-", so a
                        // match means this message was already posted today for this offline
                        // type. Each message ID keeps its own record under its own key.
                        if (!StringUtil.isEmpty(log) && log.equals(year+"-"+month+"-"+day+"-"+offLinePushBean.getMessageID())) {
                            AKLogUtil.d("已发送过 pushOfflineSpecialDayLog");
                            break;
                        }

                        // The record is written only after a background post. A call made in the
                        // foreground leaves no record, so a later background call inside the same
                        // window still posts.
                        if (isBackground(AkRePlugin.getHostContext())) {
                            setPushMessage(offLinePushBean);

                            SharePreferencesHelper.getInstance()
                                    .setCommonPreferences(AkRePlugin.getHostContext(), 0,
                                            "data", "pushOfflineSpecialDayLog" + offLinePushBean.getMessageID(), year+"-"+month+"-"+day+"-"+offLinePushBean.getMessageID());

                        }
                    }
                    break;
                //按周推送

                case 0x02:
                    // offline_week 0 or missing disables this type; otherwise only the matching
                    // weekday qualifies. Example: offline_week 3 with offline_time 36,000,000 and
                    // offline_end_time 43,200,000 posts on Wednesday between 10:00 and 12:00 local
                    // time, exclusive.
                    if (offlineWeek > 0 && week == offlineWeek) {
                        long weekOfflineTime = systemCurrentTime + offlineTime;
                        long weekOfflineEndTime = systemCurrentTime + offlineEndTime;
                        if (current > weekOfflineTime && current < weekOfflineEndTime) {
                            // Kept under its own key prefix, so the same message ID scheduled
                            // under another type does not block this one.
                            String log = SharePreferencesHelper.getInstance()
                                    .getCommonPreferences(AkRePlugin.getHostContext(), 0,
                                            "data", "pushOfflineWeekLog" + offLinePushBean.getMessageID(), "");

                            AKLogUtil.d("pushOfflineWeekLog = " + log);

                            if (!StringUtil.isEmpty(log) && log.equals(year+"-"+month+"-"+day+"-"+offLinePushBean.getMessageID())) {
                                AKLogUtil.d("已发送过 pushOfflineWeekLog");
                                break;
                            }

                            if (isBackground(AkRePlugin.getHostContext())) {
                                setPushMessage(offLinePushBean);

                                SharePreferencesHelper.getInstance()
                                        .setCommonPreferences(AkRePlugin.getHostContext(), 0,
                                                "data", "pushOfflineWeekLog" + offLinePushBean.getMessageID(), year+"-"+month+"-"+day+"-"+offLinePushBean.getMessageID());
                            }
                        }
                    }
                    break;
                //每天时间段循环推送
                case 0x03:
                    // Same window as the weekly case, but on every day. With offline_time
                    // 72,000,000 and offline_end_time 75,600,000, a background call between 20:00
                    // and 21:00 local time posts once that day.
                    long dayOfflineTime = systemCurrentTime + offlineTime;
                    long dayOfflineEndTime = systemCurrentTime + offlineEndTime;

                    if (current > dayOfflineTime && current < dayOfflineEndTime) {
                        String log = SharePreferencesHelper.getInstance()
                                .getCommonPreferences(AkRePlugin.getHostContext(), 0,
                                        "data", "pushOfflineDayLog" + offLinePushBean.getMessageID(), "");

                        AKLogUtil.d("pushOfflineDayLog = " + log);

                        if (!StringUtil.isEmpty(log) && log.equals(year+"-"+month+"-"+day+"-"+offLinePushBean.getMessageID())) {
                            AKLogUtil.d("已发送过 pushOfflineDayLog");
                            break;
                        }

                        if (isBackground(AkRePlugin.getHostContext())) {
                            setPushMessage(offLinePushBean);

                            SharePreferencesHelper.getInstance()
                                    .setCommonPreferences(AkRePlugin.getHostContext(), 0,
                                            "data", "pushOfflineDayLog" + offLinePushBean.getMessageID(), year+"-"+month+"-"+day+"-"+offLinePushBean.getMessageID());
                        }
                    }
                    break;
                // Any other offline_type, including 0 for a missing key, is ignored.
                default:
                    break;
            }
        }
    }

    @Override
    public void sdkPushOnlineOnFail(final String onFailjsonObject) throws RemoteException {
        AKLogUtil.d(TAG, "sdkPushOnlineOnFail jsonObject" + onFailjsonObject);
        // The payload is read as a JSON array of offline schedule entries, and an empty string
        // returns before parsing.
        if (StringUtil.isEmpty(onFailjsonObject))
            return;

        try {
            // Only JSONException is caught here, so a payload that is not an array is logged and
            // dropped.
            JSONArray pushOfflineStrArrays = new JSONArray(onFailjsonObject);

            localPush(pushOfflineStrArrays);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /****
     * 华为推送Agent 透传华为消息
     *
     * @param jsonObject
     * @throws RemoteException
     */

    @Override
    public void sdkHuaweiPushData(final String jsonObject) throws RemoteException {
        // Builds the bean from a relayed payload. When msgId is not 0, it hands the bean to
        // NotificationBroadcastReceiver with action notification_clicked instead of posting it
        // through setPushMessage, then sends a type 3 report.
        AKLogUtil.d(TAG, "sdkHuaweiPushData jsonObject" + jsonObject);
        try {
            JSONObject data = new JSONObject(jsonObject);
            if (data != null) {
                int msgId = data.optInt("msgId", 0);
                String title = data.optString("title", "");
                String desc = data.optString("desc", "");
                int type = data.optInt("type", 0);
                String h5GameUrl = data.optString("url_game", "");
                String h5NoticeUrl = data.optString("url_notice", "");
                String packageName = data.optString("pkg_name", "");
                String gameDownLoadUrl = data.optString("game_down_url", "");
                int gameDownLoadType = data.optInt("game_down_type", 0);
                int gameDownLoadShow = data.optInt("game_down_show", 0);
                int gameDownLoadClick = data.optInt("game_down_click", 0);
                int size = data.optInt("size", 0);
                String gameDownLoadTitle = data.optString("game_down_title", null);// 游戏名称

                final PushBean mPushBean = new PushBean();
                mPushBean.setMessageID(msgId);
                mPushBean.setTitle(title);
                mPushBean.setContent(desc);
                mPushBean.setType(type);
                mPushBean.setH5GameUrl(h5GameUrl);
                mPushBean.setH5NoticeUrl(h5NoticeUrl);
                mPushBean.setPackageName(packageName);
                mPushBean.setGameDownLoadUrl(gameDownLoadUrl);
                mPushBean.setGameDownLoadType(gameDownLoadType);
                mPushBean.setGameDownLoadShow(gameDownLoadShow);
                mPushBean.setGameDownLoadClick(gameDownLoadClick);
                mPushBean.setSize(size);
                mPushBean.setGameDownLoadTitle(gameDownLoadTitle);

                if (msgId != 0) {
                    Intent intentClick = new Intent(RePlugin.getPluginContext(), NotificationBroadcastReceiver.class);
                    intentClick.setAction("notification_clicked");
                    // The bean travels as an Intent extra, so PushBean must be Serializable or
                    // Parcelable.
                    intentClick.putExtra("pushbean", mPushBean);
                    RePlugin.getPluginContext().sendBroadcast(intentClick);
                    SortedMap<String, String> sdkParam = new TreeMap<String, String>();
                    sdkParam.put("msg_id", msgId + "");
                    sdkParam.put("type", "3");//消息类型 1 发送消息 2 小米收到消息 3 华为收到消息
                    AKLogUtil.d("huawei SdkPush");
                    dkmHttp.SdkPush(sdkParam, AkSDKConfig.sUid, AkSDKConfig.sUserName, null,
                            new dkmHttp.HttpCallback() {
                                @Override
                                public void onSuccess(JSONObject json) {

                                }

                                @Override
                                public void onMessage(String message) {

                                }

                                @Override
                                public void onFail(JSONObject json) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************************
     * 小米推送Agent 透传小米消息
     *************************************/
    @Override
    public void sdkXioamiPushData(final String jsonObject) throws RemoteException {
        // Same bean and broadcast as the handler above, but with no msgId check, so msgId 0 still
        // sends a type 2 report and the broadcast. Here the report starts before the broadcast.
        AKLogUtil.d(TAG, "sdkXioamiPushData jsonObject" + jsonObject);
        try {
            JSONObject data = new JSONObject(jsonObject);
            int msgId = data.optInt("msgId", 0);
            String title = data.optString("title", "");
            String desc = data.optString("desc", "");
            int type = data.optInt("type", 0);
            String h5GameUrl = data.optString("url_game", "");
            String h5NoticeUrl = data.optString("url_notice", "");
            String packageName = data.optString("pkg_name", "");
            String gameDownLoadUrl = data.optString("game_down_url", "");
            int gameDownLoadType = data.optInt("game_down_type", 0);
            int gameDownLoadShow = data.optInt("game_down_show", 0);
            int gameDownLoadClick = data.optInt("game_down_click", 0);
            int size = data.optInt("size", 0);
            String gameDownLoadTitle = data.optString("game_down_title", null);// 游戏名称

            final PushBean mPushBean = new PushBean();
            mPushBean.setMessageID(msgId);
            mPushBean.setTitle(title);
            mPushBean.setContent(desc);
            mPushBean.setType(type);
            mPushBean.setH5GameUrl(h5GameUrl);
            mPushBean.setH5NoticeUrl(h5NoticeUrl);
            mPushBean.setPackageName(packageName);
            mPushBean.setGameDownLoadUrl(gameDownLoadUrl);
            mPushBean.setGameDownLoadType(gameDownLoadType);
            mPushBean.setGameDownLoadShow(gameDownLoadShow);
            mPushBean.setGameDownLoadClick(gameDownLoadClick);
            mPushBean.setSize(size);
            mPushBean.setGameDownLoadTitle(gameDownLoadTitle);
            final SortedMap<String, String> sdkParam = new TreeMap<String, String>();
            sdkParam.put("msg_id", msgId + "");
            sdkParam.put("type", "2");//消息类型 1 发送消息 2 小米收到消息 3 华为收到消息
            AKLogUtil.d("xiaomi SdkPush");
            dkmHttp.SdkPush(sdkParam, AkSDKConfig.sUid, AkSDKConfig.sUserName, null,
                    new dkmHttp.HttpCallback() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            AKLogUtil.d("xiaomi SdkPush onSuccess");
                        }

                        @Override
                        public void onMessage(String message) {

                        }

                        @Override
                        public void onFail(JSONObject json) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            Intent intentClick = new Intent(RePlugin.getPluginContext(), NotificationBroadcastReceiver.class);
            intentClick.setAction("notification_clicked");
            intentClick.putExtra("pushbean", mPushBean);
            RePlugin.getPluginContext().sendBroadcast(intentClick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************************
     * tips推送
     ************************************/
    @Override
    public void sdkTipsonline(final String jsonObj) throws RemoteException {
        // Handles a tips poll in four parts read from one object: badge flags, a tips banner, a
        // bubble and an email bubble. Each part is skipped when its key is missing, but a parse
        // error ends every later part.
        AKLogUtil.d(TAG, "sdkTipsonline jsonObject" + jsonObj);
        try {
            //上报悬浮窗小角标 - 及时上报
            JSONObject data = new JSONObject(jsonObj);

            int is_email = data.optInt("is_email", 0);//邮件
            int is_info = data.optInt("is_info", 0);//资讯
            int is_gift = data.optInt("is_gift", 0);//礼包
            int is_bind = data.optInt("is_bind", 0);//实名
            int is_activity = data.optInt("is_activity", 0);//热门活动
            int is_integral = data.optInt("is_integral", 0);//积分
            int is_recommend = data.optInt("is_recommend", 0);//游戏推荐

            // is_recommend can trigger the dot but is left out of the tracked payload below.
            if (is_email == 1 || is_gift == 1 || is_bind == 1 || is_activity == 1 || is_integral == 1 || is_recommend == 1) {
                boolean isBackGround = isBackground(AkRePlugin.getHostContext());
                if (!isBackGround) {
                    AKLogUtil.d(TAG, "显示红点");
                        String AK_PARTNERID = PlatformConfig.getInstance().getData("AK_PARTNERID", "");
                    // Unlike the push handler, an empty partner ID here ends without a log.
                    if (!StringUtil.isEmpty(AK_PARTNERID)) {
                        if (AK_PARTNERID.equals("250") ||
                                "1".equals(localPartner_out)
                        ) {
                            try{
                                if(!FloatBallOperateCls.getInstance().isShowDot()){
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("is_email", is_email);
                                    jsonObject.put("is_info", is_info);
                                    jsonObject.put("is_gift", is_gift);
                                    jsonObject.put("is_bind", is_bind);
                                    jsonObject.put("is_activity", is_activity);
                                    jsonObject.put("is_integral", is_integral);
                                    DkmUpdataEventCls.trackEventForParam("float_red_point_show", "ext1", jsonObject.toString());
                                    TimeDifferenceCls.calcRedPointTime("floatBall", 1);
                                }
                                FloatBallOperateCls.getInstance().setDotVis(true, null);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            JSONObject tipsJSONOBject = data.optJSONObject("tips");
            if (tipsJSONOBject != null) {
                // Tips use the key msg_id, not msgId as in push payloads.
                int msgId = tipsJSONOBject.optInt("msg_id", 0);//	msgId
                String content = tipsJSONOBject.optString("content");//	文本
                String tips_url = tipsJSONOBject.optString("tips_url");//	地址
                int show_time = tipsJSONOBject.optInt("show_time", 0);//	时长
                int show_type = tipsJSONOBject.optInt("show_type", 0);
                // tips_effect, tips_close and tips_type default to 1 when missing. Effect and
                // close reach TipsManager as booleans that are true only for exactly 1.
                int tips_effect = tipsJSONOBject.optInt("tips_effect", 1);//	effect 0 没效果 1 有效果
                int tips_close = tipsJSONOBject.optInt("tips_close", 1);//	close 0 没关闭按钮 1 有关闭按钮
                int tips_type = tipsJSONOBject.optInt("tips_type", 1);
                String packageName = tipsJSONOBject.optString("pkg_name", "");//	包名
                String gameDownLoadTitle = tipsJSONOBject.optString("game_down_title", null);// 游戏名称
                int size = tipsJSONOBject.optInt("size", 0);//	size
                boolean isBackGround = isBackground(AkRePlugin.getHostContext());
                // A tip is shown, and reported as type 11, only while in the foreground; a
                // background result is dropped.
                if (msgId != 0 && !isBackGround) {
                    TipsManager.getInstance().showTipsViewForSecond(show_time, content, tips_url, msgId,
                            tips_type, packageName, gameDownLoadTitle, size, tips_effect == 1, tips_close == 1);

                    final SortedMap<String, String> sdkParam = new TreeMap<String, String>();
                    sdkParam.put("msg_id", "" + msgId);
                    sdkParam.put("type", "11");
                    dkmHttp.SdkPush(sdkParam, AkSDKConfig.sUid, AkSDKConfig.sUserName, null,
                            new dkmHttp.HttpCallback() {
                                @Override
                                public void onSuccess(JSONObject json) {
                                    Log.d(TAG, "tips success");
                                }

                                @Override
                                public void onMessage(String message) {

                                }

                                @Override
                                public void onFail(JSONObject json) {
                                    Log.d(TAG, "tips onFail");
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }

            //气泡推送

            boolean isBackGround = isBackground(AkRePlugin.getHostContext());
            // Both bubble kinds reuse this single foreground check.
            JSONObject bubblesJSONOBject = data.optJSONObject("bubbles");

            if (bubblesJSONOBject != null) {
                int msgId = bubblesJSONOBject.optInt("msg_id", 0);
                String content = bubblesJSONOBject.optString("content", "");
                // show_time is in seconds and is passed on as milliseconds, so the default 10
                // becomes 10,000.
                int show_time = bubblesJSONOBject.optInt("show_time", 10); //收起气泡时间
                // A bubble needs a non-zero msg_id, the foreground and non-empty content.
                if( msgId != 0 && !isBackGround && !StringUtil.isEmpty(content) ) {
                    FloatBallOperateCls.getInstance().showBubbleView(content, show_time * 1000, msgId, -1);
                }
            }

            //邮件气泡推送
            JSONObject emailBubbleJSONOBject = data.optJSONObject("email_bubble");
            if (emailBubbleJSONOBject != null) {
                String content = emailBubbleJSONOBject.optString("content", "");
                // Defaults to 5 seconds, passed on as 5,000 ms.
                int show_time = emailBubbleJSONOBject.optInt("show_time", 5); //收起气泡时间

                if( !isBackGround && !StringUtil.isEmpty(content) ) {
                    // The email bubble carries no message ID, so -1 is passed for it, and 0 goes
                    // in the last argument where the plain bubble passes -1.
                    FloatBallOperateCls.getInstance().showBubbleView(content, show_time * 1000, -1, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*************************************
     * vivo透传推送Agent 透传vivo消息
     *************************************/
    @Override
    public void sdkVivoPushData(final String jsonObject) throws RemoteException {
        // Same bean as the other relayed handlers, reported with type 22 and then broadcast, with
        // no msgId check. Failures are also written to the error log.
        try {
            JSONObject pushJSONOBject = new JSONObject(jsonObject);
            int msgId = pushJSONOBject.optInt("msgId", 0);
            String title = pushJSONOBject.optString("title", "");
            String desc = pushJSONOBject.optString("desc", "");
            int type = pushJSONOBject.optInt("type", 0);
            String h5GameUrl = pushJSONOBject.optString("url_game", "");
            String h5NoticeUrl = pushJSONOBject.optString("url_notice", "");
            String packageName = pushJSONOBject.optString("pkg_name", "");
            String gameDownLoadUrl = pushJSONOBject.optString("game_down_url", "");
            int gameDownLoadType = pushJSONOBject.optInt("game_down_type", 0);
            int gameDownLoadShow = pushJSONOBject.optInt("game_down_show", 0);
            int gameDownLoadClick = pushJSONOBject.optInt("game_down_click", 0);
            int size = pushJSONOBject.optInt("size", 0);
            String gameDownLoadTitle = pushJSONOBject.optString("game_down_title", null);// 游戏名称

            final PushBean mPushBean = new PushBean();
            mPushBean.setMessageID(msgId);
            mPushBean.setTitle(title);
            mPushBean.setContent(desc);
            mPushBean.setType(type);
            mPushBean.setH5GameUrl(h5GameUrl);
            mPushBean.setH5NoticeUrl(h5NoticeUrl);
            mPushBean.setPackageName(packageName);
            mPushBean.setGameDownLoadUrl(gameDownLoadUrl);
            mPushBean.setGameDownLoadType(gameDownLoadType);
            mPushBean.setGameDownLoadShow(gameDownLoadShow);
            mPushBean.setGameDownLoadClick(gameDownLoadClick);
            mPushBean.setSize(size);
            mPushBean.setGameDownLoadTitle(gameDownLoadTitle);

            final SortedMap<String, String> sdkParam = new TreeMap<String, String>();
            sdkParam.put("msg_id", msgId + "");
            sdkParam.put("type", "22");//消息类型 22 收到vivo推送
            AKLogUtil.d("vivo SdkPush");
            dkmHttp.SdkPush(sdkParam, AkSDKConfig.sUid, AkSDKConfig.sUserName, null,
                    new dkmHttp.HttpCallback() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            AKLogUtil.d("vivo SdkPush onSuccess");
                        }

                        @Override
                        public void onMessage(String message) {

                        }

                        @Override
                        public void onFail(JSONObject json) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            Intent intentClick = new Intent(RePlugin.getPluginContext(), NotificationBroadcastReceiver.class);
            intentClick.setAction("notification_clicked");
            intentClick.putExtra("pushbean", mPushBean);
            RePlugin.getPluginContext().sendBroadcast(intentClick);
        } catch (Exception e) {
            e.printStackTrace();
            AKLogUtil.e(TAG, "e = " + e.toString());
        }
    }

    @Override
    public void sdkOppoPushData(final String jsonObject) throws RemoteException {
    }

    /******************************************************
     * 展示公告
     ******************************************************/
    @Override
    public void showNotice(String weburl) throws RemoteException {
    }


    /**
     * 判断系统通知开关是否已打开
     *
     * @param context
     * @return
     */
    private boolean isNotificationEnabled(Context context) {
        // Starts false, so a failing check counts as disabled, which in loginSuccess leads to the
        // permission dialog.
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;

    }

    /**
     * One day, 86,400,000 ms, used for the dialog interval and for the local-midnight arithmetic
     * in localPush.
     */
    private static final long MS_OF_DAY = 24 * 3600 * 1000L;

    /**
     * Shows a two-button dialog on the host activity asking the user to enable notifications.
     * calcRedPointTime is called with 1 when the dialog shows and with 0 from either button, and
     * the open button also launches the settings screen. The caller stores the timestamp that
     * limits repeats.
     */
    private void showOppoVivoTipsDialog() {
        TimeDifferenceCls.calcRedPointTime("pushMsgDialog", 1);
        final RaltatoAlertDailog dialog = new RaltatoAlertDailog(HostConfig.getInstance().mHostActivity);
        dialog.replaceResource("温馨提示", "", "立即打开", "取消");
        dialog.setMessage("打开推送可以让您第一时间收到最新活动、最新资讯以及特地为您准备的豪华礼包。\n\n" +
                "打开通知权限后您可以在“这里读取游戏”设置里管理是否接受某类推送。");
        dialog.setDialogListener(new RaltatoAlertDailog.GameDialogListener() {
            @Override
            public void onclick() {
                goToSet();
                DkmUpdataEventCls.trackEvent("push_notification_dialog_click_open", null);
                TimeDifferenceCls.calcRedPointTime("pushMsgDialog", 0);
            }

            @Override
            public void onCencel() {
                DkmUpdataEventCls.trackEvent("push_notification_dialog_click_cancel", null);
                TimeDifferenceCls.calcRedPointTime("pushMsgDialog", 0);
            }
        });
        dialog.setCancelButtonShow(true);
        // Back and outside touches do not dismiss it, so only the two buttons close it, and each
        // records its own event.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Opens the notification settings page for the host package from the host context.
     */
    private void goToSet() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // Lets the start work from a context that is not an Activity, which the platform
            // otherwise rejects. Any failure, such as no activity handling the action, is caught
            // and ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These two extras name the host app to the settings screen by package name and uid.
            intent.putExtra("app_package", HostConfig.getInstance().mHostActivity.getPackageName());
            intent.putExtra("app_uid", HostConfig.getInstance().mHostActivity.getApplicationInfo().uid);
            AkRePlugin.getHostContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the app as in the background when its process, matched by a process name equal to the
     * package name, has neither foreground nor visible importance, or when the keyguard restricts
     * input. If no matching process is listed, it returns false and callers act as if the app is
     * in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(
                Context.KEYGUARD_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (TextUtils.equals(appProcess.processName, context.getPackageName())) {
                // 既不在前台也不可见即视为后台
                boolean isBackground = appProcess.importance !=
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance !=
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                // Checked only after the process match, so a locked screen counts as background
                // even at foreground importance.
                boolean isLockedState = mKeyguardManager.
                        inKeyguardRestrictedInputMode();

                return isBackground || isLockedState;
            }
        }
        return false;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK in the default time zone, where Sunday is 1 and Saturday is 7, to
     * Monday 1 through Sunday 7. Example: Wednesday gives 4, w becomes 3, and weekDays[3] is 3;
     * Sunday gives 1, w becomes 0, and weekDays[0] is 7.
     */
    public static int getWeekOfDate(long timeInMillis) {
        int[] weekDays = {7, 1, 2, 3, 4, 5, 6};
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    /**
     * Posting point for online and offline messages. Message ID 0 is logged and dropped, and any
     * other ID goes to NotifyUtils with the plugin context.
     */
    public void setPushMessage(PushBean pushbean) {
        if (pushbean.getMessageID() == 0) {
            AKLogUtil.d(TAG, "消息为空");
        } else {
            NotifyUtils.sendNotification(RePlugin.getPluginContext(), pushbean);
        }
    }

}
