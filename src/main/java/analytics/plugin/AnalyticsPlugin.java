package analytics.plugin;

import androidx.annotation.NonNull;

import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.RoleInfo;
import com.sf.sdk.data.UserAccount;

import h.a.a.model.RangeWindow;
import sdk.core.EventCallback;
import sdk.plugin.Plugin;

import java.util.Map;

/**
 * Analytics plugin interface for data analysis and tracking.
 * Extends base Plugin interface and adds analytics-specific lifecycle methods.
 */
public interface AnalyticsPlugin extends Plugin {
	/**
	 * Set the user id
	 * @param userId user id which used to tracking user
	 */
	void setUserId(String userId);

	/**
	 * verbose log
	 */
	void setDebugMode(boolean debugMode);

	/**
	 * Callback on email verify
	 * @param emailAddress 邮箱地址
	 * @param verifyType 验证类型
	 */
	void emailVerify(String emailAddress, String verifyType);

	/**
	 * Callback when SDK response parse failed
	 * @param url http request url
	 * @param resultText http result text
	 * @param errorMessage json parse error message
	 */
	void sdkParseError(String url, String resultText, String errorMessage);

	/**
	 * Callback on account deleted
	 * @param deletionTime account deleted time
	 */
	void accountDeleted(RangeWindow deletionTime);

	/**
	 * Callback when unlink account
	 * @param thirdAccountType third account type
	 * @param userAccount user account
	 */
	void unlinkBegin(int thirdAccountType, UserAccount userAccount);

	/**
	 * Callback at the result of order create
	 * @param event payment event
	 * @param orderInfo order info
	 * @param httpStatus http status code
	 * @param responseText http response text
	 */
	void orderEvent(String event, OrderInfo orderInfo, int httpStatus, String responseText);

	/**
	 * Call when sdk internal error such as sdk json parse error
	 * @param errorMessage message
	 */
	void internalError(String errorMessage);

	/**
	 * Call when logout
	 * It will clear all of user's info, such as user id
	 */
	void logout();

	/**
	 * Callback when SDK init start
	 */
	void initStart();

	/**
	 * Callback when register
	 * @param userAccount user account
	 */
	void register(UserAccount userAccount);

	/**
	 * Runs all pending tasks for this plugin that were queued while it was not ready.
	 */
	void runPendingTasks();

	/**
	 * Callback on init failed
	 * @param failureCode failure code
	 * @param message error message
	 */
	void onInitFailed(int failureCode, String message);

	/**
	 * Callback on role event
	 * @param event role action
	 * @param roleInfo user game character information
	 */
	void roleEvent(String event, RoleInfo roleInfo);

	/**
	 * Callback on user link third account success
	 * @param thirdAccountType third account type
	 * @param userAccount user account information
	 */
	void linkSuccess(int thirdAccountType, UserAccount userAccount);

	/**
	 * Callback on user login start
	 * @param thirdAccountType account type
	 */
	void loginBegin(int thirdAccountType);

	/**
	 * Add common properties info
	 * @param properties analytics properties
	 */
	void addCommonProperties(String eventName, @NonNull Map<String, Object> properties, EventCallback callback);

	/**
	 * Callback on request token
	 * @param eventName refresh token 事件名称
	 * @param userAccount user account information
	 * @param httpStatus http status code
	 * @param responseText http response text
	 */
	void refreshToken(String eventName, UserAccount userAccount, int httpStatus, String responseText);

	/**
	 * Callback on user login success
	 * @param userAccount user account information
	 * @param resumeFromBackground true if the user returned from background
	 */
	void loginSuccess(UserAccount userAccount, boolean resumeFromBackground);

	/**
	 * Callback on user link third account failed
	 * @param httpStatus http status code
	 * @param responseText http response text
	 */
	void linkFailed(int httpStatus, String responseText);

	/**
	 * Callback on SDK initialize success
	 */
	void onInitSuccess();

	/**
	 * Callback on unlink account success
	 * @param thirdAccountType third account type
	 * @param userAccount user account
	 */
	void unlinkSuccess(int thirdAccountType, UserAccount userAccount);

	/**
	 * Callback on user login failed
	 * @param httpStatus http status code
	 * @param responseText http response text
	 */
	void loginFailed(int httpStatus, String responseText);

	/**
	 * Callback on user link third account start
	 * @param thirdAccountType third account type
	 * @param userAccount user account information
	 */
	void linkBegin(int thirdAccountType, UserAccount userAccount);

	/**
	 * Callback on unlink account failed
	 * @param httpStatus http status code
	 * @param responseText http response text
	 */
	void unlinkFailed(int httpStatus, String responseText);

	/**
	 * Checks if the plugin is ready to track analytics events.
	 */
	boolean isReady();
}
