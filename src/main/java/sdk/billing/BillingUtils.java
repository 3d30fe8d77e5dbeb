/*
 * Static helpers over a connected BillingClient. They turn Play Billing response codes into SDK
 * codes and messages, filter purchases by account and state, launch the purchase UI, consume
 * purchases with retries, and query purchases and in-app product details. The lookup tables are
 * filled once in the static initializer and are only read afterwards. Each asynchronous Play call
 * returns its result through a caller-supplied callback, and consumes go through ConsumeListener,
 * which may call consumePurchaseWithRetry again.
 */
package sdk.billing;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import sdk.core.LoadCallback;
import sdk.core.ValueCallback2;
import sdk.log.SdkLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingUtils {

    /**
     * Codes for which ConsumeListener may try a failed consume again. isRetryableCode checks this
     * list.
     */
    private static final List<Integer> retryableCodes = new ArrayList<>();

    /**
     * Maps Play response codes to codes in the SDK's 2000 range. For example, USER_CANCELED maps
     * to 2005 and OK maps to 2000.
     */
    private static final Map<Integer, Integer> errorCodeMap = new LinkedHashMap<>();
    /**
     * Holds readable text for the same codes as errorCodeMap. getErrorMessage returns null for any
     * code that is not listed.
     */
    private static final Map<Integer, String> errorMessages = new LinkedHashMap<>();

    static {
        retryableCodes.add(BillingClient.BillingResponseCode.ERROR);
        retryableCodes.add(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        retryableCodes.add(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
        retryableCodes.add(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        retryableCodes.add(BillingClient.BillingResponseCode.NETWORK_ERROR);

        errorCodeMap.put(BillingClient.BillingResponseCode.SERVICE_TIMEOUT,2002);
        errorCodeMap.put(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,2003);
        errorCodeMap.put(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,2004);
        errorCodeMap.put(BillingClient.BillingResponseCode.OK,2000);
        errorCodeMap.put(BillingClient.BillingResponseCode.USER_CANCELED,2005);
        errorCodeMap.put(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,2006);
        errorCodeMap.put(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,2007);
        errorCodeMap.put(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,2008);
        errorCodeMap.put(BillingClient.BillingResponseCode.DEVELOPER_ERROR,2009);
        errorCodeMap.put(BillingClient.BillingResponseCode.ERROR,2010);
        errorCodeMap.put(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,2011);
        errorCodeMap.put(BillingClient.BillingResponseCode.ITEM_NOT_OWNED,2012);
        errorCodeMap.put(BillingClient.BillingResponseCode.NETWORK_ERROR,2013);


        errorMessages.put(BillingClient.BillingResponseCode.SERVICE_TIMEOUT,"[SERVICE_TIMEOUT] The request has reached the maximum timeout before Google Play responds.");
        errorMessages.put(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,"[FEATURE_NOT_SUPPORTED] The requested feature is not supported by the Play Store on the current device.");
        errorMessages.put(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,"[SERVICE_DISCONNECTED] The app is not connected to the Play Store service via the Google Play Billing Library.");
        errorMessages.put(BillingClient.BillingResponseCode.OK,"[SUCCESS]");
        errorMessages.put(BillingClient.BillingResponseCode.USER_CANCELED,"[USER_CANCELED] Transaction was canceled by the user.");
        errorMessages.put(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,"[SERVICE_UNAVAILABLE] The service is currently unavailable.");
        errorMessages.put(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,"[BILLING_UNAVAILABLE] A user billing error occurred during processing.");
        errorMessages.put(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,"[ITEM_UNAVAILABLE] The requested product is not available for purchase.");
        errorMessages.put(BillingClient.BillingResponseCode.DEVELOPER_ERROR,"[DEVELOPER_ERROR] Error resulting from incorrect usage of the API.");
        errorMessages.put(BillingClient.BillingResponseCode.ERROR,"[ERROR] Fatal error during the API action.");
        errorMessages.put(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,"[ITEM_ALREADY_OWNED] The purchase failed because the item is already owned.");
        errorMessages.put(BillingClient.BillingResponseCode.ITEM_NOT_OWNED,"[ITEM_NOT_OWNED] Requested action on the item failed since it is not owned by the user.");
        errorMessages.put(BillingClient.BillingResponseCode.NETWORK_ERROR,"[NETWORK_ERROR] A network error occurred during the operation.");
    }

    public static int toSdkErrorCode(int originalCode){
        Integer sdkCode = errorCodeMap.get(originalCode);
        // Any code missing from the table becomes 2001. For example, SERVICE_TIMEOUT gives 2002,
        // while a response code not put in the map gives 2001.
        return sdkCode == null ? 2001 : sdkCode;
    }

    /**
     * Returns the purchased or pending purchases of the given account, limited to those containing
     * the product when one is given; null when the account hash or the purchase list is empty.
     */
    public static  List<Purchase> filterPurchases(List<Purchase> purchases, String usernameHash, String productId) {
        // These cases return null rather than an empty list, so a caller can tell "nothing to
        // filter" apart from "nothing matched".
        if (TextUtils.isEmpty(usernameHash) || purchases == null || purchases.isEmpty()) {
            return null;
        }
        List<Purchase> filteredPurchases = new ArrayList<>(purchases.size());
        for (Purchase purchase : purchases) {
            // Purchases for which getAccountIdentifiers() returns null never match and are dropped.
            AccountIdentifiers accountId = purchase.getAccountIdentifiers();
            if(accountId != null) {
                String obfuscatedAccountId = accountId.getObfuscatedProfileId();
                // An empty product id turns off the product filter. Otherwise getProducts() must contain the
                // id.
                if (TextUtils.equals(usernameHash, obfuscatedAccountId)&& (TextUtils.isEmpty(productId)||purchase.getProducts().contains(productId))) {
                    int purchaseState = purchase.getPurchaseState();
                    // Any other state is dropped, so only completed and pending purchases are
                    // kept.
                    if(purchaseState == Purchase.PurchaseState.PURCHASED || purchaseState == Purchase.PurchaseState.PENDING) {
                        filteredPurchases.add(purchase);
                    }
                }
            }
        }
        // Can be empty when no purchase matches the account, product and state checks.
        return filteredPurchases;
    }

    /**
     * Initiates an in-app billing purchase flow by launching the Google Play purchase UI.
     *
     * @param accountHash    a string that identifies the user account
     * @param productDetails the product to purchase
     */
    public static BillingResult launchBillingFlow(@NonNull BillingClient billingClient, @NonNull Activity activity, String accountHash, String orderId,@NonNull ProductDetails productDetails){
        SdkLogger.info("SFSDK","Google BillingClient launch the billing flow, productId: "+productDetails.getProductId());
        // Only one product is bought per flow, so the params list holds a single entry.
        BillingFlowParams.ProductDetailsParams productDetailsParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build();
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                .setObfuscatedProfileId(accountHash)
                .setObfuscatedAccountId(orderId)
                .setIsOfferPersonalized(true)
                .build();
             // The returned result only says whether the flow could be launched. The purchase
             // outcome is delivered to the PurchasesUpdatedListener set on the client. A failure
             // here is logged and returned to the caller.
             BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
             int code = result.getResponseCode();
             if(code == BillingClient.BillingResponseCode.OK){
                 SdkLogger.info("SFSDK","Google BillingClient launch the billing flow successfully, productId: "+productDetails.getProductId());
             }else {
                 String message = result.getDebugMessage();
                 SdkLogger.error("SFSDK","Google BillingClient launch the billing flow failed, productId: "+productDetails.getProductId()+", code:"+code+", message:"+message);
             }
             return result;
    }

    /**
     * Starts the retry chain at count 0. ConsumeListener adds one for each retry.
     */
    public static void consumePurchase(@NonNull BillingClient billingClient, @NonNull Purchase purchase, LoadCallback<String> callback){
        consumePurchaseWithRetry(billingClient, purchase, callback, 0);
    }

    public static void consumePurchaseWithRetry(@NonNull BillingClient billingClient, @NonNull Purchase purchase,
                                                LoadCallback<String> callback, int retryCount){
        String orderId = purchase.getOrderId();
        // Requires getProducts() to hold at least one entry, because get(0) throws on an empty list. Only
        // the first entry is used, and only for logging.
        String productId = purchase.getProducts().get(0);
        SdkLogger.info("SFSDK","Google BillingClient start consume purchase. productId:"+productId+", orderId:"+orderId);
        // A new listener is built for each attempt and carries the retry count, client and
        // purchase, so that it can start the next attempt on its own.
        ConsumeListener listener = new ConsumeListener(productId, orderId, callback, retryCount, billingClient, purchase);
        // The consume is addressed by the purchase token alone. The product and order ids above
        // are only logged.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // Returns at once. The outcome arrives later in ConsumeListener.onConsumeResponse.
        billingClient.consumeAsync(consumeParams,listener);

    }

    /**
     * Calls the callback once for each response and never passes null. A failed query gives an
     * empty list, the same as having no purchases.
     */
    public static void queryPurchases(@NonNull BillingClient billingClient,@NonNull String productType,@NonNull ValueCallback2<List<Purchase>> callback){
        SdkLogger.info("SFSDK","Google BillingClient query purchases start...");
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                        int code = billingResult.getResponseCode();
                        if( code == BillingClient.BillingResponseCode.OK){
                            List<Purchase> allowedPurchases = new ArrayList<>();
                            for (Purchase purchase : purchases) {
                                // Only PURCHASED and PENDING purchases are passed on. The log
                                // below still prints the full unfiltered list.
                                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                    allowedPurchases.add(purchase);
                                }else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
                                    allowedPurchases.add(purchase);
                                }
                            }
                            callback.accept(allowedPurchases);
                            SdkLogger.info("SFSDK","Google BillingClient query purchases successfully. purchases: "+purchases);
                        }else {
                            // The failure code is only logged. The callback gets an empty list
                            // with no error details.
                            callback.accept(Collections.<Purchase>emptyList());
                            SdkLogger.info("SFSDK","Google BillingClient query purchases failed. code:"+code+", message:"+billingResult.getDebugMessage());
                        }
                    }
                }
        );
    }

    /**
     * Queries the details of the given in-app products.
     * @param productIds the in-app product ids to query
     */
    public static void queryProductDetails(@NonNull BillingClient billingClient,
                                           @NonNull List<String> productIds, LoadCallback<List<ProductDetails>> callback){
        // Every id is queried as an INAPP product, so subscription ids are not requested as
        // subscriptions.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String id : productIds) {
            QueryProductDetailsParams.Product productParam =
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
            productList.add(productParam);
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        SdkLogger.info("SFSDK","Google BillingClient start query product details:"+productIds);
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                int code = billingResult.getResponseCode();
                if( code == BillingClient.BillingResponseCode.OK){
                    // A successful response with no details is still reported as an error, with
                    // code 2010, the same SDK code that ERROR maps to.
                    if (productDetailsList.isEmpty()) {
                        SdkLogger.warn("SFSDK","Google BillingClient query product details is null or empty.");
                        // The callback may be null. The query still runs and only logs its result.
                        if(callback != null){
                            callback.onError(2010, billingResult.getDebugMessage());
                        }
                    } else {
                        SdkLogger.info("SFSDK","Google BillingClient query product details successfully. "+productIds);
                        if(callback != null){
                            callback.onSuccess(productDetailsList);
                        }
                    }
                }else {
                    // The message is prefixed with the mapped SDK code. For example,
                    // SERVICE_TIMEOUT gives "[onProductDetailsResponse(2002)]" followed by
                    // billingResult.getDebugMessage().
                    int sdkCode = toSdkErrorCode(code);
                    // The log shows the mapped SDK code, not the raw Play code.
                    SdkLogger.error("SFSDK","Google BillingClient query product details failed. code:"+sdkCode+", message:"+ billingResult.getDebugMessage());
                    if(callback != null){
                        callback.onError(sdkCode, "[onProductDetailsResponse("+sdkCode+")]"+ billingResult.getDebugMessage());
                    }
                }
            }
        });
    }

    public static String getErrorMessage(int responseCode){
        // Returns null for codes that are not in the table.
        return errorMessages.get(responseCode);
    }

    /**
     * The int is boxed to an Integer, and the list's contains compares values with equals.
     */
    public static boolean isRetryableCode(int code) {return retryableCodes.contains(code);}

}
