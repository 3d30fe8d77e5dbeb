/*
 * Keeps the analytics plugins registered under their names and forwards each SDK lifecycle event,
 * such as init, login, link, order and role events, to every one of them in registration order. An
 * exception from one plugin is caught and logged, so the rest still receive the event. Custom
 * events are checked by validateEvent and then handed to one named plugin, or to all of them,
 * through addCommonProperties. Work for a plugin that is not yet ready is queued per name by
 * whenPluginReady. notifyReady then makes each plugin drain its own queue, which BasePlugin does
 * by reading it back through getPendingTasks.
 */
package analytics.plugin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.RoleInfo;
import com.sf.sdk.data.UserAccount;

import h.a.a.model.RangeWindow;
import app.sdk.core.context.SdkContext;
import sdk.core.EventCallback;
import sdk.log.SdkLogger;
import sdk.plugin.PluginInfo;
import sdk.plugin.PluginManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Manager for analytics plugins.
 * The instance is obtained from the plugin manager.
 */
public class AnalyticsManager {
	/**
	 * Registered plugins keyed by plugin name. LinkedHashMap keeps registration order, which fixes
	 * the order every notify loop visits them and which plugin gets the callback in trackEventAll.
	 */
	private final Map<String, AnalyticsPlugin> plugins = new LinkedHashMap<>();
	/**
	 * Tasks waiting for a plugin to become ready, keyed by plugin name. A name may be queued
	 * before any plugin with that name is registered. Each list is a CopyOnWriteArrayList, so it
	 * can be appended to while it is being read.
	 */
	private final Map<String, List<Runnable>> pendingTasks = new LinkedHashMap<>();
	/**
	 * True while a plugin registered under the special name checked in registerPlugin is present.
	 * trackEventAll uses it to send the callback only to that plugin.
	 */
	private boolean appsFlyerRegistered;
	/**
	 * A letter followed by 0 to 49 letters, digits or underscores, so 1 to 50 characters. For
	 * example "level_up" and "a" match, but "1st_pay", "" and any 51-character name do not.
	 */
	private static final Pattern EVENT_NAME_PATTERN =
			Pattern.compile("^[a-zA-Z][a-zA-Z\\d_]{0,49}$", Pattern.CASE_INSENSITIVE);

	/** Validates that an event/property name starts with a letter,
	 * contains letters/digits/underscores only,
	 * and the total length is between 1 and 50 characters. */
	private static boolean isValidName(String name) {
		// Null is rejected here because the matcher cannot take it.
		if (name == null) return false;
		return EVENT_NAME_PATTERN.matcher(name).matches();
	}

	/**
	 * Returns null both when nothing is registered and when no plugin has this name; callers treat
	 * the two cases alike.
	 */
	private AnalyticsPlugin getPlugin(String pluginName) {
		return plugins.isEmpty() ? null : plugins.get(pluginName);
	}

	/** Validates an event name and its custom property keys before tracking.
	 * Returns false if any name is invalid, so the event is skipped. */
	private boolean validateEvent(String eventName, @Nullable Map<String, Object> params) {
		// TextUtils.isEmpty covers both null and "", so either is rejected with its own message
		// before the pattern check.
		if (TextUtils.isEmpty(eventName)) {
			SdkLogger.error("SFSDK", "The event name cannot be null or empty.");
			return false;
		}
		if (!isValidName(eventName)) {
			SdkLogger.error("SFSDK", "The event name " + eventName + " is invalid. " +
					"The event name must be string that starts with English letter, and contains letter, number, and '_'. " +
					"The max length of the event name is 50.");
			return false;
		}
		// Only keys are checked; values pass through untouched. Null or empty params are accepted.
		// The first bad key ends the check, so later bad keys are not logged.
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String key = entry.getKey();
				if (TextUtils.isEmpty(key)) {
					SdkLogger.error("SFSDK", "The params cannot contain null or empty property name.");
					return false;
				}
				if (!isValidName(key)) {
					SdkLogger.error("SFSDK", "The property name " + key + " is invalid. " +
							"The property name must be string that starts with English letter, and contains letter, number, and '_'. " +
							"The max length of the event name is 50.");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * There is no singleton field here; the shared instance lives in PluginManager, and BasePlugin
	 * reaches the pending-task queues through this call.
	 */
	public static AnalyticsManager getInstance() {
		return PluginManager.getInstance().getAnalyticsManager();
	}

	/**
	 * As in the other notify methods, each plugin is called in turn inside its own try. A throwing
	 * plugin is logged with its class name and the loop goes on to the next.
	 */
	public void notifyEmailVerify(final String emailAddress, final String verifyType) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.emailVerify(emailAddress, verifyType);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onEmailVerify failed." + iter.getClass().getName());
			}
		}
	}

	public void notifySdkParseError(final String url, final String resultText, final String errorMessage) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.sdkParseError(url, resultText, errorMessage);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onSdkParseError failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyInitStart() {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.initStart();
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onInitStart failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyUnlinkBegin(final int thirdAccountType, final UserAccount userAccount) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.unlinkBegin(thirdAccountType, userAccount);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onUnLinkBegin failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyLoginFailed(final int httpStatus, final String responseText) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.loginFailed(httpStatus, responseText);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onLoginFailed failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyInitSuccess() {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.onInitSuccess();
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onInitSuccess failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyUnlinkSuccess(final int thirdAccountType, final UserAccount userAccount) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.unlinkSuccess(thirdAccountType, userAccount);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onUnLinkSuccess failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyUnlinkFailed(final int httpStatus, final String responseText) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.unlinkFailed(httpStatus, responseText);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onUnLinkFailed failed." + iter.getClass().getName());
			}
		}
	}

	public void notifySdkInternalError(final String errorMessage) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.internalError(errorMessage);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onSdkInternalError failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyLogout() {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.logout();
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onLogout failed." + iter.getClass().getName());
			}
		}
	}

	public void notifySetUserId(final String userId) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.setUserId(userId);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin setUserId failed." + iter.getClass().getName());
			}
		}
	}

	/**
	 * Each plugin drains its own queue from pendingTasks. There is no per-plugin catch here, so an
	 * exception from a queued task leaves this loop and later plugins are not drained in this
	 * call.
	 */
	public void notifyReady() {
		for (AnalyticsPlugin iter : plugins.values()) {
			iter.runPendingTasks();
		}
	}

	public void notifyLoginBegin(final int thirdAccountType) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.loginBegin(thirdAccountType);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onLoginBegin failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyLinkBegin(final int thirdAccountType, final UserAccount userAccount) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.linkBegin(thirdAccountType, userAccount);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onLinkBegin failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyInitFailed(final int httpStatus, final String responseText) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.onInitFailed(httpStatus, responseText);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onInitFailed failed." + iter.getClass().getName());
			}
		}
	}

	/**
	 * Initialize ThinkingData when SDK config enables it.
	 */
	public void initThinkingData(Context context) {
		// The plugin is initialized only when the SDK context enables it, a plugin is registered
		// under this name and it is not already ready; otherwise the call does nothing. The
		// plugin's own getName() is passed back as the name to initialize with.
		if (SdkContext.getInstance().isThinkingDataEnabled()) {
			AnalyticsPlugin plugin = plugins.get("ThinkingData");
			if (plugin != null && !plugin.isReady()) {
				plugin.initialize(context, plugin.getName());
			}
		}
	}

	public void notifyLoginSuccess(final UserAccount userAccount) {
		// Plain login success is the resumeFromBackground=false case of the method below.
		notifyLoginSuccessWithResume(userAccount, false);
	}

	public void notifyLoginSuccessWithResume(final UserAccount userAccount, final boolean resumeFromBackground) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.loginSuccess(userAccount, resumeFromBackground);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onLoginSuccess failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyAccountDeleted(final RangeWindow deletionTime) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.accountDeleted(deletionTime);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onDeleted failed." + iter.getClass().getName());
			}
		}
	}

	public void registerPlugin(final PluginInfo pluginInfo) {
		// A null info or plugin, and a plugin that does not implement AnalyticsPlugin, are logged
		// as warnings and ignored.
		if (pluginInfo == null || pluginInfo.getPlugin() == null) {
			SdkLogger.warn("SFSDK", "Failed to register analytics plugin, the plugin is null");
			return;
		}

		if (!(pluginInfo.getPlugin() instanceof AnalyticsPlugin)) {
			SdkLogger.warn("SFSDK", "Failed to register analytics plugin, the plugin is not implement IAnalytics");
			return;
		}

		// A second plugin under a name already present is ignored, so the first one registered
		// keeps the name and its place in the order.
		if (!plugins.containsKey(pluginInfo.getName())) {
			AnalyticsPlugin analyticsPlugin = (AnalyticsPlugin)pluginInfo.getPlugin();
			plugins.put(pluginInfo.getName(), analyticsPlugin);
			if (TextUtils.equals(pluginInfo.getName(), "AppsFlyer")) {
				appsFlyerRegistered = true;
			}
		}
	}

	public void notifyOrderEvent(String event, OrderInfo orderInfo) {
		// Integer.MIN_VALUE marks that there is no HTTP result. BasePlugin.orderEvent adds
		// http_code and http_message only when the status is above it.
		notifyOrderEventWithResult(event, orderInfo, Integer.MIN_VALUE, null);
	}

	public void notifyOrderEventWithResult(String event, OrderInfo orderInfo, int httpStatus, String responseText) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.orderEvent(event, orderInfo, httpStatus, responseText);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onOrderEvent failed.[" + event + "]" + iter.getClass().getName());
			}
		}
	}

	public void notifyRoleEvent(String event, RoleInfo roleInfo) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.roleEvent(event, roleInfo);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onRoleEvent failed.[" + event + "]" + iter.getClass().getName());
			}
		}
	}

	public void notifyRefreshToken(final String eventName, final UserAccount userAccount) {
		// Uses the same sentinel as notifyOrderEvent, though BasePlugin.refreshToken decides on
		// the HTTP fields by event name, not by this value.
		notifyRefreshTokenWithResult(eventName, userAccount, Integer.MIN_VALUE, null);
	}

	public void notifyRefreshTokenWithResult(final String eventName, final UserAccount userAccount,
											 final int httpStatus, final String responseText) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.refreshToken(eventName, userAccount, httpStatus, responseText);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onRefreshToken failed." + iter.getClass().getName());
			}
		}
	}

	/**
	 * Run the task directly if the specified plugin is ready, otherwise enqueue it
	 * to be executed when the plugin becomes ready.
	 */
	public void whenPluginReady(String pluginName, final Runnable task) {
		// Ready means a registered plugin whose isReady() is true; in that case the task runs at
		// once on the caller's thread. Otherwise, including when no plugin has this name yet, the
		// task is appended to that name's queue and waits for notifyReady.
		AnalyticsPlugin plugin = getPlugin(pluginName);
		if (plugin != null && plugin.isReady()) {
			task.run();
		} else {
			List<Runnable> tasks = pendingTasks.get(pluginName);
			if (tasks == null) {
				tasks = new CopyOnWriteArrayList<Runnable>();
				pendingTasks.put(pluginName, tasks);
			}
			tasks.add(task);
		}
	}

	public void trackEvent(String pluginName, String eventName, @Nullable Map<String, Object> params,
						   @Nullable EventCallback callback) {
		AnalyticsPlugin plugin = getPlugin(pluginName);
		// An unknown plugin name returns quietly, before validation, so nothing is logged for it.
		if (plugin == null) return;

		// Validate parameter before tracking
		if (!validateEvent(eventName, params)) {
			return;
		}

		// Use an empty map when no params are given
		Map<String, Object> safeParams = params == null ? new HashMap<String, Object>() : params;

		try {
			plugin.addCommonProperties(eventName, safeParams, callback);
		} catch (Exception e) {
			e.printStackTrace();
			SdkLogger.error("SFSDK", "The analytic plugin onTrackEvent failed." + plugin.getClass().getName());
		}
	}

	public void trackEventAll(String eventName, Map<String, Object> params, EventCallback callback) {
		// Validation happens once for all plugins; a bad name means no plugin sees the event.
		if (!validateEvent(eventName, params)) {
			return;
		}
		if (params == null) {
			params = new HashMap<>();
		}
		// Set after the first plugin call that returns without throwing. Until then, and only when
		// the flagged plugin is not registered, the callback goes to the plugin being tried.
		boolean anyPluginCalled = false;
		for (Map.Entry<String, AnalyticsPlugin> entry : plugins.entrySet()) {
			AnalyticsPlugin analyticsPlugin = entry.getValue();
			try {
				// Make sure only one uses the callback
				if (appsFlyerRegistered && "AppsFlyer".equals(entry.getKey())) {
					analyticsPlugin.addCommonProperties(eventName, params, callback);
				} else {
					// Example with plugins A and B registered in that order and no flagged plugin:
					// A gets the callback, and if A throws, anyPluginCalled stays false so B gets
					// it instead. With the flagged plugin registered, every other plugin gets
					// null. All plugins share one params map, so later plugins see keys that
					// earlier ones added.
					analyticsPlugin.addCommonProperties(eventName, params, !anyPluginCalled && !appsFlyerRegistered ? callback : null);
				}
				anyPluginCalled = true;
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onTrackEvent failed." + analyticsPlugin.getClass().getName());
			}
		}
	}

	public void notifyDebugMode(boolean debugMode) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.setDebugMode(debugMode);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin setDebugMode failed." + iter.getClass().getName());
			}
		}
	}

	/**
	 * Returns the live queue, or null if nothing was ever queued for this name.
	 * BasePlugin.runPendingTasks removes run tasks from it directly.
	 */
	public List<Runnable> getPendingTasks(String pluginName) {
		return pendingTasks.get(pluginName);
	}

	public void notifyLinkSuccess(final int thirdAccountType, final UserAccount userAccount) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.linkSuccess(thirdAccountType, userAccount);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onLinkSuccess failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyLinkFailed(final int httpStatus, final String responseText) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.linkFailed(httpStatus, responseText);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onLinkFailed failed." + iter.getClass().getName());
			}
		}
	}

	public void notifyRegister(final UserAccount userAccount) {
		for (AnalyticsPlugin iter : plugins.values()) {
			try {
				iter.register(userAccount);
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.error("SFSDK", "The analytic plugin onRegister failed." + iter.getClass().getName());
			}
		}
	}

	public void unregisterPlugin(final PluginInfo pluginInfo) {
		// Removing a plugin clears the flag for the special name, but tasks already queued for the
		// name stay in pendingTasks.
		if (pluginInfo == null) return;
		plugins.remove(pluginInfo.getName());
		if (TextUtils.equals(pluginInfo.getName(), "AppsFlyer")) {
			appsFlyerRegistered = false;
		}
	}
}
