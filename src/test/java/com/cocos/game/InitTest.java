/*
 * Robolectric tests of SDK start-up against the local AccountServer. They cover the init bridge
 * call and its repeat, asking for domain config again after a round where every host failed, and
 * how a reply that is not JSON reaches a SimpleApiCall caller.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cocos.lib.JsbBridgeWrapper.ScriptEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sdk.core.context.SdkContext;
import h.a.a.domain.DomainManager;
import h.a.a.model.DomainConfig;
import sdk.api.ApiCallback;
import sdk.api.SimpleApiCall;
import stub.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private final ScriptHost host = new ScriptHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void sdkInitAnswersSuccessAndASecondInitAnswersAtOnce() {
        assertTrue(host.call("SdkInit"));
        ScriptEvent first = host.await("sdkInitFinish", 15000);
        assertNotNull(first);
        JsonObject payload = JsonParser.parseString(first.arg).getAsJsonObject();
        assertTrue(payload.get("isSuccess").getAsBoolean());
        assertEquals("001", payload.get("markId").getAsString());

        assertTrue(host.call("SdkInit"));
        // The second SdkInit must answer within 50 ms, so it does not run the whole init again.
        assertNotNull(host.await("sdkInitFinish", 50));
    }

    @Test
    public void domainConfigIsAskedAgainAfterARoundWhereEveryHostFailed() {
        // With the server stopped, every host fails in this loadConfig round. The finally block
        // restarts the server even if loading throws.
        host.server.stop();
        try {
            DomainManager.loadConfig(null);
            host.idle(3000);
        } finally {
            AccountServer.start();
        }
        // Compared by identity: the test passes once init stores a new config object after the
        // failed round.
        DomainConfig before = SdkContext.getInstance().getDomainConfig();
        DomainManager.init();
        assertTrue(host.until(() -> SdkContext.getInstance().getDomainConfig() != before, 10000));
    }

    @Test
    public void aPageThatIsNoJsonReachesTheCallerAsAParseFailure() {
        // An array so the anonymous callback can write the failure code; 0 means there is no
        // answer yet.
        int[] code = {0};
        new SimpleApiCall.Builder(host.server.baseUrl() + "/page/faq").build().get(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject res) {
            }

            @Override
            public void onFailure(int failure, String message) {
                code[0] = failure;
            }
        });
        // Waits up to 10 seconds for onFailure; the FAQ page is never expected to succeed.
        assertTrue(host.until(() -> code[0] != 0, 10000));
        assertEquals(-4, code[0]); // the reply was read, not taken for a network failure (-3)
    }
}
