/*
 * Reads one product record from a JSON object, covering id, product, price, status, role and
 * server fields. Only id, price, role name and server name are exposed through getters.
 */
package h.a.a.model;

import org.json.JSONObject;

/**
 * 商品信息
 */
public class ProductInfo {

    private String id;
    private String productId;
    private String productName;
    private String productDesc;
    private String price;
    private int status;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    /**
     * 构造商品信息对象
     *
     * @param object JSON 数据
     */
    public ProductInfo(JSONObject object) {
        // optString and optInt return defaults rather than throwing, so a missing key never makes
        // construction fail. The JSON keys spell productID, roleID and serverID with a capital ID,
        // unlike the field names.
        id = object.optString("id");
        productId = object.optString("productID");
        productName = object.optString("productName");
        productDesc = object.optString("productDesc");
        // The price is kept exactly as the JSON string and is not parsed into a number.
        price = object.optString("price");
        status = object.optInt("status");
        roleId = object.optString("roleID");
        roleName = object.optString("roleName");
        serverId = object.optString("serverID");
        serverName = object.optString("serverName");
    }

    /**
     * 获取商品 ID
     *
     * @return ID 字符串
     */
    public String getId() {
        return id;
    }

    /**
     * 获取商品价格
     *
     * @return 价格字符串
     */
    public String getPrice() {
        return price;
    }

    /**
     * 获取角色名称
     *
     * @return 角色名称
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * 获取服务器名称
     *
     * @return 服务器名称
     */
    public String getServerName() {
        return serverName;
    }
}
