package com.sf.sdk.data;

import org.json.JSONObject;

/**
 * The server's answer to /order/create: its order id and the store product to buy.
 */
public class OrderResult {
    private String orderId;
    private String productId;
    private String realProductId;
    private String orderResult;

    public OrderResult() {
    }

    public OrderResult(JSONObject json) {
        orderId = json.optString("orderID");
        productId = json.optString("productID");
        realProductId = json.optString("realProductID");
        orderResult = json.optString("orderResult");
    }

    public JSONObject toJson() throws Exception {
        return new JSONObject().put("orderID", orderId).put("productID", productId)
                .put("realProductID", realProductId).put("orderResult", orderResult);
    }

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getRealProductId() { return realProductId; }
    public void setRealProductId(String realProductId) { this.realProductId = realProductId; }
    public String getOrderResult() { return orderResult; }
    public void setOrderResult(String orderResult) { this.orderResult = orderResult; }
}
