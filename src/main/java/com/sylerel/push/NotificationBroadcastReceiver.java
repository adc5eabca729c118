/*
 * Handles a tap on a notification posted by NotifyUtils. It ignores other actions and intents
 * without a bean, then reports the time since the push was stored. Next it opens the first
 * non-empty of the notice, game and download URLs, or the host's launch activity when all three
 * are empty.
 */
package com.sylerel.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.sylerel.framework.util.AkRePlugin;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.publicclass.calctime.TimeDifferenceCls;

import com.sylerel.model.PushBean;

/**
 * A tapped push: opens its notice, game or download URL in a browser, else starts the host app.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"notification_clicked".equals(intent.getAction())) {
            return;
        }
        PushBean bean = (PushBean) intent.getSerializableExtra("pushbean");
        if (bean == null) {
            return;
        }
        // The elapsed time is reported only if a start for this message id was stored with flag 1.
        TimeDifferenceCls.calcPushMsgNotifyTime(0, bean.getMessageID() + "");
        String url = bean.getH5NoticeUrl();
        if (StringUtil.isEmpty(url)) {
            url = bean.getH5GameUrl();
        }
        if (StringUtil.isEmpty(url)) {
            url = bean.getGameDownLoadUrl();
        }
        Context host = AkRePlugin.getHostContext();
        Intent open = StringUtil.isEmpty(url)
                ? host.getPackageManager().getLaunchIntentForPackage(host.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // getLaunchIntentForPackage returns null when the host has no launcher activity, and then
        // nothing opens.
        if (open != null) {
            // This flag is needed because a receiver's context is not an Activity.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        }
    }
}
