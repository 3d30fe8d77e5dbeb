/*
 * A purchase record that stores billing data in the generic BaseModel fields: name holds the order
 * ID, type the order state, note the product ID, title the package name, timestamp the purchase
 * time, summary the token and code the quantity. It is built from a Play Billing Purchase or from
 * JSON in the layout that toJson writes, so a record can be stored and read back. Equality and
 * hashing cover every stored value except type.
 */
package h.a.a.model;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 消费记录模型
 */
public class PurchaseRecord extends BaseModel {
	/**
	 * 购买状态
	 */
	private int purchaseState;
	/**
	 * 混淆的账户ID。
	 */
	private String obfuscatedAccountId;
	/**
	 * 混淆配置文件ID
	 */
	private String obfuscatedProfileId;
	/**
	 * 返回开发人员提供的字符串，包含有关此购买的补充信息。
	 */
	private String developerPayload;
	/**
	 * 是否被确认
	 */
	private boolean acknowledged;
	/**
	 * 是否属于自动续期
	 */
	private boolean autoRenewing;

	public PurchaseRecord(JSONObject json) {
		// The base constructor runs first, and the assignments below then set the inherited fields
		// from the purchase keys.
		super(json);
		this.name = json.optString("orderId");
		// orderState is read only here; the Purchase constructor does not set type.
		this.type = json.optInt("orderState");
		this.note = json.optString("productId");
		this.title = json.optString("packageName");
		this.timestamp = json.optLong("purchaseTime");
		this.purchaseState = json.optInt("purchaseState");
		this.summary = json.optString("purchaseToken");
		this.obfuscatedAccountId = json.optString("obfuscatedAccountId");
		this.obfuscatedProfileId = json.optString("obfuscatedProfileId");
		this.developerPayload = json.optString("developerPayload");
		this.code = json.optInt("quantity");
		this.acknowledged = json.optBoolean("acknowledged");
		this.autoRenewing = json.optBoolean("autoRenewing");
	}

	public PurchaseRecord(Purchase purchase) {
		this.name = purchase.getOrderId();
		//已售商品
		if (!purchase.getProducts().isEmpty()) {
			// Only the first product ID is kept, so a purchase of several products records just
			// one in note.
			this.note = purchase.getProducts().get(0);
		}
		this.title = purchase.getPackageName();
		this.timestamp = purchase.getPurchaseTime();
		this.purchaseState = purchase.getPurchaseState();
		this.summary = purchase.getPurchaseToken();
		AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
		if (accountIdentifiers != null) {
			this.obfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
			this.obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
		}
		this.developerPayload = purchase.getDeveloperPayload();
		this.code = purchase.getQuantity();
		this.acknowledged = purchase.isAcknowledged();
		this.autoRenewing = purchase.isAutoRenewing();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || PurchaseRecord.class != o.getClass())
			return false;
		PurchaseRecord that = (PurchaseRecord) o;
		// type takes no part here, so two records that differ only in order state are equal.
		// hashCode hashes the same set of values, which keeps equals and hashCode consistent.
		return this.timestamp == that.timestamp &&
				purchaseState == that.purchaseState &&
				code == that.code &&
				acknowledged == that.acknowledged &&
				autoRenewing == that.autoRenewing &&
				name.equals(that.name) &&
				note.equals(that.note) &&
				title.equals(that.title) &&
				summary.equals(that.summary) &&
				obfuscatedAccountId.equals(that.obfuscatedAccountId) &&
				obfuscatedProfileId.equals(that.obfuscatedProfileId) &&
				developerPayload.equals(that.developerPayload);
	}

	@Override
	public String getKey() {
		return obfuscatedAccountId;
	}

	@Override
	public String getTypeName() {
		return obfuscatedProfileId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, note, title, timestamp, purchaseState, summary, obfuscatedAccountId,
				obfuscatedProfileId, developerPayload, code, acknowledged, autoRenewing);
	}

	@Override
	public JSONObject toJson() {
		// The keys match those read by the JSON constructor, so the output can be read back by
		// that constructor.
		JSONObject jsonObject = new JSONObject();
		putIfPresent(jsonObject, "orderId", name);
		putIfPresent(jsonObject, "orderState", type);
		putIfPresent(jsonObject, "productId", note);
		putIfPresent(jsonObject, "packageName", title);
		putIfPresent(jsonObject, "purchaseTime", timestamp);
		putIfPresent(jsonObject, "purchaseState", purchaseState);
		putIfPresent(jsonObject, "purchaseToken", summary);
		putIfPresent(jsonObject, "obfuscatedAccountId", obfuscatedAccountId);
		putIfPresent(jsonObject, "obfuscatedProfileId", obfuscatedProfileId);
		putIfPresent(jsonObject, "developerPayload", developerPayload);
		putIfPresent(jsonObject, "quantity", code);
		putIfPresent(jsonObject, "acknowledged", acknowledged);
		putIfPresent(jsonObject, "autoRenewing", autoRenewing);
		return jsonObject;
	}

}
