package cc.sylerel.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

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

        ComponentName launcher = new ComponentName(app, "com.example.game.MainActivity");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        assertEquals(launcher, tap("", "", "").getComponent());
    }
}
