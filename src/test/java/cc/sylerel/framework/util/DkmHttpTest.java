/*
 * Checks that dkmHttp.SdkIdCheck reports a real-name check through its callback in a fixed order:
 * success or fail, then any message, then complete. check records each callback in a list and
 * waits on the main looper until complete arrives.
 */
package cc.sylerel.framework.util;

import static org.junit.Assert.assertEquals;

import cc.sylerel.push.PluginTestBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class DkmHttpTest extends PluginTestBase {

    private List<String> check(String idCard) throws Exception {
        final List<String> calls = new ArrayList<>();
        dkmHttp.SdkIdCheck("u1", "s1", "张三", idCard, new dkmHttp.HttpCallback() {
            public void onSuccess(JSONObject json) {
                calls.add("success");
            }

            public void onFail(JSONObject json) {
                calls.add("fail");
            }

            public void onMessage(String message) {
                calls.add(message);
            }

            public void onComplete() {
                calls.add("complete");
            }
        });
        // Waiting for "complete" rather than a fixed time makes every list end with it. If
        // onComplete never fires, settle throws after its 500 rounds.
        settle(() -> calls.contains("complete"));
        return calls;
    }

    @Test
    public void anotherStateFailsWithItsMessageAndCompletesLast() throws Exception {
        assertEquals(List.of("success", "complete"), check("11010519491231002X"));
        // This number differs only in its last character, which SdkBackendStub's check-character
        // test rejects, so the back end answers state 0 with this message.
        assertEquals(List.of("fail", "身份证号码不正确", "complete"), check("110105194912310021"));
    }

    @Test
    public void anUnreachableBackEndFails() throws Exception {
        backend.stop();
        // With the server stopped no answer arrives, yet fail and complete still come, with no
        // onMessage call between them.
        assertEquals(List.of("fail", "complete"), check("11010519491231002X"));
    }
}
