package cc.sylerel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class PublicImplTest extends PluginTestBase {

    @Test
    public void initChannelPutsTheFloatBallOnTheHostActivity() {
        ViewGroup content = host.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }
}
