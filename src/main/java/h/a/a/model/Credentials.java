/*
 * Holds an account and password pair and converts it to and from JSON under the keys account and
 * password.
 */
package h.a.a.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Credentials
 */
public class Credentials {

	private String account;
	private String password;

	public Credentials() {
	}

	public Credentials(String account, String password) {
		this.account = account;
		this.password = password;
	}

	/**
	 * optString turns a missing key into an empty string, so neither field is null after this
	 * constructor.
	 */
	public Credentials(JSONObject json) {
		this.account = json.optString("account");
		this.password = json.optString("password");
	}

	public String getAccount() {
		return this.account;
	}

	public String getPassword() {
		return this.password;
	}

	/**
	 * A null field is left out, because JSONObject.put with a null value removes that key.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("account", this.account);
		json.put("password", this.password);
		return json;
	}
}
