package com.cocos.game;

import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    private final ScriptHost host = new ScriptHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void explore() {
        host.init();
        host.loginVisitor();
        host.call("StartPayment", "gems_100", "cp1", "Gems", "6", "info");
        assertNotNull(host.await("startPaymentCancel", 15000));
    }
}
