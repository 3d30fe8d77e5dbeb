/*
 * Runs the shared part of a payment: startPay validates the user and activity, claims
 * processingOrder as the single in-flight slot, and hands off to the subclass's startOrder. A
 * completed purchase goes to submitPurchase, which saves it and reports it to the server, falling
 * back to checkPurchase when the outcome is a failure or ambiguous. Orders, keyed by server order
 * id, and pending purchases, keyed by purchase name, live in concurrent maps and are mirrored to
 * local files on a worker thread. Calling loadOrders before loadPurchases lets restored purchases
 * find their order locally instead of querying the server. Dialog calls are always moved to the
 * main thread.
 */
package sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.OrderResult;
import com.sf.sdk.data.UserAccount;

import sdk.core.LoadCallback;
import sdk.core.ResultCallback;
import sdk.callback.Callback;

import h.a.a.model.BaseModel;
import h.a.a.model.ValueHolder;

import app.server.api.OrderApi;
import app.dialog.BaseDialog;
import app.util.LocaleUtils;
import app.res.StringIds;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;
import analytics.plugin.AnalyticsManager;
import h.a.a.config.SdkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Left abstract: startOrder, setCurrentActivity, parsePurchase, reset and setProductIds from
 * PayComponent have no body here.
 */
public abstract class BasePayComponent implements PayComponent {
    protected Context context;
    protected volatile boolean initialized;
    protected String storageKey;
    protected volatile boolean paying;
    /**
     * Non-null means a payment is in flight. It is cleared by onPayFailed, by onCheckFailed, or by
     * onPaySuccess for the matching order id.
     */
    public OrderInfo processingOrder;
    /**
     * Keyed by the server order id from OrderResult and filled by saveOrder, loadOrders and
     * queryOrder. Entries are removed only by onPaySuccess.
     */
    public final ConcurrentHashMap<String, OrderInfo> orders = new ConcurrentHashMap<>();
    /**
     * Held weakly so the component does not keep a finished activity alive; getCurrentActivity
     * returns null once it is collected.
     */
    protected WeakReference<Activity> activityRef;
    /**
     * Purchases awaiting server confirmation, keyed by purchase name and written to the
     * "purchases" file after each change.
     */
    protected final ConcurrentHashMap<String, BaseModel> purchases = new ConcurrentHashMap<>();
    protected BaseDialog payDialog;
    /**
     * While true, startPay refuses new payments with a toast. onPaySuccess, onCheckFailed and
     * resetChecking clear it.
     */
    protected volatile boolean orderChecking;
    protected volatile List<String> productIds;
    protected final List<String> loadedProductIds = new ArrayList<>();

    @Override
    public boolean isPaying() {
        // In-flight state is judged by processingOrder alone.
        return processingOrder != null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return storageKey;
    }

    @Override
    public void initialize(@NonNull Context applicationContext, final String storageKey) {
        // storageKey names the storage subdirectory used by OrderStorage and doubles as the
        // component name.
        this.storageKey = storageKey;
        this.context = applicationContext;
    }

    @Override
    public void startPay(Activity activity, OrderInfo orderInfo) {
        // The checks run in order: not logged in shows a toast; a dead activity or missing account
        // returns silently; an in-flight order or a running check is refused.
        if (TextUtils.isEmpty(getUserId())) {
            LocaleUtils.showToast(activity, StringIds.not_logged_in);
            return;
        }
        SdkLogger.info("SFSDK", "Payment start...");
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final UserAccount userAccount = SdkManager.getInstance().getCurrentAccount();
        if (userAccount == null) {
            return;
        }
        if (processingOrder != null) {
            SdkLogger.warn("SFSDK", "Payment canceled, a pay task already in process. " + "productId:" + orderInfo.getProductId());
            return;
        }
        if (orderChecking) {
            SdkLogger.warn("SFSDK", "Payment now is checking order, please retry later.");
            Toast.makeText(activity, getErrorString(StringIds.checking_order), Toast.LENGTH_LONG).show();
            return;
        }
        // The slot is claimed before startOrder, so a second startPay arriving meanwhile is
        // rejected by the processingOrder check above.
        processingOrder = orderInfo;
        storeCurrentActivity(activity);
        startOrder(orderInfo);
    }

    public void submitPurchase(@NonNull final BaseModel purchase, @NonNull final LoadCallback<ValueHolder> callback) {
        // The purchase's own stored user id wins; the current account is used only when the
        // purchase has none.
        final String userId = TextUtils.isEmpty(purchase.getTypeName()) ? getUserId() : purchase.getTypeName();
        final String orderId = purchase.getKey();
        // When any of the four fields is empty, only the dialog is closed. Nothing is stored and
        // the callback is not invoked.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(purchase.getName())
                || TextUtils.isEmpty(purchase.getNote()) || TextUtils.isEmpty(purchase.getSummary())) {
            dismissDialog();
            return;
        }
        // The purchase is marked 2 and saved before the network call. If the process dies
        // mid-request, loadPurchases finds it, since its type is not 3, and rechecks it.
        purchase.setType(2);
        purchases.put(purchase.getName(), purchase);
        savePurchases();
        // Any failure to complete the order falls through to checkPurchase, which asks the server
        // for the order's state.
        OrderApi.completeOrder(userId, orderId, purchase, new Callback<ValueHolder>() {
            @Override
            public void onFailure(int code, String message) {
                SdkLogger.error("SFSDK", "Sdk complete order failed." + " code:" + code + ", message:" + message);
                checkPurchase(purchase, callback);
            }

            @Override
            public void onSuccess(final ValueHolder holder) {
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkLogger.info("SFSDK", "Sdk complete order success. checkState:" + holder.getValue());
                        // A returned value of 3 is not accepted as success and triggers a recheck.
                        // Any other value succeeds, marks the purchase 3, and drops it from memory
                        // and disk.
                        if (holder.getValue() == 3) {
                            SdkLogger.error("SFSDK", "Sdk complete order success. But check state is unknown, please contact us.");
                            checkPurchase(purchase, callback);
                        } else {
                            callback.onSuccess(holder);
                            purchase.setType(3);
                            purchases.remove(purchase.getName());
                            savePurchases();
                        }
                    }
                });
            }
        });
    }

    /**
     * The result is delivered on the main thread. A request failure calls onError and keeps the
     * purchase. A state of 2 or 3 calls onError with code 3050. A state of 1 calls onSuccess. Any
     * other state invokes no callback at all.
     */
    public void checkPurchase(@NonNull final BaseModel purchase, @NonNull final LoadCallback<ValueHolder> callback) {
        final String userId = TextUtils.isEmpty(purchase.getTypeName()) ? getUserId() : purchase.getTypeName();
        final String orderId = purchase.getKey();
        OrderApi.checkOrder(userId, orderId, purchase, new Callback<ValueHolder>() {
            @Override
            public void onFailure(int code, String message) {
                SdkLogger.error("SFSDK", "Sdk complete order check failed." + " code:" + code + ", message:" + message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(code, message);
                    }
                });
            }

            @Override
            public void onSuccess(final ValueHolder holder) {
                int checkState = holder.getValue();
                SdkLogger.info("SFSDK", "Sdk complete order check success. checkState:" + checkState);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (checkState == 2 || checkState == 3) {
                            // Example: state 3 reports error 3050 and the purchase is removed
                            // below; state 2 reports the same error but the purchase is kept.
                            callback.onError(3050, null);
                        } else if (checkState == 1) {
                            callback.onSuccess(holder);
                            // queryOrder also caches the fetched OrderInfo into orders before the
                            // analytics event fires.
                            queryOrder(userId, orderId, new ResultCallback<OrderInfo>() {
                                @Override
                                public void onResult(OrderInfo value) {
                                    AnalyticsManager.getInstance().notifyOrderEvent("sdk_recheck_order", value);
                                }
                            });
                        }
                    }
                });
                //状态为2时保留订单，以便下次重新检查
                if (checkState != 2) {
                    // This removal runs on the callback's thread right away, independent of the
                    // callback posted to the main thread above.
                    purchase.setType(3);
                    purchases.remove(purchase.getName());
                    savePurchases();
                }
            }
        });
    }

    /**
     * Clears orderChecking if it is still set. It is packaged as a Runnable so it can be posted to
     * a thread or handler.
     */
    protected final Runnable resetChecking = new Runnable() {
        @Override
        public void run() {
            if (orderChecking) {
                orderChecking = false;
                SdkLogger.warn("SFSDK", "Payment reset orderChecking.");
            }
        }
    };

    /**
     * The check state is passed as the failure code when a live payment exists. Otherwise the
     * order slot and dialog are cleared without notifying anyone.
     */
    public void onCheckFailed(int checkState) {
        if (orderChecking) {
            orderChecking = false;
        }
        // An activity plus a processingOrder mean a user-facing payment, so the failure is
        // reported through onPayFailed.
        if (isPayReady()) {
            onPayFailed(checkState, null);
            return;
        }
        processingOrder = null;
        dismissDialog();
        SdkLogger.error("SFSDK", "Sdk check failed order. pay failed.");
    }

    //本地维护订单，异常补偿
    public void loadOrders() {
        // Orders without a server order id are skipped. An exception while parsing stops the loop
        // but keeps the entries already added.
        try {
            String result = OrderStorage.readFile(storageKey, "orders");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OrderInfo orderInfo = new OrderInfo(jsonObject);
                long timestamp = orderInfo.getTimestamp();
                // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. An order timestamped 8
                // days ago is 691,200,000 ms old and is skipped.
                if (currentTimeMillis - timestamp > 7 * 24 * 60 * 60 * 1000) {
                    continue;
                }
                OrderResult orderResult = orderInfo.getOrderResult();
                if (orderResult == null || TextUtils.isEmpty(orderResult.getOrderId())) {
                    continue;
                }
                orders.put(orderResult.getOrderId(), orderInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //本地维护订单，异常补偿
    public void loadPurchases() {
        // Every restored purchase whose type is not 3 is put back into purchases and rechecked
        // through resubmitOrder. When its order is not already in orders, the order is first
        // fetched with queryOrder.
        try {
            String result = OrderStorage.readFile(storageKey, "purchases");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                final BaseModel purchase = parsePurchase(jsonObject);
                // Type 3 was written only after completion, so those entries are dropped. Anything
                // else, such as type 2 saved before completeOrder, is rechecked.
                if (purchase.getType() != 3) {
                    final String userId = TextUtils.isEmpty(purchase.getTypeName()) ? getUserId() : purchase.getTypeName();
                    final String orderId = purchase.getKey();
                    final OrderInfo orderInfo = orders.get(orderId);
                    // The purchase is put into the map before the recheck, so checkPurchase's
                    // later remove and savePurchases act on it.
                    purchases.put(purchase.getName(), purchase);
                    if (orderInfo != null) {
                        resubmitOrder(purchase, orderInfo, orderId);
                        continue;
                    } else {
                        queryOrder(userId, orderId, new ResultCallback<OrderInfo>() {
                            @Override
                            public void onResult(final OrderInfo orderInfo) {
                                resubmitOrder(purchase, orderInfo, orderId);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This depends on the context from initialize, so it fails if called before initialize.
     */
    protected String getErrorString(@StringRes int id) {
        return context.getString(id);
    }

    /**
     * A different activity replaces the old reference. A null, finishing or destroyed activity
     * leaves no reference at all. The same activity is re-wrapped in a new WeakReference.
     */
    public void storeCurrentActivity(final Activity activity) {
        if (activityRef != null && activityRef.get() != activity) {
            activityRef.clear();
            activityRef = null;
        }
        boolean isValid = !(activity == null || activity.isFinishing() || activity.isDestroyed());
        if (isValid) {
            activityRef = new WeakReference<>(activity);
        }
    }


    /**
     * Analytics and, when callSuccess is true, the PaymentManager notification fire only if the
     * order is known in orders and has a result. The order is then dropped and the file rewritten.
     */
    public void onPaySuccess(final String orderId, boolean callSuccess) {
        dismissDialog();
        if (orderChecking) {
            orderChecking = false;
        }
        // The null check is needed because ConcurrentHashMap throws on a null key.
        OrderInfo orderInfo = orderId == null ? null : orders.get(orderId);
        if (orderInfo != null && orderInfo.getOrderResult() != null) {
            AnalyticsManager.getInstance().notifyOrderEvent("sdk_purchase_success", orderInfo);
            // resubmitOrder passes false, so recovered orders produce the analytics event but no
            // success callback.
            if (callSuccess) {
                PaymentManager.getInstance().onPaySuccess(orderInfo);
            }
        }
        if (!isPayReady()) {
            SdkLogger.info("SFSDK", "Sdk check failed order. pay success.");
        }
        OrderResult orderResult = processingOrder == null ? null : processingOrder.getOrderResult();
        // processingOrder is released only when the ids match, so a recovered older order cannot
        // free a different payment that is still running.
        if (orderResult != null && TextUtils.equals(orderId, orderResult.getOrderId())) {
            processingOrder = null;
        }
        if (!TextUtils.isEmpty(orderId)) {
            orders.remove(orderId);
            saveOrders();
        }
    }

    /**
     * processingOrder is captured before it is cleared, so the analytics event still receives the
     * failed order.
     */
    public void onPayFailed(int code, String message) {
        OrderInfo failedOrder = processingOrder;
        processingOrder = null;
        dismissDialog();
        AnalyticsManager.getInstance().notifyOrderEventWithResult("sdk_payment_failed", failedOrder, code, message);
        PaymentManager.getInstance().onPaymentFailed(code, message);
    }

    /**
     * Orders without a server order id are ignored. Otherwise the whole orders map is rewritten to
     * disk.
     */
    public void saveOrder(OrderInfo orderInfo) {
        OrderResult orderResult = orderInfo.getOrderResult();
        if (orderResult == null || TextUtils.isEmpty(orderResult.getOrderId())) {
            return;
        }
        orders.put(orderResult.getOrderId(), orderInfo);
        saveOrders();
    }

    /**
     * Resolves an order, preferring the server copy and falling back to the local cache when the
     * request fails.
     */
    public void queryOrder(String userId, final String orderId, final ResultCallback<OrderInfo> callback) {
        OrderApi.getOrderDetails(userId, orderId, new Callback<OrderInfo>() {
            @Override
            public void onFailure(int code, String message) {
                // Falls back to the cached entry, which is null when orderId is null or unknown.
                // The null check avoids ConcurrentHashMap's null-key exception.
                callback.onResult(orderId == null ? null : orders.get(orderId));
            }

            @Override
            public void onSuccess(OrderInfo orderInfo) {
                if (orderInfo != null) {
                    orders.put(orderId, orderInfo);
                }
                callback.onResult(orderInfo);
            }
        });
    }

    /**
     * Errors from the recheck are ignored, so the purchase stays or goes as checkPurchase decided.
     * Success finalizes the order through onPaySuccess without a success callback.
     */
    public void resubmitOrder(BaseModel purchase, OrderInfo orderInfo, final String orderId) {
        AnalyticsManager.getInstance().notifyOrderEvent("sdk_resubmit_order", orderInfo);
        checkPurchase(purchase, new LoadCallback<ValueHolder>() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess(ValueHolder value) {
                onPaySuccess(orderId, false);
            }
        });
    }

    /**
     * The map is serialized on a worker thread. ConcurrentHashMap iteration tolerates concurrent
     * changes without throwing.
     */
    public void saveOrders() {
        ExecutorUtil.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    Collection<OrderInfo> datas = orders.values();
                    String jsonString = "";
                    JSONArray jsonArray = new JSONArray();
                    for (OrderInfo data : datas) {
                        jsonArray.put(data.toJson());
                    }
                    // An empty map writes an empty string, which makes OrderStorage delete the
                    // file rather than store "[]".
                    if (jsonArray.length() > 0) {
                        jsonString = jsonArray.toString();
                    }
                    OrderStorage.writeFile(storageKey, "orders", jsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serializes on a worker thread like saveOrders; an empty map deletes the "purchases" file.
     */
    public void savePurchases() {
        ExecutorUtil.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (BaseModel purchase : purchases.values()) {
                        jsonArray.put(purchase.toJson());
                    }
                    String jsonString = "";
                    if (jsonArray.length() > 0) {
                        jsonString = jsonArray.toString();
                    }
                    OrderStorage.writeFile(storageKey, "purchases", jsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public String getUserId() {
        UserAccount account = SdkManager.getInstance().getCurrentAccount();
        return account == null ? null : account.getUserId();
    }

    /**
     * This is true only when an activity is still referenced and an order is in flight.
     * onCheckFailed and onPaySuccess use it to tell a live payment from a background check.
     */
    public boolean isPayReady() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            SdkLogger.info("SFSDK", "Sdk pay activity is null. check in isNormalPay");
        }
        if (processingOrder == null) {
            SdkLogger.info("SFSDK", "Sdk processingOrder is null. check in isNormalPay");
        }
        return (activity != null && processingOrder != null);
    }

    /**
     * Returns null when no activity was stored or it has been garbage-collected.
     */
    public Activity getCurrentActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * When called off the main thread, it re-posts itself to the main thread. Each call builds a
     * new dialog and overwrites the payDialog reference.
     */
    protected void showDialog() {
        if (ExecutorUtil.isMainThread()) {
            Activity activity = getCurrentActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                payDialog = new BaseDialog(activity);
                payDialog.show();
            }
        } else {
            ExecutorUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            });
        }
    }

    /**
     * When called off the main thread, it re-posts itself. Exceptions from dismissing are
     * swallowed.
     */
    public void dismissDialog() {
        if (ExecutorUtil.isMainThread()) {
            try {
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
                payDialog = null;
            } catch (Exception e) {
            }
        } else {
            ExecutorUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
        }
    }
}
