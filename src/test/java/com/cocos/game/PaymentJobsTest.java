/*
 * Drives purchases and shop-item queries through the bridge the game script uses, and checks the
 * outcome in the account server's orders, in BillingClient's owned purchases and in ThinkingData's
 * tracked events. BillingClient's scripted next purchase decides how each payment ends. pay sends
 * StartPayment, waits for one named event and returns that event's JSON argument. A visitor login
 * must finish before StartPayment, because a payment sent before login is answered with a failure.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cocos.lib.JsbBridgeWrapper.ScriptEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.sdk.data.OrderInfo;

import cn.thinkingdata.analytics.TDAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.pay.OrderStorage;

/** Payments and shop items through SdkAgent, the account-server stand-in and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host and activity,
     * while close in tearDown carries the device clock on to the next test.
     */
    private final ScriptHost host = new ScriptHost();

    @After
    public void tearDown() {
        // BillingClient's state is reached through static calls, so it outlives the test unless it
        // is reset here as well as in loggedIn.
        BillingClient.reset();
        host.close();
    }

    private void loggedIn() {
        // A test that calls loggedIn starts with no scripted purchase, so a StartPayment without
        // setNextPurchase ends in startPaymentCancel; the first payment of the first test relies
        // on this.
        BillingClient.reset();
        host.init();
        host.loginVisitor();
    }

    private JsonObject pay(String product, String cpOrderId, String event) {
        // The arguments go to the bridge as one JSON array in this order: product id, cp order id,
        // then three fixed values.
        host.call("StartPayment", product, cpOrderId, "Gems", "6", "cp-info");
        // await only looks past the last event it returned, so a second pay waits for an answer
        // that comes after the first pay's answer.
        ScriptEvent e = host.await(event, 15000);
        assertNotNull(event + " " + host.events(), e);
        return JsonParser.parseString(e.arg).getAsJsonObject();
    }

    @Test
    public void paymentIsCancelledUnlessPaidThenConsumedAndCompletedOnTheServer() {
        loggedIn();
        // With no scripted purchase the payment is cancelled, and ThinkingData records the failure
        // for gems_100.
        pay("gems_100", "cp-1", "startPaymentCancel");
        // The analytics event may be tracked after the cancel event comes back, so this polls with
        // until instead of checking once.
        assertTrue(host.until(() -> TDAnalytics.getTrackedEvents().stream().anyMatch(e -> e.name.equals("sdk_payment_failed")
                && "gems_100".equals(e.properties.optString("product_id"))), 5000));
        // Only the next purchase is scripted. This payment succeeds, the server sets its order
        // status to 1, and the purchase is consumed, which leaves no owned purchases.
        BillingClient.setNextPurchase(Purchase.PurchaseState.PURCHASED);
        String orderId = pay("gems_100", "cp-2", "startPaymentSuccess").get("orderId").getAsString();
        // The orderId in startPaymentSuccess is the server's order id, so the server's record can
        // be read back to check that the cp order id was kept.
        JsonObject order = host.server.order(orderId);
        assertEquals("cp-2", order.get("cpOrderID").getAsString());
        assertEquals(1, order.get("status").getAsInt());
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
    }

    @Test
    public void paymentFailsBeforeLoginAndOffline() {
        host.init();
        // This logs out after init, so any session stored by earlier tests is gone before the
        // first payment.
        host.call("SdkLogout"); // clears the session; the new login it starts is still on the network
        assertEquals(-1, pay("gems_100", "cp-1", "startPaymentFail").get("code").getAsInt());
        host.loginVisitor();
        // network(false) tells the SDK's callback that the network is lost, and the payment made
        // after a valid login is then refused with -3 instead of -1.
        host.network(false);
        assertEquals(-3, pay("gems_100", "cp-2", "startPaymentFail").get("code").getAsInt());
    }

    @Test
    public void pendingPurchaseEndsThePaymentAndIsCompletedOnTheNextLoginOncePaid() {
        loggedIn();
        BillingClient.setNextPurchase(Purchase.PurchaseState.PENDING);
        // This is sent without pay because a pending purchase ends the payment with no success
        // event; the test waits for the purchase to show up among the owned purchases instead.
        host.call("StartPayment", "gems_100", "cp-1", "Gems", "6", "");
        assertTrue(host.until(() -> !BillingClient.getOwnedPurchases().isEmpty(), 15000));
        String pendingOrder = BillingClient.getOwnedPurchases().get(0).getAccountIdentifiers().getObfuscatedAccountId();
        // A second payment still gets an answer while the first is pending, and the 200 ms check
        // shows that no success has come for either payment.
        pay("gems_500", "cp-2", "startPaymentCancel");
        assertNull(host.await("startPaymentSuccess", 200));

        BillingClient.payPending();
        // Once the purchase is paid, a new login completes it. Since await only looks past
        // sdkLoginSuccess, the success event has to arrive after the login.
        host.call("SdkLogin");
        assertNotNull(host.await("sdkLoginSuccess", 15000));
        ScriptEvent recovered = host.await("startPaymentSuccess", 15000);
        assertNotNull(host.events().toString(), recovered);
        assertEquals(pendingOrder, JsonParser.parseString(recovered.arg).getAsJsonObject().get("orderId").getAsString());
        assertEquals(1, host.server.order(pendingOrder).get("status").getAsInt());
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
    }

    /** Purchases the server never confirmed, stored beside their cached orders, are all completed on the next login. */
    @Test
    public void everyStoredUnconfirmedPurchaseIsCompletedOnTheNextLogin() throws Exception {
        loggedIn();
        // Two cancelled payments leave two server orders cached in the "Google" orders file; their
        // ids are collected once the file holds both.
        pay("gems_100", "cp-stored-1", "startPaymentCancel");
        pay("gems_500", "cp-stored-2", "startPaymentCancel");
        List<String> orderIds = new ArrayList<>();
        assertTrue(host.until(() -> storedOrderIds(orderIds), 5000));
        JSONArray purchases = new JSONArray();
        for (String orderId : orderIds) {
            purchases.put(new JSONObject().put("orderId", "GPA." + orderId).put("orderState", 2).put("purchaseState", 1)
                    .put("productId", host.server.order(orderId).get("productID").getAsString())
                    .put("purchaseToken", "token-" + orderId).put("obfuscatedAccountId", orderId));
        }
        // The purchases file is written after the orders are cached. until then polls, because the
        // completions happen after sdkLoginSuccess.
        OrderStorage.writeFile("Google", "purchases", purchases.toString());
        host.call("SdkLogin");
        assertNotNull(host.await("sdkLoginSuccess", 15000));
        assertTrue(host.until(() -> orderIds.stream().allMatch(id -> host.server.order(id).get("status").getAsInt() == 1), 15000));
    }

    /** Fills ids with the server ids of the two cp-stored orders once both are in the stored orders file. */
    private static boolean storedOrderIds(List<String> ids) {
        // until calls this again and again, so the list is cleared on each pass and a partial
        // earlier pass cannot leave duplicates.
        ids.clear();
        try {
            JSONArray stored = new JSONArray(OrderStorage.readFile("Google", "orders"));
            for (int i = 0; i < stored.length(); i++) {
                OrderInfo order = new OrderInfo(stored.getJSONObject(i));
                if (order.getCpOrderId().startsWith("cp-stored-")) ids.add(order.getOrderResult().getOrderId());
            }
        } catch (Exception e) {
            // A missing or half-written file fails to parse; returning false makes until try
            // again.
            return false;
        }
        // The cp-stored- prefix picks only this test's orders among any cached by earlier tests,
        // so exactly two means both have been stored.
        return ids.size() == 2;
    }

    @Test
    public void shopItemsAreTheStoreProductsAndAnEmptyStoreAnswersAnEmptyList() {
        loggedIn();
        host.call("GetShopItems");
        JsonArray items = null;
        // A non-empty list is required, so empty answers (for example one sent before the store's
        // products have loaded) are passed over and the next getShopItemsSuccess is awaited; each
        // await fails the test after 15 s.
        for (ScriptEvent e; items == null || items.size() == 0; ) {
            e = host.await("getShopItemsSuccess", 15000);
            assertNotNull(e);
            items = JsonParser.parseString(e.arg).getAsJsonArray();
        }
        assertEquals(2, items.size());
        JsonObject first = items.get(0).getAsJsonObject();
        assertEquals("gems_100", first.get("productId").getAsString());
        assertEquals("inapp", first.get("productType").getAsString());
        assertEquals(0.99, first.get("price").getAsDouble(), 0);
        assertEquals("USD", first.get("currency").getAsString());
        assertEquals("$0.99", first.get("formattedPrice").getAsString());

        // The server's seeded products are swapped for an empty array, and the next login is
        // followed by a getShopItemsSuccess whose argument is the empty list "[]".
        JsonElement products = host.server.seed().remove("products");
        try {
            host.server.seed().add("products", new JsonArray());
            host.call("SdkLogin");
            assertNotNull(host.await("sdkLoginSuccess", 15000));
            ScriptEvent empty = host.await("getShopItemsSuccess", 15000);
            assertNotNull(empty);
            assertEquals("[]", empty.arg);
        } finally {
            // The products are put back in finally, whether or not the checks pass, so the seed is
            // left as it was found.
            host.server.seed().add("products", products);
        }
    }
}
