/*
 * Keeps one Google Play BillingClient connected and reports the setup outcome to a
 * BillingSetupListener. connect stores the context and listeners, replaces any client that is not
 * ready with a fresh one, and starts the connection. The setup callback either hands the client to
 * the listener or posts a delayed retry on the main thread, and a lost connection also posts a
 * retry. The connecting flag and retryCount are shared across these paths: connecting makes
 * overlapping connect calls return early, and retryCount allows three retries before onSetupFailed
 * is called.
 */
package sdk.billing;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.concurrent.TimeUnit;

import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

/**
 * A component used to connect BillingClient
 */
public class BillingConnector {
    /**
     * Counts scheduled reconnects. Only connect resets it to 0, so after three retries no further
     * reconnect is scheduled until connect runs again.
     */
    private int retryCount = 0;

    private BillingClient billingClient;
    private boolean connecting;

    private Context context;

    private BillingSetupListener listener;

    private PurchasesUpdatedListener purchasesListener;

    /**
     * Kept in a field so that cancelMain removes the same queued instance before it is posted
     * again.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            startConnection();
        }
    };

    private void onDisconnected() {
        SdkLogger.info("SFSDK","Google BillingClient service disconnected.");
        scheduleReconnect();
    }

    private void onSetupFinished(@NonNull BillingResult billingResult) {
        // Clears the flag and any queued reconnect, because this attempt has already produced its
        // result.
        connecting = false;
        ExecutorUtil.cancelMain(reconnectTask);
        int code = billingResult.getResponseCode();
        if(code == BillingClient.BillingResponseCode.OK){
            SdkLogger.info("SFSDK","Google BillingClient is ready.");
            if(listener != null){
                listener.onSetupSuccess(billingClient);
            }
        }else {
            SdkLogger.error("SFSDK","Google BillingClient setup failed. code:"+code+", message:"+billingResult.getDebugMessage());
            // The first setup plus three retries gives four attempts. Each failure raises
            // retryCount through scheduleReconnect (1, 2, 3), so the fourth failure reaches
            // onSetupFailed.
            if(retryCount < 3) {
                scheduleReconnect();
            }else {
                if(listener != null){
                    listener.onSetupFailed();
                }
            }
        }
    }

    private void createBillingClient() {
        // Builds a client only when none exists. connect sets the old client to null first, so
        // each connect gets a client bound to the listeners it has just stored.
        if(billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(purchasesListener)
                    .enablePendingPurchases()
                    .build();
        }
    }

    // Retries up to 3 times with an exponential delay of 2, 4 and 8 seconds.
    private void scheduleReconnect() {
        connecting = false;
        if(retryCount < 3) {
            retryCount += 1;
            long milliseconds = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(retryCount, 3)));
            // Cancelling first leaves at most one reconnect queued, even when a disconnect and a
            // failed setup both schedule one.
            ExecutorUtil.cancelMain(reconnectTask);
            ExecutorUtil.postMainDelayed(reconnectTask, milliseconds);
        }
    }

    private void startConnection() {
        try {
            // Set before the call so that a connect arriving while setup is pending returns at
            // once.
            connecting = true;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    onSetupFinished(billingResult);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    onDisconnected();
                }
            });
        }catch (Exception e) {
            scheduleReconnect();
        }
    }

    public void connect(@NonNull Context context, @NonNull BillingSetupListener listener, @NonNull PurchasesUpdatedListener purchasesListener) {
        if(connecting) {
            return;
        }
        if(billingClient != null && billingClient.isReady()){
            SdkLogger.error("SFSDK","Google BillingClient is ready.");
            return;
        }
        // Stored state is replaced only after the two early returns, so an ignored call keeps the
        // earlier context and listeners.
        try{
            if(billingClient != null) {
                billingClient.endConnection();
                // An ended client cannot connect again, so a new one is created below.
                billingClient = null;
            }
            this.context = context;
            this.listener = listener;
            this.purchasesListener = purchasesListener;
            retryCount = 0;
            createBillingClient();
            startConnection();
            SdkLogger.info("SFSDK","Google BillingClient starts connecting...");
        }catch (Exception e) {
            // Clearing the flag lets a later connect call try again.
            connecting = false;
            e.printStackTrace();
        }
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public boolean isReady(){
        return billingClient != null && billingClient.isReady();
    }
}
