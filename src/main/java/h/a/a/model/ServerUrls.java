/*
 * One domain's set of service URLs parsed from JSON, with a validity check and a toJson that
 * writes the same six keys back. DomainConfig builds one of these per entry in its domains object.
 */
package h.a.a.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUrls {
    private String apiUrl;
    private String imgUrl;
    private String fileUrl;

    private String customerUrl;
    private String gameStaticUrl;
    private String gameServerUrl;

    public ServerUrls(JSONObject json) throws JSONException {
        // apiUrl, imgUrl, fileUrl and customerUrl are required. getString throws JSONException
        // when any of them is missing, and that also fails the enclosing DomainConfig parse.
        this.apiUrl = json.getString("apiUrl");
        this.imgUrl = json.getString("imgUrl");
        this.fileUrl = json.getString("fileUrl");
        this.customerUrl = json.getString("customerUrl");
        // The two game URLs are optional and become empty strings when absent.
        this.gameStaticUrl = json.optString("gameStaticUrl");
        this.gameServerUrl = json.optString("gameServerUrl");
    }

    public String getApiUrl() {
        return this.apiUrl;
    }

    public String getCustomerUrl() {
        return this.customerUrl;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public String getGameServerUrl() {
        return this.gameServerUrl;
    }

    public String getGameStaticUrl() {
        return this.gameStaticUrl;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    /**
     * 是否有效域名
     */
    public boolean isValid() {
        // Only apiUrl and customerUrl are checked, so empty image or file URLs still count as
        // valid.
        return !TextUtils.isEmpty(this.apiUrl) && !TextUtils.isEmpty(this.customerUrl);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("apiUrl", this.apiUrl);
        json.put("imgUrl", this.imgUrl);
        json.put("fileUrl", this.fileUrl);
        json.put("customerUrl", this.customerUrl);
        json.put("gameStaticUrl", this.gameStaticUrl);
        json.put("gameServerUrl", this.gameServerUrl);
        return json;
    }

}
