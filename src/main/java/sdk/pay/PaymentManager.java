/*
 * Coordinates payments around one registered PayComponent. pay first creates a server order, then
 * on the main thread attaches the result and calls the component's startPay. The creatingOrder
 * flag and the component's isPaying together block overlapping payments. Success and failure come
 * back through onPaySuccess and onPaymentFailed, which forward to SdkManager on the main thread.
 * registerPlugin must run before the other calls; otherwise pay logs an error and the forwarding
 * methods catch the resulting exception.
 */
package sdk.pay;

import android.app.Activity;

import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.OrderResult;
import com.sf.sdk.data.UserAccount;

import app.dialog.BaseDialog;
import app.res.StringIds;
import app.server.api.OrderApi;
import app.util.LocaleUtils;
import analytics.plugin.AnalyticsManager;
import h.a.a.config.SdkManager;
import sdk.callback.Callback;
import sdk.log.SdkLogger;
import sdk.plugin.PluginInfo;
import sdk.plugin.PluginManager;
import sdk.thread.ExecutorUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PaymentManager {
	/**
	 * This is null until registerPlugin succeeds, and a later registration replaces it.
	 */
	PayComponent payComponent;
    /**
     * True from the createOrder request until its callback, covering the window before the
     * component's processingOrder is set.
     */
    volatile boolean creatingOrder;
    private BaseDialog dialog;

    /**
     * Exceptions from dismissing are ignored, and the field is reset so a later pay starts fresh.
     */
    final void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
        }
    }

    /**
     * The instance is owned by PluginManager rather than held statically here.
     */
    public static PaymentManager getInstance() {
		return PluginManager.getInstance().getPaymentManager();
	}

    private void showDialog(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog = new BaseDialog(activity);
            dialog.show();
        }
    }

    public void onPaymentFailed(final int code, final String message) {
        SdkLogger.error("SFSDK", "Sdk payment failed. code:" + code + "; message:" + message);
        ExecutorUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().showError(code, message);
            }
        });
    }

    /**
     * Any exception, including the NullPointerException raised when no component is registered, is
     * caught and printed.
     */
    public void attachActivity(Activity activity) {
        try {
            payComponent.setCurrentActivity(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pay(final Activity activity, final OrderInfo orderInfo, final UserAccount userAccount) {
        try {
            if (payComponent == null) {
                SdkLogger.error("SFSDK", "The currentPayComponent is null. Do you call the init method? ");
                return;
            }
            // A second pay is refused while an order is being created or the component still holds
            // an in-flight order.
            if (payComponent.isPaying() || creatingOrder) {
                SdkLogger.warn("SFSDK", "Paying or creating an order now, just ignore this payment for product id:" + orderInfo.getProductId());
                LocaleUtils.showToast(activity, StringIds.payment_in_process);
                return;
            }
            // The flag is set before the request and cleared in both callbacks and in the catch
            // block below.
            creatingOrder = true;
            showDialog(activity);
            OrderApi.createOrder(orderInfo, userAccount.getUserId(), new Callback<OrderResult>() {
                @Override
                public void onFailure(final int code, final String message) {
                    SdkLogger.error("SFSDK", "Payment failed, failed to create order. code:" + code + ", message:" + message);
                    // The flag is cleared immediately on the callback's thread, while the dialog
                    // and error display are posted to the main thread.
                    creatingOrder = false;
                    ExecutorUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            SdkManager.getInstance().showError(code, message);
                        }
                    });
                }

                @Override
                public void onSuccess(final OrderResult result) {
                    ExecutorUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            creatingOrder = false;
                            dismissDialog();
                            // The result is attached before startPay, because the component keys
                            // its orders by getOrderResult().getOrderId().
                            orderInfo.setOrderResult(result);
                            AnalyticsManager.getInstance().notifyOrderEvent("sdk_create_order", orderInfo);
							// The component is re-checked here because the callback runs after the
							// request has finished.
							if (PaymentManager.this.payComponent == null) {
								SdkLogger.error("SFSDK", "The currentPayComponent is null. Internal error.");
								SdkManager.getInstance().showError(-1, "The currentPayComponent is null. Internal error.");
								return;
							}
                            PaymentManager.this.payComponent.startPay(activity, orderInfo);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting the request resets the dialog and the flag, such
            // as a NullPointerException from a null userAccount.
            dismissDialog();
            creatingOrder = false;
            SdkLogger.error("SFSDK", "Payment failed, failed to create order. message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The order must carry an OrderResult, since its id is logged. BasePayComponent calls this
     * only after checking that.
     */
    public void onPaySuccess(final OrderInfo orderInfo) {
        SdkLogger.info("SFSDK", "Sdk payment successful. The order id:" + orderInfo.getOrderResult().getOrderId());
        ExecutorUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().notifyPaySuccess(orderInfo);
            }
        });
    }

	/**
	 * The plugin is stored only if it implements PayComponent. Rejected plugins leave any earlier
	 * component in place.
	 */
	public void registerPlugin(PluginInfo pluginInfo) {
		if (pluginInfo == null || pluginInfo.getPlugin() == null) {
			SdkLogger.warn("SFSDK", "Failed to register payment plugin, the plugin is null");
			return;
		}
		if (!(pluginInfo.getPlugin() instanceof PayComponent)) {
			SdkLogger.warn("SFSDK", "Failed to register payment plugin, the plugin is not implement IPayment");
			return;
		}
		payComponent = (PayComponent) pluginInfo.getPlugin();
	}

	/**
	 * Duplicates are removed while keeping first-seen order, so [a, b, a, c] becomes [a, b, c]. A
	 * null list or a missing component throws, and the exception is caught and printed.
	 */
	public void setProductIds(List<String> productIds) {
        try {
            Set<String> set = new LinkedHashSet<String>(productIds);
            payComponent.setProductIds(new ArrayList<>(set));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the component; exceptions, including a missing component, are caught and
     * printed.
     */
    public void reset() {
        try {
            payComponent.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
