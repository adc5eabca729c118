/*
 * Exercises PublicImpl through the entry points the host calls: init and login data, online and
 * offline push payloads, vendor pass-through messages and tips. Each test checks the resulting
 * notifications, float-ball dot, dialogs, started activities and requests recorded by
 * SdkBackendStub. Requests go out in the background, so checks on them wait with settle until the
 * expected report type or event name arrives. Checks that something was not sent wait the fixed
 * settle first. Helpers build the JSON payloads and turn recorded requests into lists of push
 * report types and event names.
 */
package cc.sylerel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.SharePreferencesHelper;

import com.sylerel.FloatBallOperateCls;
import com.sylerel.push.RaltatoAlertDailog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PublicImplTest extends PluginTestBase {
    private static final long HOUR = 3600 * 1000L;

    private List<String> reportTypes() {
        List<String> types = new ArrayList<>();
        for (Map<String, String> push : received("push")) {
            types.add(push.get("type"));
        }
        return types;
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (Map<String, String> event : received("event")) {
            names.add(event.get("event"));
        }
        return names;
    }

    private List<String> shownTexts() {
        return texts(host.findViewById(android.R.id.content));
    }

    private void login(boolean notificationsOn) throws Exception {
        setNotifications(notificationsOn);
        // open_msg 1 enables the notification prompt, and loginSuccess with state 1 stores the
        // user. With notificationsOn false the prompt appears unless one was shown less than two
        // days ago.
        plugin.initSuccessData("{\"data\":{\"open_msg\":1}}");
        plugin.loginSuccess("{\"state\":1,\"data\":{\"user_id\":\"u1\",\"token\":\"t1\",\"username\":\"name1\",\"sdk_token\":\"s1\"}}");
    }

    private void setPromptShownAgo(String value) {
        // The stored value is the time in milliseconds the prompt was last shown, kept as a
        // string.
        SharePreferencesHelper.getInstance().setCommonPreferences(app, 0, "data", "pushOppoVivoDialogLog", value);
    }

    private void onlinePush(int msgId, String extra) throws Exception {
        // extra is spliced in as further top-level fields, so it must start with a comma, as in
        // ",\"is_gift\":1".
        plugin.sdkPushOnlineOnSuccess("{\"is_email\":1" + extra + ",\"push\":{\"msgId\":" + msgId
                + ",\"title\":\"Title\",\"desc\":\"Text\",\"url_notice\":\"https://notice.example/7\"}}");
    }

    private JSONObject offline(int type, long start, long end) throws Exception {
        return new JSONObject().put("msgId", 21).put("title", "Offline").put("desc", "Come back")
                .put("offline_type", type).put("offline_time", start).put("offline_end_time", end);
    }

    private void offlinePush(JSONObject... messages) throws Exception {
        // Offline messages arrive as a JSON array through sdkPushOnlineOnFail.
        plugin.sdkPushOnlineOnFail(new JSONArray(java.util.Arrays.asList(messages)).toString());
    }

    @Test
    public void initChannelPutsTheFloatBallWithAHiddenDotOnTheHostActivity() {
        assertEquals(List.of("SDK"), shownTexts());
        assertFalse(FloatBallOperateCls.getInstance().isShowDot());
    }

    @Test
    public void initSuccessDataSendsThePushAndTipsBroadcastsToTheHost() throws Exception {
        plugin.initSuccessData("{\"data\":{\"open_msg\":1}}");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("dkmsdk.action.ON_START", sent.get(0).getAction());
        // Both broadcasts carry explicit components, so each goes to one named receiver class in
        // the host, push first and tips second.
        assertEquals("com.obbenex.sdk.plugin.push.BootCompletedReceiver", sent.get(0).getComponent().getClassName());
        assertEquals("dkmsdk.action.ON_TIPS_START", sent.get(1).getAction());
        assertEquals("com.obbenex.sdk.plugin.tips.TipsBroadcastReceiver", sent.get(1).getComponent().getClassName());
    }

    @Test
    public void loginStoresTheUserAndItsPromptOpensTheNotificationSettings() throws Exception {
        login(false);
        assertEquals("u1", AkSDKConfig.sUid);
        assertEquals("t1", AkSDKConfig.sToken);
        assertEquals("s1", AkSDKConfig.sSdkToken);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof RaltatoAlertDailog);
        // alert_ok opens the system notification settings and closes the prompt. The click event
        // reaches the back end only later, hence the settle.
        prompt.findViewById(ResourcesUtil.getViewID(app, "alert_ok")).performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(prompt.isShowing());
        settle(() -> events().contains("push_notification_dialog_click_open"));
    }

    @Test
    public void loginPromptComesBackAfterTwoDaysOnly() throws Exception {
        // 47 hours ago is under the two-day gap, so no prompt appears; 48 hours ago is enough,
        // which puts the limit between the two.
        setPromptShownAgo("" + (System.currentTimeMillis() - 47 * HOUR));
        login(false);
        assertNull(ShadowDialog.getLatestDialog());
        // A value that does not parse as a time suppresses the prompt rather than allowing it.
        setPromptShownAgo("not a time");
        login(false);
        assertNull(ShadowDialog.getLatestDialog());
        setPromptShownAgo("" + (System.currentTimeMillis() - 48 * HOUR));
        login(false);
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginWithNotificationsOnAfterAPromptTracksTheEvent() throws Exception {
        // A stored time of 1 means a prompt was shown long ago. With notifications now on, no
        // prompt is shown, but the open-after-prompt event is tracked.
        setPromptShownAgo("1");
        login(true);
        assertNull(ShadowDialog.getLatestDialog());
        settle(() -> events().contains("open_push_notification_show_with_dialog"));
    }

    @Test
    public void noPromptWithoutOpenMsgOrWithoutUserId() throws Exception {
        setNotifications(false);
        plugin.initSuccessData("{\"data\":{\"open_msg\":0}}");
        // open_msg 0 blocks the prompt even with notifications off. In the second login the
        // missing user_id blocks it, although open_msg is 1.
        plugin.loginSuccess("{\"state\":1,\"data\":{\"user_id\":\"u1\",\"token\":\"t1\"}}");
        assertNull(ShadowDialog.getLatestDialog());
        plugin.initSuccessData("{\"data\":{\"open_msg\":1}}");
        plugin.loginSuccess("{\"state\":1,\"data\":{\"token\":\"t1\"}}");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlinePushPostsReportsAndShowsTheDot() throws Exception {
        onlinePush(7, "");
        Notification notification = posted().get(0);
        assertEquals("Title", shadowOf(notification).getContentTitle().toString());
        assertEquals("Text", shadowOf(notification).getContentText().toString());
        assertTrue(FloatBallOperateCls.getInstance().isShowDot());
        // An online push is reported with type 1, and showing the dot sends float_red_point_show.
        settle(() -> reportTypes().contains("1") && events().contains("float_red_point_show"));
        assertEquals("7", received("push").get(0).get("msg_id"));
    }

    @Test
    public void onlinePushRules() throws Exception {
        plugin.sdkPushOnlineOnSuccess("{\"push\":{\"msgId\":1,\"push_time\":3}}");
        // push_time is in minutes: 3 gives 180000 ms, and 0 falls back to 5 minutes, 300000 ms.
        assertEquals(3 * 60 * 1000L, plugin.periodTime);
        plugin.sdkPushOnlineOnSuccess("{\"push\":{\"msgId\":1,\"push_time\":0}}");
        assertEquals(5 * 60 * 1000L, plugin.periodTime);

        int before = posted().size();
        // msgId 0 posts no notification, and the loop below checks that it sends no push report
        // either.
        onlinePush(0, "");
        assertEquals(before, posted().size());

        onlinePush(8, ",\"is_gift\":1");
        settle(() -> events().contains("float_red_point_show"));
        settle();
        // Across all calls so far exactly one event, float_red_point_show, reaches the back end.
        assertEquals(1, events().size());
        for (Map<String, String> push : received("push")) {
            assertFalse(push.get("msg_id").equals("0"));
        }

        // The dot is cleared first, so the check below shows that an online push in the background
        // does not turn it on.
        FloatBallOperateCls.getInstance().setDotVis(false, null);
        setBackground(true);
        onlinePush(9, "");
        assertFalse(FloatBallOperateCls.getInstance().isShowDot());
    }

    @Test
    public void offlinePushIsPostedInTheBackground() throws Exception {
        setBackground(true);
        long now = System.currentTimeMillis();
        JSONObject first = offline(1, now - HOUR, now + HOUR);
        JSONObject second = offline(1, now - HOUR, now + HOUR).put("msgId", 22);
        offlinePush(first, second);
        assertEquals("Offline", shadowOf(posted().get(0)).getContentTitle().toString());
        assertEquals(2, posted().size());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        offlinePush(first, second);
        // Reposting the same two msgIds on the same day posts nothing, even after the earlier
        // notifications were cancelled.
        assertEquals("each message once a day", 0, posted().size());
    }

    @Test
    public void offlineTypesAndTheirWindows() throws Exception {
        long now = System.currentTimeMillis();
        long day = 24 * HOUR;
        offlinePush(offline(1, now - HOUR, now + HOUR));
        // Type 1 uses an absolute window from offline_time to offline_end_time. Even inside it,
        // nothing is posted in the foreground.
        assertEquals("not in the foreground", 0, posted().size());

        setBackground(true);
        // None of these post: a type 1 window already over, a type 1 with end 0, a type 4 inside
        // its window, and a type 2 for the next weekday. For the weekday, today's 7 (Sunday) gives
        // 7 % 7 + 1 = 1, Monday.
        offlinePush(offline(1, now - 2 * HOUR, now - HOUR), offline(1, now - HOUR, 0),
                offline(2, 0, day).put("offline_week", PublicImpl.getWeekOfDate(now) % 7 + 1),
                offline(4, now - HOUR, now + HOUR));
        assertEquals(0, posted().size());

        // With today's weekday the type 2 message posts, and a second call on the same day does
        // not.
        offlinePush(offline(2, 0, day).put("offline_week", PublicImpl.getWeekOfDate(now)));
        assertEquals(1, posted().size());
        offlinePush(offline(2, 0, day).put("offline_week", PublicImpl.getWeekOfDate(now)));
        assertEquals("once a day", 1, posted().size());

        // A zone whose date differs from UTC's right now: its midnight is not UTC's.
        TimeZone utc = TimeZone.getDefault();
        // now % day is the UTC time of day. Past noon UTC, GMT+14 is already on the next date,
        // e.g. 13:00 becomes 03:00. Before noon, GMT-12 is still on the previous date, e.g. 11:00
        // becomes 23:00. Either way the local date differs from UTC's.
        boolean lateUtc = (now % day) >= day / 2;
        TimeZone.setDefault(TimeZone.getTimeZone(lateUtc ? "GMT+14:00" : "GMT-12:00"));
        try {
            // msgId 22 has not been used by this test, so only the type 3 window, taken in the
            // changed default zone, decides whether a second notification is posted.
            offlinePush(offline(3, 0, day).put("msgId", 22));
            assertEquals(2, posted().size());
        } finally {
            TimeZone.setDefault(utc);
        }
    }

    @Test
    public void weekdaysRunFromMondayOneToSundaySeven() {
        Calendar monday = Calendar.getInstance();
        // The date set is a Monday; adding six days reaches the Sunday, which is numbered 7.
        monday.set(2026, Calendar.DECEMBER, 14, 12, 0);
        assertEquals(1, PublicImpl.getWeekOfDate(monday.getTimeInMillis()));
        monday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(7, PublicImpl.getWeekOfDate(monday.getTimeInMillis()));
    }

    @Test
    public void backgroundMeansNotVisibleOrLocked() {
        setBackground(false);
        assertFalse(PublicImpl.isBackground(app));
        setBackground(true);
        assertTrue(PublicImpl.isBackground(app));
        setBackground(false);
        // A locked screen counts as background even while the process is in the foreground.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        assertTrue(PublicImpl.isBackground(app));
    }

    private void passThroughOpensTheUrl(String call, String type) throws Exception {
        // Vendor methods take the message itself, not wrapped in push, and open url_game directly.
        PublicImpl.class.getMethod(call, String.class).invoke(plugin,
                "{\"msgId\":5,\"title\":\"T\",\"url_game\":\"https://game.example/5\"}");
        settle(() -> reportTypes().contains(type));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://game.example/5", opened.getDataString());
    }

    @Test
    public void huaweiPassThroughReportsType3AndOpensTheUrl() throws Exception {
        passThroughOpensTheUrl("sdkHuaweiPushData", "3");
    }

    @Test
    public void xiaomiPassThroughReportsType2AndOpensTheUrl() throws Exception {
        passThroughOpensTheUrl("sdkXioamiPushData", "2");
    }

    @Test
    public void vivoPassThroughReportsType22AndOpensTheUrl() throws Exception {
        passThroughOpensTheUrl("sdkVivoPushData", "22");
    }

    @Test
    public void passThroughWithoutMsgIdHuaweiDropsXiaomiStillReports() throws Exception {
        // Without msgId the Huawei message sends no report, while the Xiaomi one still reports
        // type 2 with msg_id 0.
        plugin.sdkHuaweiPushData("{\"title\":\"T\"}");
        plugin.sdkXioamiPushData("{\"title\":\"T\"}");
        settle(() -> reportTypes().contains("2"));
        // The extra fixed settle gives a late Huawei report time to arrive before checking that
        // only one report exists.
        settle();
        assertEquals(List.of("2"), reportTypes());
        assertEquals("0", received("push").get(0).get("msg_id"));
    }

    @Test
    public void tappingANotificationOpensItsUrlAndEndsThePushTiming() throws Exception {
        onlinePush(7, "");
        // Sending the content intent is what a tap does. The timing event's name ends in the
        // message id 7.
        posted().get(0).contentIntent.send();
        settle(() -> events().contains("push_msg_notify_time_7"));
        assertEquals("https://notice.example/7", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void tappingTheFloatBallHidesTheDotAndEndsItsTiming() throws Exception {
        onlinePush(7, "");
        // The float ball is found by its label SDK, the only text initChannel puts on screen.
        viewWithText(host.findViewById(android.R.id.content), "SDK").performClick();
        assertFalse(FloatBallOperateCls.getInstance().isShowDot());
        settle(() -> events().contains("red_point_time_floatBall"));
    }

    @Test
    public void tipsShowTheBarTheBubbleAndReport() throws Exception {
        plugin.sdkTipsonline("{\"is_gift\":1,\"tips\":{\"msg_id\":3,\"content\":\"Tip\",\"show_time\":5},"
                + "\"bubbles\":{\"msg_id\":4,\"content\":\"Bubble\"}}");
        // The tip bar shows its content with a × close mark, the bubble shows its own content, and
        // the tip report has type 11.
        assertTrue(shownTexts().containsAll(List.of("Tip", "×", "Bubble")));
        assertTrue(FloatBallOperateCls.getInstance().isShowDot());
        settle(() -> reportTypes().contains("11"));
    }

    @Test
    public void tipsRules() throws Exception {
        // A tip with msg_id 0 and a bubble without content show nothing, while an email_bubble
        // needs no msg_id and shows its content. In the background neither tip nor bubble appears,
        // and none of these calls sends a push report.
        plugin.sdkTipsonline("{\"tips\":{\"msg_id\":0,\"content\":\"Tip\"},\"bubbles\":{\"msg_id\":4}}");
        assertEquals(List.of("SDK"), shownTexts());
        plugin.sdkTipsonline("{\"email_bubble\":{\"content\":\"Mail\"}}");
        assertEquals(List.of("SDK", "Mail"), shownTexts());
        setBackground(true);
        plugin.sdkTipsonline("{\"tips\":{\"msg_id\":3,\"content\":\"Tip\"},\"bubbles\":{\"msg_id\":4,\"content\":\"B\"}}");
        assertEquals(List.of("SDK", "Mail"), shownTexts());
        settle();
        assertTrue(received("push").isEmpty());
    }
}
