/*
 * Checks where a tap on a push notification leads. Given a PushBean, NotificationBroadcastReceiver
 * opens the notice URL, else the game URL, else the download URL, skipping empty ones. With all
 * three empty it starts the host activity, which PluginTestBase registered as the launcher. tap
 * returns the started intent so each case can read its data or component.
 */
package cc.sylerel.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sylerel.model.PushBean;
import com.sylerel.push.NotificationBroadcastReceiver;

import org.junit.Test;

public class NotificationBroadcastReceiverTest extends PluginTestBase {

    private Intent tap(String notice, String game, String download) {
        PushBean bean = new PushBean();
        bean.setH5NoticeUrl(notice);
        bean.setH5GameUrl(game);
        bean.setGameDownLoadUrl(download);
        new NotificationBroadcastReceiver().onReceive(app,
                new Intent("notification_clicked").putExtra("pushbean", bean));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensTheFirstUrlGivenElseTheHostApp() {
        assertEquals("https://n", tap("https://n", "https://g", "https://d").getDataString());
        assertEquals("https://g", tap("", "https://g", "https://d").getDataString());
        assertEquals("https://d", tap("", "", "https://d").getDataString());
        assertEquals(host.getComponentName(), tap("", "", "").getComponent());
    }
}
