/*
 * Gives analytics plugins a default handler for every lifecycle callback. Each handler builds a
 * fresh property map with fixed key names from the account, order, role or HTTP data it receives,
 * and passes it to trackEvent, which hands it to addCommonProperties with no callback. In this
 * class addCommonProperties only adds shared keys such as user id, server event time, app, device
 * and network details to that map. Several callbacks share per-instance state: the user id, set by
 * setUserId and cleared on logout or account deletion, and start times that turn later success
 * events into durations. The pluginName given to initialize selects extra purchase keys and the
 * pending-task queue read by runPendingTasks.
 */
package analytics.plugin;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.RoleInfo;
import com.sf.sdk.data.UserAccount;

import h.a.a.config.NetworkMonitor;
import h.a.a.config.SdkConfig;
import h.a.a.model.RangeWindow;
import app.sdk.core.context.SdkContext;
import h.a.a.util.AppUtils;
import app.util.DateFormatter;
import app.util.DeviceUtils;
import sdk.core.EventCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base implementation for analytics plugins.
 * Provides common functionality like context management.
 */
public abstract class BasePlugin implements AnalyticsPlugin {
	/**
	 * Set only by initialize. It keys this plugin's pending-task queue in AnalyticsManager, is
	 * returned by getName and picks the extra keys in orderEvent.
	 */
	protected String pluginName;
	/**
	 * Added as user_id to every event while non-empty.
	 */
	protected String userId;
	protected boolean debugMode = false;
	protected Context context;
	protected boolean enabled = true;
	/**
	 * Returned by isReady, which AnalyticsManager checks before running or queuing tasks; nothing
	 * in this class sets it to true.
	 */
	protected boolean ready = false;
	/**
	 * These hold elapsedRealtime() values taken when init or login begins. A value of 0 means no
	 * measurement is running, so the matching success event leaves out cost_ms.
	 */
	private long initStartTime = 0;
	private long loginStartTime = 0;

	@Override
	public void loginBegin(int thirdAccountType) {
		// Starts the login timer read by loginSuccess; a second loginBegin before the result
		// restarts it.
		loginStartTime = SystemClock.elapsedRealtime();
		Map<String, Object> params = new HashMap<>();
		params.put("account_type", thirdAccountType);
		trackEvent("sdk_login_begin", params);
	}

	@Override
	public void linkSuccess(final int thirdAccountType, UserAccount userAccount) {
		Map<String, Object> params = new HashMap<>();
		params.put("success", true);
		params.put("account_type", thirdAccountType);
		// The account callbacks call userAccount getters directly, so the account must be
		// non-null. A null account throws, and AnalyticsManager's notify loop catches and logs the
		// exception.
		params.put("user_id", userAccount.getUserId());
		params.put("user_name", userAccount.getLoginName());
		params.put("country_code", userAccount.getCountryCode());
		params.put("token_suffix", SdkConfig.lastFourChars(userAccount.getNickname()));
		trackEvent("sdk_link_success", params);
	}

	@Override
	public void unlinkFailed(int httpStatus, String responseText) {
		Map<String, Object> params = new HashMap<>();
		params.put("http_code", httpStatus);
		params.put("http_message", responseText);
		trackEvent("sdk_unlink_failed", params);
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	@Override
	public void unlinkSuccess(final int thirdAccountType, UserAccount userAccount) {
		Map<String, Object> params = new HashMap<>();
		params.put("success", true);
		params.put("account_type", thirdAccountType);
		params.put("user_id", userAccount.getUserId());
		params.put("user_name", userAccount.getLoginName());
		params.put("token_suffix", SdkConfig.lastFourChars(userAccount.getNickname()));
		trackEvent("sdk_unlink_success", params);
	}

	@Override
	public void internalError(String errorMessage) {
		Map<String, Object> params = new HashMap<>();
		params.put("error_message", errorMessage);
		trackEvent("sdk_internal_error", params);
	}

	@Override
	public void emailVerify(String emailAddress, String verifyType) {
		Map<String, Object> params = new HashMap<>();
		params.put("success", true);
		params.put("email_address", emailAddress);
		params.put("verify_type", verifyType);
		trackEvent("sdk_email_verify", params);
	}

	@Override
	public void sdkParseError(String url, String resultText, String errorMessage) {
		Map<String, Object> params = new HashMap<>();
		params.put("http_url", url);
		params.put("http_result", resultText);
		params.put("error_message", errorMessage);
		trackEvent("sdk_parse_error", params);
	}

	@Override
	public void accountDeleted(RangeWindow deletionTime) {
		Map<String, Object> params = new HashMap<>();
		String format = "yyyy-MM-dd HH:mm";
		params.put("success", true);
		// The start of deletionTime is sent as create_time and its end as cancel_time, both to
		// minute precision by the pattern above.
		params.put("create_time", DateFormatter.format(format, deletionTime.getStart()));
		params.put("cancel_time", DateFormatter.format(format, deletionTime.getEnd()));
		trackEvent("sdk_deleted_account", params);
		// Cleared only after tracking, so the deletion event itself still carries user_id but
		// later events do not.
		this.userId = null;
	}

	@Override
	public void unlinkBegin(int thirdAccountType, UserAccount userAccount) {
		Map<String, Object> params = new HashMap<>();
		params.put("account_type", thirdAccountType);
		params.put("user_id", userAccount.getUserId());
		params.put("user_name", userAccount.getLoginName());
		params.put("token_suffix", SdkConfig.lastFourChars(userAccount.getNickname()));
		trackEvent("sdk_unlink_begin", params);
	}

	@Override
	public void orderEvent(String event, OrderInfo orderInfo, int httpStatus, String responseText) {
		Map<String, Object> params = new HashMap<>();
		// A null order still tracks the event, with only the http keys if a status was given.
		if (orderInfo != null) {
			String price = orderInfo.getPrice();
			params.put("price", price);
			params.put("currency", orderInfo.getCurrency());
			params.put("quantity", orderInfo.getQuantity());
			params.put("product_id", orderInfo.getProductId());
			params.put("product_name", orderInfo.getProductName());
			params.put("product_desc", orderInfo.getProductDesc());
			params.put("receipt_id", orderInfo.getReceiptId());
			if (orderInfo.getOrderResult() != null) {
				params.put("order_id", orderInfo.getOrderResult().getOrderId());
			}
			// Only sdk_purchase_success adds duplicate price, currency and quantity keys, under
			// the key names the two checked plugin names expect. Other plugins and other events
			// get just the common order keys.
			if (TextUtils.equals(event, "sdk_purchase_success")){
				if (TextUtils.equals(pluginName, "AppsFlyer")) {
					params.put("af_price", price);
					params.put("af_revenue", price);
					params.put("af_currency", orderInfo.getCurrency());
					params.put("af_quantity", orderInfo.getQuantity());
				} else if (TextUtils.equals(pluginName, "HuaWei")) {
					params.put("$Price", price);
					params.put("$Revenue", price);
					params.put("$CurrName", orderInfo.getCurrency());
					params.put("$Quantity", orderInfo.getQuantity());
				}
			}
		}
		// Integer.MIN_VALUE, as passed by AnalyticsManager.notifyOrderEvent, means no HTTP result,
		// so the http keys are left out. Any real status, including 0 or a negative value, is
		// included.
		if (httpStatus > Integer.MIN_VALUE) {
			params.put("http_code", httpStatus);
			params.put("http_message", responseText);
		}
		trackEvent(event, params);
	}

	/**
	 * Check if plugin enabled
	 * @return true 开启
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void initStart() {
		initStartTime = SystemClock.elapsedRealtime();
		trackEvent("sdk_init_start", new HashMap<String, Object>());
	}

	@Override
	public void register(UserAccount userAccount) {
		Map<String, Object> params = new HashMap<>();
		params.put("success", true);
		params.put("account_type", userAccount.getAccountType());
		params.put("user_id", userAccount.getUserId());
		params.put("user_name", userAccount.getLoginName());
		params.put("country_code", userAccount.getCountryCode());
		params.put("token_suffix", SdkConfig.lastFourChars(userAccount.getNickname()));
		trackEvent("sdk_register", params);
	}

	@Override
	public String getName() {
		return pluginName;
	}

	@Override
	public void runPendingTasks() {
		// The queue is owned by AnalyticsManager under this plugin's name. Tasks run from a copy
		// and are then removed by value, so a task queued while the batch runs is kept for the
		// next drain. If a task throws, none of the batch is removed.
		List<Runnable> tasks = AnalyticsManager.getInstance().getPendingTasks(pluginName);
		if (tasks != null && !tasks.isEmpty()) {
			List<Runnable> tasksToRun = new ArrayList<>(tasks);
			for (Runnable task : tasksToRun) {
				task.run();
			}
			tasks.removeAll(tasksToRun);
		}
	}

	@Override
	public void addCommonProperties(String eventName, @NonNull Map<String, Object> properties, EventCallback callback) {
		// user_id is added only while set and non-empty, and it then overwrites any user_id the
		// handler already put in the map.
		if (!TextUtils.isEmpty(this.userId)) {
			properties.put("user_id", this.userId);
		}
		// event_time comes from the SDK's server clock rather than the device clock.
		properties.put("event_time", DateFormatter.formatDefault(SdkContext.getInstance().getServerClock().getServerTime()));
		properties.put("app_version", AppUtils.getAppVersion());
		properties.put("sdk_version", AppUtils.getSdkVersion());
		properties.put("device_id", DeviceUtils.getDeviceId());
		properties.put("advertising_id", DeviceUtils.getAdvertisingId());
		properties.put("platform_id", SdkContext.getInstance().getPlatformId());
		properties.put("platform_name", SdkContext.getInstance().getPlatformName());
		properties.put("network_type", NetworkMonitor.getInstance().getNetworkType());
	}

	@Override
	public void refreshToken(String eventName, UserAccount userAccount, int httpStatus, String responseText) {
		Map<String, Object> params = new HashMap<>();
		boolean success;
		// The begin event restarts the login timer and reports success as the current network
		// connectivity. For any other name, success is true only for the success event name, so
		// the failed name gives false.
		if ("sdk_refresh_token".equals(eventName)) {
			loginStartTime = SystemClock.elapsedRealtime();
			success = NetworkMonitor.getInstance().isConnected();
		} else {
			success = "sdk_refresh_token_success".equals(eventName);
		}
		params.put("success", success);
		params.put("account_type", userAccount.getAccountType());
		params.put("user_id", userAccount.getUserId());
		params.put("user_name", userAccount.getLoginName());
		params.put("country_code", userAccount.getCountryCode());
		params.put("token_suffix", SdkConfig.lastFourChars(userAccount.getNickname()));
		// HTTP fields are sent only for the failed event, whatever httpStatus holds; the begin and
		// success events leave them out.
		if ("sdk_refresh_token_failed".equals(eventName)) {
			params.put("http_code", httpStatus);
			params.put("http_message", responseText);
		}
		trackEvent(eventName, params);
	}

	@Override
	public boolean isReady() {
		return this.ready;
	}

	@Override
	public void loginSuccess(UserAccount userAccount, boolean resumeFromBackground) {
		final int thirdAccountType = userAccount.getAccountType();
		Map<String, Object> params = new HashMap<>();
		params.put("success", true);
		params.put("account_type", thirdAccountType);
		params.put("user_id", userAccount.getUserId());
		params.put("user_name", userAccount.getLoginName());
		params.put("country_code", userAccount.getCountryCode());
		params.put("token_suffix", SdkConfig.lastFourChars(userAccount.getNickname()));
		params.put("resume_from_background", resumeFromBackground);
		// Example: loginBegin at elapsedRealtime 10000 and success at 10350 give cost_ms "350ms",
		// because the subtraction runs before the string concatenation. If no start was timed, the
		// key is left out.
		if (loginStartTime > 0) {
			params.put("cost_ms", SystemClock.elapsedRealtime() - loginStartTime + "ms");
		}
		trackEvent("sdk_login_success", params);
		// Reset so that a later success without a new loginBegin or refresh start reports no stale
		// duration; loginFailed and logout reset it too.
		loginStartTime = 0;
	}

	@Override
	public void logout() {
		Map<String, Object> params = new HashMap<>();
		params.put("success", true);
		trackEvent("sdk_logout", params);
		// Cleared after the logout event is tracked, so that event still carries the old user_id.
		this.userId = null;
		loginStartTime = 0;
	}

	@Override
	public void roleEvent(String event, RoleInfo roleInfo) {
		Map<String, Object> params = new HashMap<>();
		if (roleInfo != null) {
			params.put("role_id", roleInfo.getRoleId());
			params.put("role_name", roleInfo.getRoleName());
			params.put("server_id", roleInfo.getServerId());
			params.put("server_name", roleInfo.getServerName());
			params.put("level", roleInfo.getRoleLevel());
			// score is always sent as 0, and a null roleInfo still tracks the event with an empty
			// map.
			params.put("score", 0);
		}
		trackEvent(event, params);
	}

	@Override
	public void linkFailed(int httpStatus, String responseText) {
		Map<String, Object> params = new HashMap<>();
		params.put("http_code", httpStatus);
		params.put("http_message", responseText);
		trackEvent("sdk_link_failed", params);
	}

	@Override
	public void loginFailed(int httpStatus, String responseText) {
		Map<String, Object> params = new HashMap<>();
		params.put("http_code", httpStatus);
		params.put("http_message", responseText);
		trackEvent("sdk_login_failed", params);
		loginStartTime = 0;
	}

	@Override
	public void onInitFailed(int httpStatus, String responseText) {
		Map<String, Object> params = new HashMap<>();
		params.put("success", false);
		params.put("http_code", httpStatus);
		params.put("http_message", responseText);
		trackEvent("sdk_init_failed", params);
	}

	@Override
	public void onInitSuccess() {
		Map<String, Object> params = new HashMap<>();
		params.put("success", true);
		// Same timing rule as loginSuccess, measured from initStart; for example, a start at 5000
		// and success at 5120 give "120ms".
		if (initStartTime > 0) {
			params.put("cost_ms", SystemClock.elapsedRealtime() - initStartTime + "ms");
		}
		trackEvent("sdk_init_success", params);
		initStartTime = 0;
	}

	@Override
	public void initialize(@NonNull Context context, String pluginName) {
		// Only stores the name and context; it does not mark the plugin ready.
		this.pluginName = pluginName;
		this.context = context;
	}

	public void trackEvent(String eventName, @NonNull Map<String, Object> properties) {
		// Every built-in event goes through here with a null callback, and in this class that only
		// fills the map with common properties.
		addCommonProperties(eventName, properties, null);
	}

	protected void track(final String pluginName, final String eventName, @Nullable final Map<String, Object> properties) {
		trackDeferred(pluginName, eventName, properties, null);
	}

	/**
	 * Track an event with an optional callback, queuing if the plugin is not yet ready.
	 */
	protected void trackDeferred(final String pluginName, final String eventName, @Nullable final Map<String, Object> properties,
							   final EventCallback callback) {
		// Unlike trackEvent, this goes through AnalyticsManager. The event waits in the queue for
		// pluginName until that plugin is ready, and only then is validated and, if valid, passed
		// to that plugin's addCommonProperties with the callback. An invalid name is therefore
		// dropped only when the task runs, after queuing.
		AnalyticsManager.getInstance().whenPluginReady(pluginName, new Runnable() {
			@Override
			public void run() {
				AnalyticsManager.getInstance().trackEvent(pluginName, eventName, properties, callback);
			}
		});
	}

	@Override
	public void linkBegin(int thirdAccountType, UserAccount userAccount) {
		Map<String, Object> params = new HashMap<>();
		params.put("account_type", thirdAccountType);
		params.put("user_id", userAccount.getUserId());
		params.put("user_name", userAccount.getLoginName());
		params.put("token_suffix", SdkConfig.lastFourChars(userAccount.getNickname()));
		trackEvent("sdk_link_begin", params);
	}
}
