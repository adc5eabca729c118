/*
 * Checks the real-name dialog against SdkBackendStub after a login that supplies user u1 and sdk
 * token s1. A valid name and number close the dialog, mark the logged-in user as checked and send
 * sdk_token with the request. An empty field is refused locally with a toast and no request. A
 * number the back end rejects keeps the dialog open and the user unchecked, and a second tap
 * within five seconds sends nothing.
 */
package com.sylerel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import cc.sylerel.push.PluginTestBase;

import com.sylerel.GlobalOperateCls;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DkmNewAuthDialogTest extends PluginTestBase {
    private DkmNewAuthDialog dialog;

    @Before
    public void openDialog() throws Exception {
        plugin.loginSuccess("{\"state\":1,\"data\":{\"user_id\":\"u1\",\"token\":\"t1\",\"sdk_token\":\"s1\"}}");
        dialog = new DkmNewAuthDialog(host, "实名认证", "请填写", android.R.drawable.ic_menu_send,
                android.R.drawable.ic_menu_close_clear_cancel);
        dialog.show();
    }

    private void submit(String name, String idCard) {
        submit(dialog, name, idCard, "btn_dialog_positive");
    }

    @Test
    public void aValidNameAndIdNumberAreVerifiedAndCloseTheDialog() throws Exception {
        submit("张三", "11010519491231002X");
        // The dialog closes only after the back end's answer, so the test waits for that rather
        // than a fixed time.
        settle(() -> !dialog.isShowing());
        assertEquals(1, GlobalOperateCls.getInstance().getLoginUserInfo().getIdCheck());
        assertEquals("u1", GlobalOperateCls.getInstance().getLoginUserInfo().getUserId());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("s1", received("idcheck").get(0).get("sdk_token"));
    }

    @Test
    public void anEmptyFieldIsRefusedWithoutARequest() throws Exception {
        submit("张三", "");
        assertEquals("请输入完整的实名认证信息", ShadowToast.getTextOfLatestToast());
        settle();
        // The fixed settle gives any request time to arrive, so the empty list shows none was
        // sent.
        assertTrue(received("idcheck").isEmpty());
    }

    @Test
    public void theBackEndsNoKeepsTheDialogAndASecondTapWithinFiveSecondsSendsNothing() throws Exception {
        submit("张三", "110105194912310021");
        settle(() -> ShadowToast.showedToast("实名认证失败"));
        assertTrue(dialog.isShowing());
        assertEquals(0, GlobalOperateCls.getInstance().getLoginUserInfo().getIdCheck());
        // This number would pass the back end's check, so the five-second guard is the only reason
        // no second request is recorded and no success toast appears.
        submit("张三", "11010519491231002X");
        settle();
        assertEquals(1, received("idcheck").size());
        assertFalse(ShadowToast.showedToast("实名认证成功"));
    }
}
