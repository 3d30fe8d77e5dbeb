/*
 * A gift code entry parsed from JSON, whose code can be replaced and tested for presence.
 */
package h.a.a.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class GiftCode {

	private String id;
	private String code;
	private String giftName;
	private String description;
	private String iconUrl;
	private String createTime;
	private String appId;

	public GiftCode(JSONObject json) {
		this.id = json.optString("id");
		this.code = json.optString("code");
		// The JSON keys giftname and appID differ in case from the field names and must be matched
		// exactly.
		this.giftName = json.optString("giftname");
		this.description = json.optString("description");
		this.iconUrl = json.optString("iconUrl");
		this.createTime = json.optString("createTime");
		this.appId = json.optString("appID");
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return this.description;
	}

	public String getGiftName() {
		return this.giftName;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public String getId() {
		return this.id;
	}

	/**
	 * This is also false when the code key was missing, since optString then gave an empty string.
	 */
	public boolean hasCode() {
		return !TextUtils.isEmpty(this.code);
	}
}
