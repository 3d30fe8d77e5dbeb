/*
 * Handles the result of one asynchronous consume attempt and holds everything needed to start the
 * next one. On OK it passes the purchase token to the callback's onSuccess. On a retryable failure
 * with fewer than three retries so far, it either consumes again with the count raised by one, or,
 * for ITEM_NOT_OWNED, queries purchases again and lets RetryConsumeCallback pick the matching
 * order. Otherwise it reports the mapped SDK code through onError. The fields have package access
 * because RetryConsumeCallback reads them.
 */
package sdk.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import sdk.core.LoadCallback;
import sdk.log.SdkLogger;

class ConsumeListener implements ConsumeResponseListener {

    final String productId;
    final String orderId;

    final LoadCallback callback;

    final int retryCount;

    final BillingClient client;

    final Purchase purchase;


    ConsumeListener(String productId, String orderId, LoadCallback callback, int retryCount, BillingClient client, Purchase purchase) {
        this.productId = productId;
        this.orderId = orderId;
        this.callback = callback;
        this.retryCount = retryCount;
        this.client = client;
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
        int code = billingResult.getResponseCode();
        SdkLogger.warn("SFSDK","Google BillingClient consume purchase result. purchaseToken:"+purchaseToken);
        if (code == BillingClient.BillingResponseCode.OK) {
            SdkLogger.info("SFSDK","Google BillingClient consume purchase successfully. productId:"+productId+", orderId:"+orderId);
            if(callback != null){
                callback.onSuccess(purchaseToken);
            }
        }else {
            SdkLogger.error("SFSDK","Google BillingClient consume purchase failed. code:"+code+", message:"+billingResult.getDebugMessage()+", purchaseToken:"+purchaseToken);
            boolean retryable = BillingUtils.isRetryableCode(code);
            // Counts 0, 1 and 2 may retry, so one purchase gets at most four consume attempts.
            if(retryCount < 3 && retryable) {
                if (code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    BillingUtils.queryPurchases(client, BillingClient.ProductType.INAPP,
                            new RetryConsumeCallback(this, code, billingResult));
                } else {
                    BillingUtils.consumePurchaseWithRetry(client, purchase,
                            callback, retryCount + 1);
                }
            }else {
                if(callback != null){
                    int sdkCode = BillingUtils.toSdkErrorCode(code);
                    // The code shown in the message is the raw Play code, while the first argument
                    // is the mapped one. For example, DEVELOPER_ERROR is not retryable and reports
                    // 2009 at once.
                    callback.onError(sdkCode, "[onConsumeResponse("+code+")"+billingResult.getDebugMessage());
                }
            }
        }
    }
}
