package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cocos.lib.JsbBridgeWrapper.ScriptEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertNotNull(host.await("sdkInitFinish", 50));
    }
}
