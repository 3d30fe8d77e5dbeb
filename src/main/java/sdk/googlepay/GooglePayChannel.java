/*
 * Connects the SDK's payment component to Google Play Billing for one-time and subscription
 * products. startOrder connects first if needed. launchPurchase then looks for an unconsumed
 * purchase of the same product by this user and offers to recover it, or else fetches the product
 * details and launches the billing flow with the local order id of processingOrder.
 * onPurchasesUpdated maps Play response codes to SDK codes 2001–2013 and hands purchases to
 * handlePurchaseState, which stores, consumes and submits purchased ones before reporting success.
 * setCurrentActivity runs the same recovery across the user's unconsumed purchases, and two flags
 * carry orders and product ids across the asynchronous connection.
 */
package sdk.googlepay;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.OrderResult;
import com.sf.sdk.data.ProductInfo;

import analytics.plugin.AnalyticsManager;
import app.dialog.MessageDialog;
import app.res.StringIds;
import app.util.LocaleUtils;
import app.util.NumberUtil;
import h.a.a.config.SdkManager;
import h.a.a.model.BaseModel;
import h.a.a.model.PurchaseRecord;
import h.a.a.model.ValueHolder;
import sdk.billing.BillingConnector;
import sdk.billing.BillingSetupListener;
import sdk.billing.BillingUtils;
import sdk.core.LoadCallback;
import sdk.core.ResultCallback;
import sdk.core.ValueCallback2;
import sdk.log.SdkLogger;
import sdk.pay.BasePayComponent;
import sdk.thread.ExecutorUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GooglePayChannel extends BasePayComponent implements PurchasesUpdatedListener, BillingSetupListener {
    /**
     * Connection wrapper for the BillingClient; the Play calls below take their client from
     * getBillingClient.
     */
    BillingConnector billing;
    /**
     * startOrder sets payAfterConnect when billing is not ready. onSetupSuccess clears it and
     * replays startOrder, and onSetupFailed clears it and reports 2004. productIdsPending marks
     * that pendingProductIds arrived before setup and must be queried from onSetupSuccess.
     */
    boolean payAfterConnect, productIdsPending;
    List<String> pendingProductIds;
    /**
     * Local order ids whose sdk_payment_success event has already been sent, so a repeated OK
     * update for the same order sends it once; entries stay for the life of this object.
     */
    final Set<String> consumedOrderIds = new HashSet<>();

    public GooglePayChannel() {
        try {
            billing = new BillingConnector();
        } catch (Exception e) {
            SdkLogger.logException("SFSDK", "Init GooglePay failed with exception:" + e.getMessage(), e);
        }
    }

    // The local order id travels with the purchase as its obfuscated account id.
    final String getOrderId(Purchase purchase) {
        // A null purchase or missing identifiers give null, which callers treat like an empty id:
        // no local order, so no recovery and no order lookup.
        AccountIdentifiers identifiers = purchase == null ? null : purchase.getAccountIdentifiers();
        return identifiers != null ? identifiers.getObfuscatedAccountId() : null;
    }

    /**
     * Offers to finish an earlier unconsumed purchase; one without a local order id is ignored. A
     * pending purchase cannot be finished yet, so it only gets a notice. Otherwise, confirming
     * consumes and submits it, queries the order, then reports success for the purchase's own
     * order id and shows a toast; cancelling only logs. launchPurchase calls it through
     * runOnMainThread because it builds dialogs.
     */
    final void recoverPurchase(@NonNull final Activity activity, @NonNull final Purchase purchase) {
        final String orderId = getOrderId(purchase);
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            SdkLogger.warn("SFSDK", "The last paying order state is pending. productId:" + purchase.getProducts().get(0) +
                    "; state:" + purchase.getPurchaseState() + "; orderId:" + purchase.getOrderId() + ";local orderId:" + orderId);
            new MessageDialog(activity, getErrorString(StringIds.lastOrderPendingTip))
                    .showWithOptions(false, true);
        } else {
            SdkLogger.info("SFSDK", "Check a last paying order, just call back to game pay failed. and " +
                    "to check last paying order.");
            MessageDialog dialog = new MessageDialog(activity, getErrorString(StringIds.lastOrderUnfinishedTip));
            dialog.setListener(new MessageDialog.MessageListener() {
                @Override
                public void onConfirm() {
                    consumePurchase(purchase, new LoadCallback<ValueHolder>() {
                        @Override
                        public void onError(int code, String msg) {
                            SdkLogger.info("SFSDK", "Sdk check before pay failed, the last payment" +
                                    " complete failed, orderId:" + orderId);
                            // consumePurchase already calls back from the main thread, so
                            // runOnMainThread runs this inline.
                            ExecutorUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog();
                                    LocaleUtils.showToast(activity, StringIds.lastOrderFailedTip);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(ValueHolder result) {
                            SdkLogger.info("SFSDK", "Sdk check before pay success, the last payment complete." +
                                    " orderId:" + orderId);
                            String userId = getUserId();
                            // The returned OrderInfo is not read; reaching onResult is enough to
                            // report success.
                            queryOrder(userId, orderId, new ResultCallback<OrderInfo>() {
                                @Override
                                public void onResult(OrderInfo result) {
                                    ExecutorUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onPaySuccess(getOrderId(purchase), true);
                                            LocaleUtils.showToast(activity, StringIds.lastOrderCompletedTip);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }

                @Override
                public void onCancel() {
                    SdkLogger.warn("SFSDK", "Sdk check before pay canceled.");
                }
            });
            dialog.show();
        }
    }

    /**
     * Before a new purchase, asks Play for an unconsumed purchase of productId by this user. If
     * one carries a local order id, the new payment is dropped by clearing processingOrder and the
     * recovery dialog is shown instead. Otherwise the product details are fetched and the billing
     * flow launched. A refused launch is reported through onPayFailed with the mapped SDK code. An
     * accepted one reports nothing here, since its result arrives in onPurchasesUpdated.
     */
    private void launchPurchase(@NonNull final Activity activity, @NonNull final String productId) {
        if (!billing.isReady()) {
            SdkLogger.error("SFSDK", "Sdk check before pay failed: Google BillingClient is not ready.");
            // 2004 is the same code onPurchasesUpdated uses for SERVICE_DISCONNECTED.
            onCheckFailed(2004);
            return;
        }
        // Each branch below closes this dialog: the recovery branch before showing its own dialog,
        // and the details query in both of its callbacks.
        showDialog();
        BillingUtils.queryPurchases(billing.getBillingClient(), "inapp", new ValueCallback2<List<Purchase>>() {
            @Override
            public void accept(List<Purchase> purchases) {
                List<Purchase> current = BillingUtils.filterPurchases(purchases, getUserId(), productId);
                // Only the first matching purchase is considered.
                Purchase x = current == null || current.isEmpty() ? null : current.get(0);
                if (x != null && !TextUtils.isEmpty(getOrderId(x))) {
                    // Clearing processingOrder ends this payment, so setCurrentActivity's "now is
                    // paying" guard no longer blocks later recovery checks.
                    processingOrder = null;
                    ExecutorUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            recoverPurchase(activity, x);
                        }
                    });
                } else {
                    SdkLogger.info("SFSDK", "Sdk check before pay: no history unconsumed purchase order.");
                    List<String> productIds = new ArrayList<>();
                    productIds.add(productId);
                    BillingUtils.queryProductDetails(billing.getBillingClient(), productIds, new LoadCallback<List<ProductDetails>>() {
                        @Override
                        public void onError(int code, String msg) {
                            dismissDialog();
                            onPayFailed(code, msg);
                        }

                        @Override
                        public void onSuccess(@NonNull List<ProductDetails> result) {
                            dismissDialog();
                            // Only one id was queried, so only the first entry is used.
                            ProductDetails details = result.get(0);
                            String userId = getUserId();
                            // Null when processingOrder has no order result; the flow is still
                            // launched then.
                            String accountId = processingOrder.getOrderResult() == null ? null : processingOrder.getOrderResult().getOrderId();
                            BillingResult launched = BillingUtils.launchBillingFlow(billing.getBillingClient(), activity, userId, accountId, details);
                            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                onPayFailed(BillingUtils.toSdkErrorCode(launched.getResponseCode()), launched.getDebugMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Handles purchases one by one in list order; an exception from any of them stops the rest and
     * turns the whole batch into check failure 2001.
     */
    private void processPurchases(List<Purchase> purchases) {
        SdkLogger.info("SFSDK", "Start process purchases: " + purchases.size() + " purchase(s)");
        try {
            for (Purchase purchase : purchases) {
                handlePurchaseState(purchase);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCheckFailed(2001);
        }
    }

    /**
     * Stores the purchase as a type-1 record and saves the set before the consume request, so the
     * record exists whatever the consume outcome. Both outcomes continue on the main thread. An
     * error closes the progress dialog and goes straight to the caller. Success sends a consume
     * event when the matching order can be found, then passes a fresh record and the caller's
     * callback to submitPurchase.
     */
    final void consumePurchase(@NonNull final Purchase purchase, @NonNull final LoadCallback<ValueHolder> callback) {
        showDialog();
        BaseModel model = new PurchaseRecord(purchase);
        model.setType(1);
        purchases.put(model.getName(), model);
        savePurchases();
        BillingUtils.consumePurchase(billing.getBillingClient(), purchase, new LoadCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        callback.onError(code, msg);
                    }
                });
            }

            @Override
            public void onSuccess(@NonNull String result) {
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String orderId = getOrderId(purchase);
                        OrderResult orderResult = processingOrder == null ? null : processingOrder.getOrderResult();
                        OrderInfo orderInfo = null;
                        // Example: if processingOrder holds order "A" and the purchase carries
                        // "A", processingOrder is used. A purchase carrying "B" falls back to
                        // orders.get("B"), and a purchase with no id sends no event.
                        if (orderResult != null && TextUtils.equals(orderId, orderResult.getOrderId())) {
                            orderInfo = processingOrder;
                        } else if (orderId != null) {
                            orderInfo = orders.get(orderId);
                        }
                        if (orderInfo != null) {
                            AnalyticsManager.getInstance().notifyOrderEvent(
                                    "sdk_consume_success", orderInfo);
                        }
                        submitPurchase(new PurchaseRecord(purchase), callback);
                    }
                });
            }
        });
    }

    /**
     * PURCHASED is consumed and reported. PENDING shows a notice and ends the payment when pay is
     * ready, and reports check failure 2001 otherwise. Any other state is ignored.
     */
    private void handlePurchaseState(Purchase purchase) {
        String orderId = getOrderId(purchase);
        SdkLogger.info("SFSDK", "Begin to process purchase:" + purchase.getProducts().get(0) + "; state:" + purchase.getPurchaseState() +
                ";  orderId:" + purchase.getOrderId() + ";local orderId:" + orderId);
        int state = purchase.getPurchaseState();
        if (state == Purchase.PurchaseState.PURCHASED) {
            // Success is reported with the order id carried by the purchase, not with
            // processingOrder's.
            consumePurchase(purchase, new LoadCallback<ValueHolder>() {
                @Override
                public void onError(int code, String msg) {
                    onPayFailed(code, msg);
                }

                @Override
                public void onSuccess(ValueHolder result) {
                    onPaySuccess(getOrderId(purchase), true);
                }
            });
        } else if (state == Purchase.PurchaseState.PENDING) {
            if (isPayReady()) {
                Activity activity = getCurrentActivity();
                // A dialog needs a live window, so a null, finishing or destroyed activity shows
                // none; the payment still ends below.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    new MessageDialog(activity, getErrorString(StringIds.purchasePendingTip))
                            .showWithOptions(false, true);
                }
                // The payment ends here; the purchase is completed by a later recovery check.
                processingOrder = null;
                dismissDialog();
            } else {
                SdkLogger.info("SFSDK", "You have a pending order. Google orderId:" + purchase.getOrderId());
                onCheckFailed(2001);
            }
        }
    }

    @Override
    public BaseModel parsePurchase(JSONObject object) {
        // Rebuilds a PurchaseRecord from its JSON form for the base class.
        return new PurchaseRecord(object);
    }

    @Override
    public void reset() {
    }

    /**
     * Each call stores the activity and starts a recovery check of unconsumed purchases. The check
     * is skipped when billing is not ready, a payment is in progress, or a check is already running.
     */
    @Override
    public void setCurrentActivity(Activity currentActivity) {
        storeCurrentActivity(currentActivity);
        if (!billing.isReady()) {
            SdkLogger.info("SFSDK", "The Google billingClient not ready, ignore this checking.");
            return;
        }
        if (processingOrder != null) {
            SdkLogger.warn("SFSDK", "Sdk check orders ignored, now is paying.");
            return;
        }
        if (orderChecking) {
            SdkLogger.warn("SFSDK", "Sdk check orders ignored, now is checking.");
            return;
        }
        // Set before any asynchronous work starts, so a call arriving while the query runs is
        // turned away by the guard above.
        orderChecking = true;
        // Orders load first so a recovered purchase finds its order; purchases load on their own
        // thread, with no ordering against the purchase query below.
        loadOrders();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadPurchases();
            }
        });
        BillingUtils.queryPurchases(billing.getBillingClient(), "inapp", new ValueCallback2<List<Purchase>>() {
            @Override
            public void accept(List<Purchase> purchases) {
                // Same filter as launchPurchase, but with null in place of a product id.
                List<Purchase> current = BillingUtils.filterPurchases(purchases, getUserId(), null);
                if (current == null || current.isEmpty()) {
                    orderChecking = false;
                    SdkLogger.warn("SFSDK", "Sdk check orders: no purchases need recover.");
                } else {
                    processPurchases(current);
                }
            }
        });
        // Queues the base class's resetChecking on the main thread 3000 ms after each check
        // starts, whether or not the query above has answered; only the empty-result path clears
        // orderChecking itself.
        ExecutorUtil.postMainDelayed(resetChecking, 3000);
    }

    /**
     * Null or empty input publishes an empty product list. Before billing is ready, the list is
     * kept and replayed from onSetupSuccess. Query errors are only logged.
     */
    @Override
    public void setProductIds(List<String> productIds) {
        if (productIds == null || productIds.isEmpty()) {
            SdkManager.getInstance().setProductList(new ArrayList<ProductInfo>());
            return;
        }
        if (!billing.isReady()) {
            pendingProductIds = productIds;
            productIdsPending = true;
            return;
        }
        // Cleared here too, so a later onSetupSuccess does not query an older pendingProductIds
        // again.
        productIdsPending = false;
        // Start time for the elapsed-milliseconds log written after a successful query.
        final long begin = SystemClock.elapsedRealtime();
        BillingUtils.queryProductDetails(billing.getBillingClient(), productIds, new LoadCallback<List<ProductDetails>>() {
            @Override
            public void onError(int code, String msg) {
                SdkLogger.error("SFSDK", "Google product details query failed.");
            }

            @Override
            public void onSuccess(@NonNull List<ProductDetails> result) {
                // The capacity is only a hint; skipped products make the final list shorter than
                // result.
                List<ProductInfo> list = new ArrayList<>(result.size());
                for (ProductDetails details : result) {
                    ProductInfo product = new ProductInfo();
                    String productType = details.getProductType();
                    if ("inapp".equalsIgnoreCase(productType)) {
                        ProductDetails.OneTimePurchaseOfferDetails pricingDetails = details.getOneTimePurchaseOfferDetails();
                        if (pricingDetails == null) {
                            // A one-time product without offer details is left out of the list.
                            continue;
                        }
                        product.setCurrency(pricingDetails.getPriceCurrencyCode());
                        // Play gives prices in micros; e.g. 4990000 micros divided by 1000000
                        // gives 4.99.
                        product.setPrice(NumberUtil.divideHalfUp(pricingDetails.getPriceAmountMicros(), 1000000d).doubleValue());
                        product.setFormattedPrice(pricingDetails.getFormattedPrice());
                    } else if ("subs".equalsIgnoreCase(productType)) {
                        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
                        if (offers == null || offers.isEmpty()) {
                            continue;
                        }
                        // The price comes from the first pricing phase of the first offer only;
                        // later phases and offers are not read.
                        List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
                        if (phases.isEmpty()) {
                            continue;
                        }
                        ProductDetails.PricingPhase phaseDetails = phases.get(0);
                        product.setCurrency(phaseDetails.getPriceCurrencyCode());
                        product.setPrice(NumberUtil.divideHalfUp(phaseDetails.getPriceAmountMicros(), 1000000d).doubleValue());
                        product.setFormattedPrice(phaseDetails.getFormattedPrice());
                    } else {
                        // Any product type other than inapp or subs is left out.
                        continue;
                    }
                    product.setProductId(details.getProductId());
                    product.setProductType(details.getProductType());
                    product.setName(details.getName());
                    product.setTitle(details.getTitle());
                    product.setDescription(details.getDescription());
                    list.add(product);
                }
                // setProductList is not called on error, so a failed query does not update the
                // product list.
                SdkManager.getInstance().setProductList(list);
                SdkLogger.info("SFSDK", "Google product details query successfully. " +
                        (SystemClock.elapsedRealtime() - begin) + "ms");
            }
        });
    }

    @Override
    public boolean isInstalled() {
        try {
            // Loads the billing library class by name; catching Throwable also covers
            // NoClassDefFoundError and other linkage errors when the library is absent.
            Class.forName("com.android.billingclient.api.BillingClient");
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public void onSetupFailed() {
        // Only a waiting order is failed; pending product ids stay pending for a later successful
        // setup.
        if (payAfterConnect) {
            payAfterConnect = false;
            onCheckFailed(2004);
        }
    }

    @Override
    public void startOrder(final OrderInfo orderInfo) {
        Activity activity = getCurrentActivity();
        if (!billing.isReady()) {
            SdkLogger.info("SFSDK", "Google BillingClient is not ready. connect first, " +
                    "and pay will be called after connected.");
            payAfterConnect = true;
            // orderInfo itself is not kept here; onSetupSuccess replays startOrder with
            // processingOrder.
            billing.connect(activity, this, this);
        } else {
            payAfterConnect = false;
            String googleId = orderInfo.getOrderResult().getRealProductId();
            SdkLogger.info("SFSDK", "Google pay begin, productId:" + googleId);
            saveOrder(orderInfo);
            launchPurchase(activity, googleId);
            loadPurchases();
        }
    }

    @Override
    public void initialize(@NonNull Context context, String gameId) {
        super.initialize(context, gameId);
        // Connects at once; setProductIds and startOrder calls made before setup finishes are
        // replayed from onSetupSuccess through the two flags.
        billing.connect(context, this, this);
    }

    @Override
    public void onSetupSuccess(@Nullable BillingClient client) {
        if (payAfterConnect) {
            payAfterConnect = false;
            // startOrder is replayed on the main thread: inline if setup reports there, posted
            // otherwise.
            ExecutorUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startOrder(processingOrder);
                }
            });
        }
        if (productIdsPending) {
            productIdsPending = false;
            // Product ids are replayed on this callback's own thread, not moved to the main
            // thread.
            setProductIds(pendingProductIds);
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        // The SDK's own message wins; Play's debug message is used only when none is mapped for
        // this code.
        String errMsg = BillingUtils.getErrorMessage(responseCode);
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = result.getDebugMessage();
        }
        SdkLogger.info("SFSDK", "Sdk onPurchasesUpdated: responseCode:" + responseCode + "; message:" + errMsg);
        // OK goes to purchase handling. Every other listed response code becomes its own SDK
        // failure code from 2002 to 2013, e.g. USER_CANCELED gives 2005. An unlisted code, like an
        // OK with no purchases, gives 2001.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null || purchases.isEmpty()) {
                    SdkLogger.info("SFSDK", "Sdk onPurchasesUpdated: purchases is null or empty");
                    onPayFailed(2001, errMsg);
                    return;
                }
                processPurchases(purchases);
                OrderResult orderResult = processingOrder == null ? null : processingOrder.getOrderResult();
                // The success event is sent at most once per local order id; e.g. two OK updates
                // for order "A" send one event, stamped with the time of the first.
                if (orderResult != null && !consumedOrderIds.contains(orderResult.getOrderId())) {
                    consumedOrderIds.add(orderResult.getOrderId());
                    processingOrder.setTimestamp(System.currentTimeMillis());
                    AnalyticsManager.getInstance().notifyOrderEvent(
                            "sdk_payment_success", processingOrder);
                }
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                SdkLogger.info("SFSDK", "Sdk onPurchasesUpdated: The request has reached the maximum timeout " +
                        "before Google Play responds.");
                onPayFailed(2002, errMsg);
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                SdkLogger.info("SFSDK", "Sdk onPurchasesUpdated: The requested feature is not " +
                        "supported by the Play Store on the current device.");
                onPayFailed(2003, errMsg);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                SdkLogger.info("SFSDK", "Sdk onPurchasesUpdated: The app is not connected to the Play " +
                        "Store service via the Google Play Billing Library.");
                onPayFailed(2004, errMsg);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                SdkLogger.info("SFSDK", "Sdk onPurchasesUpdated: Transaction was canceled by the user.");
                onPayFailed(2005, errMsg);
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                SdkLogger.info("SFSDK", "Sdk onPurchasesUpdated: The service is currently unavailable.");
                onPayFailed(2006, errMsg);
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                SdkLogger.info("SFSDK", "Sdk onPurchasesUpdated: A user billing error occurred during processing.");
                onPayFailed(2007, errMsg);
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                SdkLogger.info("SFSDK", "Sdk onPurchasesUpdated: The requested product is not available for purchase.");
                onPayFailed(2008, errMsg);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                onPayFailed(2009, errMsg);
                SdkLogger.error("SFSDK", "Sdk onPurchasesUpdated: Error resulting from incorrect usage of the API.");
                break;
            case BillingClient.BillingResponseCode.ERROR:
                onPayFailed(2010, errMsg);
                SdkLogger.error("SFSDK", "Sdk onPurchasesUpdated: Fatal error during the API action.");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                SdkLogger.warn("SFSDK", "Sdk onPurchasesUpdated: The purchase failed because the item is already owned.");
                onPayFailed(2011, errMsg);
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                SdkLogger.warn("SFSDK", "Sdk onPurchasesUpdated: Requested action on the item failed since it is not owned by the user.");
                onPayFailed(2012, errMsg);
                break;
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                SdkLogger.warn("SFSDK", "Sdk onPurchasesUpdated: A network error occurred during the operation.");
                onPayFailed(2013, errMsg);
                break;
            default:
                SdkLogger.error("SFSDK", "Sdk onPurchasesUpdated unknown type error.");
                onPayFailed(2001, errMsg);
                break;
        }
    }
}
