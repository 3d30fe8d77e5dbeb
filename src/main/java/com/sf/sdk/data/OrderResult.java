/*
 * Server reply to an order create, convertible to and from JSON under the keys "orderID",
 * "productID", "realProductID" and "orderResult". OrderInfo nests it under its own "orderResult"
 * key, so that name appears at two levels.
 */
package com.sf.sdk.data;

import org.json.JSONObject;

/**
 * The server's answer to /order/create: its order id and the store product to buy.
 */
public class OrderResult {
    /**
     * Fields are null on an object made with the empty constructor, and empty strings when read
     * from JSON that lacks the key.
     */
    private String orderId;
    private String productId;
    /**
     * Stored and serialised separately from productId; nothing here derives one from the other.
     */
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

    /**
     * put drops null fields, so they read back as empty strings through the JSON constructor.
     */
    public JSONObject toJson() throws Exception {
        return new JSONObject().put("orderID", orderId).put("productID", productId)
                .put("realProductID", realProductId).put("orderResult", orderResult);
    }

    /**
     * Gets the order id
     *
     * @return the order id
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Sets order id.
     *
     * @param orderId the order id
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Gets the product id
     *
     * @return the product id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Sets product id.
     *
     * @param productId the product id
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Gets the real product id
     *
     * @return the real product id
     */
    public String getRealProductId() {
        return realProductId;
    }

    /**
     * Sets real product id.
     *
     * @param realProductId the real product id
     */
    public void setRealProductId(String realProductId) {
        this.realProductId = realProductId;
    }

    /**
     * Gets the order result
     *
     * @return the order result
     */
    public String getOrderResult() {
        return orderResult;
    }

    /**
     * Sets order result.
     *
     * @param orderResult the order result
     */
    public void setOrderResult(String orderResult) {
        this.orderResult = orderResult;
    }
}
