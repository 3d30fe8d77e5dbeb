package com.sf.sdk.data;

import org.json.JSONObject;

/**
 * A payment order as the game sends it, with the server's OrderResult once created. The JSON form
 * uses the server's field names, so it also reads /order/details data.
 */
public class OrderInfo {
    private String productId, productName, productDesc, price, currency, cpOrderId, extra, payType,
            payNotifyUrl, roleId, roleName, roleLevel, serverId, serverName, vip, channel, receiptId;
    private int quantity = 1, orderType;
    private long timestamp = System.currentTimeMillis();
    private OrderResult orderResult;

    public OrderInfo() {
    }

    public OrderInfo(JSONObject json) {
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
        timestamp = json.optLong("timestamp", timestamp);
        JSONObject result = json.optJSONObject("orderResult");
        if (result != null) {
            orderResult = new OrderResult(result);
        }
    }

    public JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject().put("productID", productId).put("productName", productName)
                .put("productDesc", productDesc).put("price", price).put("currency", currency)
                .put("cpOrderID", cpOrderId).put("extra", extra).put("payType", payType).put("orderType", orderType)
                .put("payNotifyUrl", payNotifyUrl).put("roleID", roleId).put("roleName", roleName)
                .put("roleLevel", roleLevel).put("serverID", serverId).put("serverName", serverName).put("vip", vip)
                .put("channel", channel).put("receiptId", receiptId).put("quantity", quantity).put("timestamp", timestamp);
        return orderResult == null ? json : json.put("orderResult", orderResult.toJson());
    }

    /** The server's order id, once the order is created. */
    public String getOrderId() { return orderResult == null ? null : orderResult.getOrderId(); }
    public OrderResult getOrderResult() { return orderResult; }
    public void setOrderResult(OrderResult orderResult) { this.orderResult = orderResult; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setDescription(String description) { this.productDesc = description; }
    /** The amount in the currency's minor unit, e.g. 99 for 0.99 USD. */
    public String getPrice() { return price; }
    public void setAmount(int amount) { this.price = String.valueOf(amount); }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getExtra() { return extra; }
    public void setExtraInfo(String extra) { this.extra = extra; }
    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
    public int getOrderType() { return orderType; }
    public String getPayNotifyUrl() { return payNotifyUrl; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getVip() { return vip; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public int getQuantity() { return quantity; }
    public String getReceiptId() { return receiptId; }
}
