/*
 * Holds a domain configuration: an id, a url, a selected key, a map of named ServerUrls, and
 * derived game URL and IP lists. The JSON constructor fills the map through setDomains, which
 * builds de-duplicated URL lists and may take IPs from SdkContext. A non-empty IP array in the
 * JSON then replaces those IPs. getCurrentDomain resolves the selected entry, and toJson writes
 * back what the JSON constructor reads.
 */
package h.a.a.model;

import android.text.TextUtils;

import app.sdk.core.context.SdkContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainConfig {

	private String id;
	private String url;

	private String currentId;
	private Map<String, ServerUrls> domains;
	private List<String> gameServerIps;
	private List<String> gameStaticUrls;
	private List<String> gameServerUrls;

	public DomainConfig(String id, String url) {
		this.id = id;
		this.url = url;
	}

	/**
	 * getString makes id and url mandatory and throws JSONException when either is absent. A
	 * domain entry that lacks a required ServerUrls key also aborts the whole parse.
	 */
	public DomainConfig(JSONObject json) throws JSONException {
		id = json.getString("id");
		url = json.getString("url");
		currentId = json.optString("currentId");
		JSONObject obj = json.optJSONObject("domains");
		if (null != obj && obj.length() > 0) {
			Map<String, ServerUrls> domains = new LinkedHashMap<>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				domains.put(key, new ServerUrls(obj.getJSONObject(key)));
			}
			setDomains(domains);
		}
		// This runs after setDomains, so a non-empty array here replaces any IPs taken from
		// SdkContext; blank entries are dropped.
		JSONArray ipJson = json.optJSONArray("gameServerIps");
		if (null != ipJson && ipJson.length() > 0) {
			gameServerIps = new ArrayList<>(ipJson.length());
			for (int i = 0; i < ipJson.length(); i++) {
				String ip = ipJson.optString(i);
				if (!TextUtils.isEmpty(ip)) {
					gameServerIps.add(ip);
				}
			}
		}
	}

	/**
	 * Requires domains to be set and non-empty. With keys a and c and a currentId of b, the lookup
	 * misses, so the first key in iteration order (a) is used and currentId becomes a.
	 */
	public ServerUrls getCurrentDomain() {
		String key = TextUtils.isEmpty(this.currentId) ? this.id : this.currentId;
		ServerUrls serverUrls = this.domains.get(key);
		if (null == serverUrls) {
			List<String> keys = new ArrayList<>(this.domains.keySet());
			serverUrls = this.domains.get(keys.get(0));
			key = keys.get(0);
		}
		setCurrentId(key);
		return serverUrls;
	}

	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	/**
	 * A null or empty map only replaces domains and leaves the URL lists built earlier as they
	 * were.
	 */
	public void setDomains(Map<String, ServerUrls> domains) {
		this.domains = domains;
		if (null != domains && !domains.isEmpty()) {
			gameStaticUrls = new ArrayList<>();
			gameServerUrls = new ArrayList<>();
			Collection<ServerUrls> collection = domains.values();
			for (ServerUrls serverUrls : collection) {
				String gameStaticUrl = serverUrls.getGameStaticUrl();
				if (!TextUtils.isEmpty(gameStaticUrl) && !gameStaticUrls.contains(gameStaticUrl)) {
					gameStaticUrls.add(gameStaticUrl);
				}
				String gameServerUrl = serverUrls.getGameServerUrl();
				if (!TextUtils.isEmpty(gameServerUrl) && !gameServerUrls.contains(gameServerUrl)) {
					gameServerUrls.add(gameServerUrl);
				}
			}
		}
		String serverIp = SdkContext.getInstance().getGameServerIp();
		if (!TextUtils.isEmpty(serverIp)) {
			gameServerIps = new ArrayList<>(Arrays.asList(serverIp.split(",")));
		}
	}

	public Map<String, ServerUrls> getDomains() {
		return this.domains;
	}

	public String getId() {
		return this.id;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * 是否有域名列表
	 */
	public boolean hasDomains() {
		return null != this.domains && !this.domains.isEmpty();
	}

	/**
	 * The derived URL lists are not written, because reading this JSON back rebuilds them through
	 * setDomains.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("url", url);
		json.put("currentId", currentId);
		if (null != domains && !domains.isEmpty()) {
			JSONObject obj = new JSONObject();
			for (Map.Entry<String, ServerUrls> entry : this.domains.entrySet()) {
				obj.put(entry.getKey(), entry.getValue().toJson());
			}
			json.put("domains", obj);
		}
		if (null != gameServerIps && !gameServerIps.isEmpty()) {
			json.put("gameServerIps", new JSONArray(gameServerIps));
		}
		return json;
	}
}
