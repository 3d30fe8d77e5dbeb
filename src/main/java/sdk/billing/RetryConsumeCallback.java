package sdk.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import sdk.core.LoadCallback;
import sdk.core.ValueCallback2;

import java.util.List;

/**
 * Handles the purchase list queried again after a failed consume. Each purchase whose getOrderId() equals
 * that of the failed purchase is consumed again with the retry count raised by one. If none
 * matches, the callback gets error -1.
 */
class RetryConsumeCallback implements ValueCallback2<List<Purchase>> {
    final ConsumeListener consumeListener;
    final int responseCode;

    final BillingResult billingResult;

    RetryConsumeCallback(ConsumeListener consumeListener, int responseCode, BillingResult billingResult) {
        this.consumeListener = consumeListener;
        this.responseCode = responseCode;
        this.billingResult = billingResult;
    }

    @Override
    public void accept(List<Purchase> purchases) {
        boolean retried = false;
        for (Purchase purchase : purchases) {
            if(TextUtils.equals(consumeListener.purchase.getOrderId(), purchase.getOrderId())) {
                retried = true;
                BillingUtils.consumePurchaseWithRetry(consumeListener.client, purchase,
                        consumeListener.callback, consumeListener.retryCount + 1);
            }
        }
        if (!retried) {
            LoadCallback loadCallback = consumeListener.callback;
            if (loadCallback != null) {
                loadCallback.onError(-1, "[onConsumeResponse("+responseCode+")"+billingResult.getDebugMessage());
            }
        }
    }
}
