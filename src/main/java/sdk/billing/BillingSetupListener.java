/*
 * Receives the result of BillingConnector's setup: the ready client on success, or a failure once
 * its retries are used up.
 */
package sdk.billing;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;

/**
 * GooglePlay start connection result callback.
 */
public interface BillingSetupListener {
    void onSetupSuccess(@Nullable BillingClient billingClient);
    void onSetupFailed();
}
