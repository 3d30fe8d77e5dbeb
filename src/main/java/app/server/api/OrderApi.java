/*
 * Wraps the order endpoints: listing product ids, creating an order, paging order history,
 * fetching one order's details, and completing or checking a purchase. Each method builds an
 * ApiCall, sends it asynchronously, and reads its result from the response's "data" field. Every
 * failure callback forwards the code and message unchanged. Most methods report a missing "data"
 * as failure code -2 with a null message, but getOrderList reports success with null instead.
 * completeOrder and checkOrder pick their endpoint from the login platform name at call time, so
 * the login service must be available in SdkManager before either is called.
 */
package app.server.api;

import h.a.a.config.SdkManager;
import app.util.DeviceUtils;
import h.a.a.model.BaseModel;
import h.a.a.model.PagedList;
import h.a.a.model.ProductInfo;
import h.a.a.model.ValueHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.OrderResult;

import sdk.api.ApiCallback;
import sdk.api.ApiCall;
import sdk.callback.Callback;

public class OrderApi {
    public static void getProducts(final Callback<List<String>> callback) {
        new ApiCall.Builder("/order/products").build().getAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONArray array = json.optJSONArray("data");
                // Only a missing "data" array counts as failure -2. An empty array yields an empty
                // list.
                if (array == null) {
                    callback.onFailure(-2, null);
                } else {
                    List<String> result = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        // getString converts a non-string element to its string form and throws
                        // for a null element, and the callback is then not reached.
                        result.add(array.getString(i));
                    }
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    public static void createOrder(OrderInfo order, String uid, final Callback<OrderResult> callback) {
        // channelID is always sent as the fixed string "0", and the device id comes from
        // DeviceUtils. The remaining parameters come straight from the OrderInfo getters, with
        // payType and orderType turned into strings.
        new ApiCall.Builder("/order/create")
                .addParam("uid", uid)
                .addParam("channelID", "0")
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("payType", String.valueOf(order.getPayType()))
                .addParam("orderType", String.valueOf(order.getOrderType()))
                .addParam("cpOrderID", order.getCpOrderId())
                .addParam("extra", order.getExtra())
                .addParam("payNotifyUrl", order.getPayNotifyUrl())
                .addParam("price", order.getPrice())
                .addParam("currency", order.getCurrency())
                .addParam("productID", order.getProductId())
                .addParam("productName", order.getProductName())
                .addParam("productDesc", order.getProductDesc())
                .addParam("serverID", order.getServerId())
                .addParam("serverName", order.getServerName())
                .addParam("roleID", order.getRoleId())
                .addParam("roleName", order.getRoleName())
                .addParam("roleLevel", order.getRoleLevel())
                .addParam("vip", order.getVip())
                .build()
                .postAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    callback.onFailure(-2, null);
                } else {
                    OrderResult result = new OrderResult();
                    // orderID, productID and realProductID are required: getString throws when any
                    // one is missing, so no callback is made from here. orderResult is optional
                    // and becomes "" when absent.
                    result.setOrderId(data.getString("orderID"));
                    result.setProductId(data.getString("productID"));
                    result.setRealProductId(data.getString("realProductID"));
                    result.setOrderResult(data.optString("orderResult"));
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * The page number is sent as "currentPage" together with the uid and the device id.
     */
    public static void getOrderList(String uid, int page, Callback<PagedList<ProductInfo>> callback) {
        new ApiCall.Builder("/order/orderList")
                .addParam("uid", uid)
                .addParam("currentPage", String.valueOf(page))
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .build()
                .postAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // Unlike the other methods here, a missing "data" is delivered as onSuccess(null)
                // rather than as failure -2. Callers must handle a null page.
                PagedList<ProductInfo> result = null;
                if (data != null) {
                    result = new PagedList<>();
                    // optInt gives 0 for any absent paging field, so a bare "data" object yields
                    // total 0, page size 0 and page 0.
                    result.setTotal(data.optInt("total"));
                    result.setPageSize(data.optInt("pageSize"));
                    result.setPage(data.optInt("currentPage"));
                    JSONArray array = data.optJSONArray("records");
                    if (array != null) {
                        List<ProductInfo> products = new ArrayList<>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            // Entries that are not JSON objects are skipped, so the item count can
                            // be smaller than the array length.
                            if (array.optJSONObject(i) != null) {
                                products.add(new ProductInfo(array.optJSONObject(i)));
                            }
                        }
                        // When "records" is missing, setItems is never called on the page.
                        result.setItems(products);
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    public static void getOrderDetails(String uid, final String orderId, final Callback<OrderInfo> callback) {
        new ApiCall.Builder("/order/details")
                .addParam("uid", uid)
                .addParam("orderID", orderId)
                .build()
                .postAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    callback.onFailure(-2, null);
                } else {
                    // The order is built from the detail JSON. An OrderResult is then attached
                    // using the requested orderId, not a value from the response.
                    OrderInfo order = new OrderInfo(data);
                    OrderResult orderResult = new OrderResult();
                    orderResult.setOrderId(orderId);
                    orderResult.setProductId(order.getProductId());
                    // The real product id is filled from the order's own product id, because the
                    // detail response is not read for a separate value.
                    orderResult.setRealProductId(order.getProductId());
                    order.setOrderResult(orderResult);
                    callback.onSuccess(order);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    public static void completeOrder(String uid, String orderId, BaseModel purchase, final Callback<ValueHolder> callback) {
        // The path is built from the login service's platform name in lower case, for example
        // platform "ABC" gives "/order/complete/abc".
        String api = String.format("/order/complete/%s", SdkManager.getInstance().getLoginService().getPlatformName().toLowerCase());
        // The purchase model's fields map to parameters as follows: getNote is sent as
        // realProductID, getSummary as purchaseToken, getName as platformOrderID, and the full
        // model JSON as purchaseOrder.
        new ApiCall.Builder(api)
                .addParam("uid", uid)
                .addParam("orderID", orderId)
                .addParam("realProductID", purchase.getNote())
                .addParam("purchaseToken", purchase.getSummary())
                .addParam("platformOrderID", purchase.getName())
                .addParam("purchaseOrder", purchase.toJsonString())
                .build()
                .postAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    callback.onFailure(-2, null);
                } else {
                    ValueHolder result = new ValueHolder();
                    // checkState is required: getInt throws when it is missing or not numeric, and
                    // the callback is then not reached. The value comes back wrapped in a
                    // ValueHolder.
                    result.setValue(data.getInt("checkState"));
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    public static void checkOrder(String uid, String orderId, BaseModel purchase, final Callback<ValueHolder> callback) {
        // Same request and response handling as completeOrder, but the path gets a "/check"
        // suffix, for example "/order/complete/abc/check".
        String api = String.format("/order/complete/%s/check", SdkManager.getInstance().getLoginService().getPlatformName().toLowerCase());
        new ApiCall.Builder(api)
                .addParam("uid", uid)
                .addParam("orderID", orderId)
                .addParam("realProductID", purchase.getNote())
                .addParam("purchaseToken", purchase.getSummary())
                .addParam("platformOrderID", purchase.getName())
                .addParam("purchaseOrder", purchase.toJsonString())
                .build()
                .postAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    callback.onFailure(-2, null);
                } else {
                    ValueHolder result = new ValueHolder();
                    result.setValue(data.getInt("checkState"));
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
