/*
 * Payment order record that converts to and from JSON. The JSON constructor and toJson use the
 * same keys, mostly the capitalised ID forms, so an order written by toJson reads back through the
 * constructor, nested OrderResult included. getOrderId reads through to that OrderResult, so it
 * returns null until the server's answer is attached with setOrderResult. Several setters have
 * names other than their fields: setDescription fills productDesc, setExtraInfo fills extra and
 * setAmount fills price.
 */
package com.sf.sdk.data;

import org.json.JSONObject;

/**
 * A payment order as the game sends it, with the server's OrderResult once created. The JSON form
 * uses the server's field names, so it also reads /order/details data.
 */
public class OrderInfo {
    /**
     * All string fields start as null. Once read from JSON they are never null, because optString
     * gives an empty string for a missing key.
     */
    private String productId, productName, productDesc, price, currency, cpOrderId, extra, payType,
            payNotifyUrl, roleId, roleName, roleLevel, serverId, serverName, vip, channel, receiptId;
    /**
     * quantity defaults to 1 both here and when the JSON lacks the key; orderType defaults to 0.
     */
    private int quantity = 1, orderType;
    /**
     * Set when the object is created; the JSON constructor keeps this creation time when the input
     * has no timestamp.
     */
    private long timestamp = System.currentTimeMillis();
    private OrderResult orderResult;

    public OrderInfo() {
    }

    /**
     * Missing keys become empty strings, 0 for orderType, 1 for quantity and the current time for
     * timestamp.
     */
    public OrderInfo(JSONObject json) {
        // Accepts both spellings of the product key: "productID" wins, "productId" is the
        // fallback, and if neither is present the result is an empty string.
        productId = json.optString("productID", json.optString("productId"));
        productName = json.optString("productName");
        productDesc = json.optString("productDesc");
        price = json.optString("price");
        currency = json.optString("currency");
        cpOrderId = json.optString("cpOrderID");
        extra = json.optString("extra");
        payType = json.optString("payType");
        orderType = json.optInt("orderType");
        payNotifyUrl = json.optString("payNotifyUrl");
        roleId = json.optString("roleID");
        roleName = json.optString("roleName");
        roleLevel = json.optString("roleLevel");
        serverId = json.optString("serverID");
        serverName = json.optString("serverName");
        vip = json.optString("vip");
        channel = json.optString("channel");
        receiptId = json.optString("receiptId");
        quantity = json.optInt("quantity", 1);
        // Field initialisers run before this body, so the fallback here is the time this object
        // was built.
        timestamp = json.optLong("timestamp", timestamp);
        // The nested result is parsed only when it is present as an object; otherwise orderResult
        // stays null and getOrderId returns null.
        JSONObject result = json.optJSONObject("orderResult");
        if (result != null) {
            orderResult = new OrderResult(result);
        }
    }

    /**
     * Writes every field under the keys the JSON constructor reads, so the two round-trip.
     * org.json's put drops a key whose value is null, so unset string fields are left out and come
     * back as empty strings after a round trip.
     */
    public JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject().put("productID", productId).put("productName", productName)
                .put("productDesc", productDesc).put("price", price).put("currency", currency)
                .put("cpOrderID", cpOrderId).put("extra", extra).put("payType", payType).put("orderType", orderType)
                .put("payNotifyUrl", payNotifyUrl).put("roleID", roleId).put("roleName", roleName)
                .put("roleLevel", roleLevel).put("serverID", serverId).put("serverName", serverName).put("vip", vip)
                .put("channel", channel).put("receiptId", receiptId).put("quantity", quantity).put("timestamp", timestamp);
        // The result is nested only once one is attached; before that the key is absent.
        return orderResult == null ? json : json.put("orderResult", orderResult.toJson());
    }

    /**
     * The server's order id, once the order is created.
     *
     * @return the order id
     */
    public String getOrderId() {
        // Null while no OrderResult is attached. After that it is whatever the result holds, which
        // is an empty string when the result was parsed from JSON without "orderID".
        return orderResult == null ? null : orderResult.getOrderId();
    }

    /**
     * Gets the order result
     *
     * @return the order result
     */
    public OrderResult getOrderResult() {
        return orderResult;
    }

    /**
     * Sets order result.
     *
     * @param orderResult the order result
     */
    public void setOrderResult(OrderResult orderResult) {
        this.orderResult = orderResult;
    }

    /**
     * Gets the timestamp
     *
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets timestamp.
     *
     * @param timestamp the timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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
     * Gets the product name
     *
     * @return the product name
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Sets product name.
     *
     * @param productName the product name
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Gets the product desc
     *
     * @return the product desc
     */
    public String getProductDesc() {
        return productDesc;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        // Writes productDesc, the field that getProductDesc returns and toJson stores as
        // "productDesc".
        this.productDesc = description;
    }

    /**
     * The amount in the currency's minor unit, e.g. 99 for 0.99 USD.
     *
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    /**
     * Sets amount.
     *
     * @param amount the amount
     */
    public void setAmount(int amount) {
        // Stores the integer as its decimal string, e.g. 99 becomes "99"; no scaling or currency
        // formatting is applied.
        this.price = String.valueOf(amount);
    }

    /**
     * Gets the currency
     *
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Sets currency.
     *
     * @param currency the currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Gets the cp order id
     *
     * @return the cp order id
     */
    public String getCpOrderId() {
        return cpOrderId;
    }

    /**
     * Sets cp order id.
     *
     * @param cpOrderId the cp order id
     */
    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    /**
     * Gets the extra
     *
     * @return the extra
     */
    public String getExtra() {
        return extra;
    }

    /**
     * Sets extra info.
     *
     * @param extra the extra info
     */
    public void setExtraInfo(String extra) {
        // Writes extra, which getExtra returns and toJson stores under "extra".
        this.extra = extra;
    }

    /**
     * Gets the pay type
     *
     * @return the pay type
     */
    public String getPayType() {
        return payType;
    }

    /**
     * Sets pay type.
     *
     * @param payType the pay type
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Gets the order type
     *
     * @return the order type
     */
    public int getOrderType() {
        // Has no setter: it is set only by the JSON constructor and is 0 otherwise.
        return orderType;
    }

    /**
     * Gets the pay notify url
     *
     * @return the pay notify url
     */
    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    /**
     * Gets the role id
     *
     * @return the role id
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * Sets role id.
     *
     * @param roleId the role id
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * Gets the role name
     *
     * @return the role name
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * Sets role name.
     *
     * @param roleName the role name
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Gets the role level
     *
     * @return the role level
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * Sets role level.
     *
     * @param roleLevel the role level
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Gets the server id
     *
     * @return the server id
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * Sets server id.
     *
     * @param serverId the server id
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Gets the server name
     *
     * @return the server name
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Sets server name.
     *
     * @param serverName the server name
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Gets the vip
     *
     * @return the vip
     */
    public String getVip() {
        return vip;
    }

    /**
     * Gets the channel
     *
     * @return the channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * Sets channel.
     *
     * @param channel the channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Gets the quantity
     *
     * @return the quantity
     */
    public int getQuantity() {
        // Has no setter: it is 1 unless read from JSON.
        return quantity;
    }

    /**
     * Gets the receipt id
     *
     * @return the receipt id
     */
    public String getReceiptId() {
        return receiptId;
    }
}
