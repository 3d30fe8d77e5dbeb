/*
 * Wraps each account-related server endpoint in a static method that builds a POST request with
 * ApiCall.Builder, sends it with postAsync and reports the outcome through the caller's Callback.
 * Request parameters come from the method arguments, plus the device ID from DeviceUtils in most
 * calls and the channel ID from SdkContext in many. Every onFailure passes the server's error code
 * and message through unchanged. Replies that describe an account go through parseAccount, which
 * turns the reply's "data" object into a UserAccount tagged with an account type chosen by the
 * calling method. Later calls such as autoLogin and cancelAccount read back fields that an earlier
 * parse stored in that UserAccount, so the account passed to them must come from a successful
 * login, register, bind or upgrade.
 */
package app.server.api;

import android.app.Application;
import android.text.TextUtils;

import com.sf.sdk.data.Channel;
import com.sf.sdk.data.RoleInfo;
import com.sf.sdk.data.UserAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import h.a.a.app.SdkBootstrap;
import h.a.a.config2.AppConfig;
import h.a.a.model.PlatformAccount;
import h.a.a.model.QuestionConfig;
import h.a.a.model.RangeWindow;
import app.util.DeviceUtils;
import sdk.api.ApiCall;
import sdk.api.ApiCallback;
import sdk.callback.Callback;
import app.sdk.core.context.SdkContext;

/**
 * Has no fields, so calls share no state here. Every method returns as soon as the request is
 * queued, and results reach the caller only through its Callback.
 */
public class UserApi {

    /**
     * Registers the device: device ID, model, screen size and channel ID are sent, and the reply's
     * "data" object becomes an AppConfig.
     */
    public static void initDevice(final Callback<AppConfig> callback) {
        // The Application is needed only because the model, screen size and "mac" lookups in
        // DeviceUtils take a context.
        Application application = SdkBootstrap.getApplication();
        new ApiCall.Builder("/user/init")
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("mac", DeviceUtils.getUnsupportedValue(application))
                .addParam("deviceType", DeviceUtils.getDeviceModel(application))
                .addParam("deviceDpi", DeviceUtils.getScreenSize(application))
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .addParam("deviceOS", "1")
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject json) throws Exception {
                        JSONObject data = json.optJSONObject("data");
                        // A reply without a "data" object is reported as failure code -2 with a
                        // null message, the same convention the account calls use. Callers
                        // therefore cannot tell it apart from a server error by the message alone.
                        if (data == null) {
                            callback.onFailure(-2, null);
                            return;
                        }
                        AppConfig appConfig = new AppConfig(data);
                        // The session state is set after the constructor has read the reply, so
                        // every config delivered by this call starts at 0 whatever the reply
                        // contained.
                        appConfig.setSessionState(0);
                        callback.onSuccess(appConfig);
                    }
                });
    }

    /**
     * Asks for the cancellation status of an account. Only uid, user name and account type are
     * sent, so this works with any account produced by parseAccount, and the reply's two
     * timestamps come back as a RangeWindow.
     */
    public static void queryCancelStatus(UserAccount account, final Callback<RangeWindow> callback) {

        new ApiCall.Builder("/user/ifcancel")
                .addParam("uid", account.getUserId())
                .addParam("username", account.getUserName())
                .addParam("accountType", String.valueOf(account.getAccountType()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        RangeWindow rangeWindow = new RangeWindow();
                        // getJSONObject, unlike the optJSONObject used elsewhere, throws
                        // JSONException when "data" is absent. The exception leaves onSuccess,
                        // which is declared to throw, and neither callback method is called from
                        // here.
                        JSONObject obj = jsonObject.getJSONObject("data");
                        // optLong yields 0 for a missing field. A reply holding only cancelTime
                        // 1700 gives a window with start 0 and end 1700.
                        rangeWindow.setStart(obj.optLong("createTime"));
                        rangeWindow.setEnd(obj.optLong("cancelTime"));
                        callback.onSuccess(rangeWindow);
                    }
                });
    }

    /**
     * Fetches a QuestionConfig for an account, optionally narrowed to a role on a server.
     */
    public static void fetchWindowConfig(UserAccount account, RoleInfo role, final Callback<QuestionConfig> listener) {
        new ApiCall.Builder("/usersf/sofishwindowconfig")
                .addParam("uid", account.getUserId())
                .addParam("accountType", String.valueOf(account.getAccountType()))
                .addParam("roleID", role != null && !TextUtils.isEmpty(role.getRoleId()) ? role.getRoleId() : "")
                .addParam("serverID", role != null && !TextUtils.isEmpty(role.getServerId()) ? role.getServerId() : "")
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        listener.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONObject jsonData = json.optJSONObject("data");
                        // Unlike the account calls, a missing "data" object counts as success with
                        // a null config. The listener must therefore accept null in onSuccess.
                        if (jsonData == null) {
                            listener.onSuccess(null);
                            return;
                        }
                        listener.onSuccess(new QuestionConfig(jsonData));
                    }
                });
    }

    /**
     * Asks the server to cancel an account after e-mail verification. Identity fields come from
     * the stored account, and "sftoken" is filled from getNickname, which parseAccount sets from
     * the reply's "token".
     */
    public static void cancelAccount(UserAccount account, String email, String emailCode, final Callback<RangeWindow> callback) {
        new ApiCall.Builder("/user/cancel")
                .addParam("uid", account.getUserId())
                .addParam("username", account.getUserName())
                .addParam("sftoken", account.getNickname())
                .addParam("accountType", String.valueOf(account.getAccountType()))
                .addParam("email", email)
                .addParam("code", emailCode)
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        RangeWindow rangeWindow = new RangeWindow();
                        // Parsed exactly as in queryCancelStatus, including the throw when "data"
                        // is missing.
                        JSONObject obj = jsonObject.getJSONObject("data");
                        rangeWindow.setStart(obj.optLong("createTime"));
                        rangeWindow.setEnd(obj.optLong("cancelTime"));
                        callback.onSuccess(rangeWindow);
                    }
                });
    }


    /**
     * Upgrades a guest account to an e-mail account. The guest is identified by its uid and by
     * getNickname sent as "token".
     */
    public static void upgradeAccount(UserAccount guestAccount, String email, String password, String emailCode, final Callback<UserAccount> callback) {

        new ApiCall.Builder("/user/upgrade")
                .addParam("email", email)
                .addParam("password", password)
                .addParam("code", emailCode)
                .addParam("uid", guestAccount.getUserId())
                .addParam("token", guestAccount.getNickname())
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        // The result is tagged with account type 2, the same constant login and
                        // register use. Later autoLogin calls for the upgraded account therefore
                        // send "2" instead of the guest's old type.
                        UserAccount account = parseAccount(2, jsonObject);
                        if (account != null) {
                            callback.onSuccess(account);
                        } else {
                            callback.onFailure(-2, null);
                        }
                    }
                });
    }

    /**
     * The platform account carries the third-party login: platform goes as accountType, accountId
     * as accountID, displayName as loginName and token as extraData. platformBind and
     * deleteBindLogin use the same mapping and must stay in step with it.
     */
    public static void platformLogin(PlatformAccount platformAccount, final Callback<UserAccount> callback) {
        new ApiCall.Builder("/user/platformLogin")
                .addParam("accountType", String.valueOf(platformAccount.getPlatform()))
                .addParam("accountID", platformAccount.getAccountId())
                .addParam("loginName", platformAccount.getDisplayName())
                .addParam("extraData", platformAccount.getToken())
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {

                        // The account type comes from the platform account, so a later autoLogin
                        // sends the same type back.
                        UserAccount account = parseAccount(platformAccount.getPlatform(), jsonObject);
                        // A null parse result means the reply had no "data" object, and it is
                        // reported as code -2 like the other account calls.
                        if (account != null) {
                            callback.onSuccess(account);
                        } else {
                            callback.onFailure(-2, null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Links the third-party login in platformAccount to the existing account target. That account
     * is identified by its uid, stored token, name and account type.
     */
    public static void platformBind(PlatformAccount platformAccount, UserAccount target, final Callback<UserAccount> callback) {
        // The first four parameters repeat the platformLogin mapping. The rest identify the
        // existing account through the fields parseAccount stored in it.
        new ApiCall.Builder("/user/platformBind")
                .addParam("accountType", String.valueOf(platformAccount.getPlatform()))
                .addParam("accountID", platformAccount.getAccountId())
                .addParam("loginName", platformAccount.getDisplayName())
                .addParam("extraData", platformAccount.getToken())
                .addParam("uid", target.getUserId())
                .addParam("token", target.getNickname())
                .addParam("oldName", target.getUserName())
                .addParam("oldAccountType", String.valueOf(target.getAccountType()))
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {

                        // The returned account takes the platform's type, not target's old type. A
                        // later autoLogin for it sends the platform value as "accountType".
                        UserAccount account = parseAccount(platformAccount.getPlatform(), jsonObject);
                        if (account != null) {
                            callback.onSuccess(account);
                        } else {
                            callback.onFailure(-2, null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }


    //邮箱找回用户，成功返回用户的真正的username
    public static void findUserByEmail(String email, final Callback<String> callback) {
        // Looks up a user by e-mail, sending the device and channel IDs with it.
        new ApiCall.Builder("/usersf/sofishfinduser")
                .addParam("email", email)
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONObject jsonData = json.optJSONObject("data");
                        // A reply without "data" fails with -2. A "data" object lacking "username"
                        // still succeeds, because optString then returns "".
                        if (jsonData == null) {
                            callback.onFailure(-2, null);
                            return;
                        }
                        String username = jsonData.optString("username");
                        callback.onSuccess(username);
                    }
                });
    }

    //删除第三方登录的绑定关系
    public static void deleteBindLogin(String uid, PlatformAccount platformAccount, final Callback<Object> callback) {
        // Removes a platform binding for the uid given as a plain string. Unlike platformLogin and
        // platformBind, no "loginName" is sent, only accountID, extraData and the platform as
        // accountType.
        new ApiCall.Builder("/usersf/sofishdeletebindlogin")
                .addParam("uid", uid)
                .addParam("accountID", platformAccount.getAccountId())
                .addParam("extraData", platformAccount.getToken())
                .addParam("accountType", String.valueOf(platformAccount.getPlatform()))
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        // The reply body is not read, and success always delivers null.
                        callback.onSuccess(null);
                    }
                });
    }


    /**
     * Signs in with a user name and password through the bind endpoint. The result is tagged with
     * account type 7, the same constant sofishLogin and sofishRegister use.
     */
    public static void bindAccount(String username, String password, final Callback<UserAccount> callback) {

        new ApiCall.Builder("/usersf/sofishbind")
                .addParam("username", username)
                .addParam("password", password)
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {

                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        UserAccount account = parseAccount(7, jsonObject);
                        if (account != null) {
                            callback.onSuccess(account);
                        } else {
                            callback.onFailure(-2, null);
                        }
                    }
                });
    }


    /**
     * The first argument is sent as the "uid" parameter, together with the e-mail address and its
     * verification code.
     */
    public static void bindEmail(String sfToken, String email, String code, final Callback<UserAccount> listener) {

        new ApiCall.Builder("/usersf/sofishbindemail")
                .addParam("uid", sfToken)
                .addParam("email", email)
                .addParam("code", code)
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        listener.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject json) throws Exception {
                        // The callback is typed for UserAccount, but this method always passes
                        // null, and the reply body is ignored.
                        listener.onSuccess(null);
                    }
                });
    }

    /**
     * Resets a password using the user name, e-mail and e-mail code. The endpoint path string must
     * match the server exactly as written.
     */
    public static void resetSofishPassword(String username, String email, String emailCode, String password, final Callback<Object> callback) {

        new ApiCall.Builder("/usersf/sofishresertpassword")
                .addParam("username", username)
                .addParam("email", email)
                .addParam("code", emailCode)
                .addParam("password", password)
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        callback.onSuccess(null);
                    }
                });
    }

    /**
     * Builds a UserAccount from the reply's "data" object. uid, name and token are read with
     * getString, which throws JSONException when any of them is missing. The throw reaches the
     * caller's onSuccess instead of producing the -2 failure, which only covers a missing "data"
     * object.
     */
    private static UserAccount parseAccount(int accountType, JSONObject json) throws JSONException {
        JSONObject obj = json.optJSONObject("data");
        if (obj == null) {
            // Every caller turns this null into onFailure(-2, null).
            return null;
        }
        UserAccount account = new UserAccount();
        account.setUserId(obj.getString("uid"));
        // The server's "name" is stored as the user name. autoLogin, queryCancelStatus and
        // cancelAccount send it back as "username".
        account.setUserName(obj.getString("name"));
        // loginName, like countryCode read just below, falls back to "" when absent, so later
        // reads of it do not meet null.
        account.setLoginName(obj.optString("loginName", ""));
        // The server token is stored through setNickname. autoLogin, autoLoginRefreshToken,
        // upgradeAccount and platformBind read it back with getNickname and send it as "token",
        // and cancelAccount sends it as "sftoken".
        account.setNickname(obj.getString("token"));
        account.setCountryCode(obj.optString("countryCode"));
        // optLong and optInt give 0 for missing expiredTime, registerTime and newAccount.
        account.setExpireTime(obj.optLong("expiredTime"));
        account.setRegisterTime(obj.optLong("registerTime"));
        account.setNewAccount(obj.optInt("newAccount"));
        // displayType replaces the display type only when the reply has it. Otherwise the display
        // type equals the account type passed in.
        account.setDisplayType(obj.optInt("displayType", accountType));
        // The account type passed in is kept, and later requests send getAccountType as
        // "accountType". For example, an account parsed with 7 sends "7" on its next autoLogin.
        account.setAccountType(accountType);
        // The login time is the device clock at parse time, not a server value. A refreshed
        // account therefore gets a new login time on each successful autoLogin.
        account.setLoginTime(System.currentTimeMillis());
        return account;
    }

    /**
     * Signs in again with the stored uid, token, name and type. The new account keeps the old type
     * because it is parsed with account.getAccountType().
     */
    public static void autoLogin(UserAccount account, final Callback<UserAccount> listener) {
        // Re-authenticates with fields stored by an earlier parse. The device ID is sent, but no
        // channel ID.
        new ApiCall.Builder("/user/autoLogin")
                .addParam("uid", account.getUserId())
                .addParam("token", account.getNickname())
                .addParam("username", account.getUserName())
                .addParam("accountType", String.valueOf(account.getAccountType()))
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {

                        // The reply gives no account type, so the caller's stored type is carried
                        // forward. An account tagged 7 stays 7 across any number of autoLogin
                        // rounds.
                        UserAccount targetAccount = parseAccount(account.getAccountType(), jsonObject);
                        if (targetAccount != null) {
                            listener.onSuccess(targetAccount);
                        } else {
                            listener.onFailure(-2, null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        listener.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Lists the login channels linked to a uid, one Channel per element of the reply's "data"
     * array.
     */
    public static void fetchAccountList(String uid, final Callback<List<Channel>> listener) {
        new ApiCall.Builder("/user/detail")
                .addParam("uid", uid)
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        listener.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject json) throws Exception {
                        JSONArray array = json.optJSONArray("data");
                        // A missing or empty array delivers Collections.emptyList(), which cannot
                        // be modified. Callers that want to add entries must copy it first.
                        if (array == null || array.length() == 0) {
                            listener.onSuccess(Collections.<Channel>emptyList());
                            return;
                        }
                        // The list is sized to the array up front, since one Channel is added per
                        // element.
                        List<Channel> channels = new ArrayList<>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            Channel channel = new Channel();
                            JSONObject obj = array.getJSONObject(i);
                            channel.setName(obj.optString("name"));
                            channel.setLoginName(obj.optString("loginName"));
                            // accountType and newAccount are read with getInt, so one element
                            // lacking either field throws and no list is delivered. name and
                            // loginName fall back to "".
                            channel.setType(obj.getInt("accountType"));
                            channel.setNewAccount(obj.getInt("newAccount"));
                            channels.add(channel);
                        }
                        listener.onSuccess(channels);
                    }
                });
    }

    /**
     * Username and password login. The result is tagged with type 7, the same as bindAccount and
     * sofishRegister.
     */
    public static void sofishLogin(String username, String password, final Callback<UserAccount> callback) {

        new ApiCall.Builder("/usersf/sofishlogin")
                .addParam("username", username)
                .addParam("password", password)
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        UserAccount account = parseAccount(7, jsonObject);
                        if (account != null) {
                            callback.onSuccess(account);
                        } else {
                            callback.onFailure(-2, null);
                        }
                    }
                });
    }

    /**
     * Registers a user name and password, sending the given uid alongside them. The new account is
     * tagged with type 7.
     */
    public static void sofishRegister(String username, String password, String uid, final Callback<UserAccount> callback) {

        new ApiCall.Builder("/usersf/sofishregister")
                .addParam("uid", uid)
                .addParam("username", username)
                .addParam("password", password)
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        UserAccount account = parseAccount(7, jsonObject);
                        if (account != null) {
                            callback.onSuccess(account);
                        } else {
                            callback.onFailure(-2, null);
                        }
                    }
                });

    }


    /**
     * Sends the same five parameters as autoLogin but to its own endpoint, and also keeps the
     * stored account type. Callers choose between the two by the endpoint they need. Failure
     * handling matches autoLogin.
     */
    public static void autoLoginRefreshToken(UserAccount account, final Callback<UserAccount> callback) {

        new ApiCall.Builder("/user/autoLoginreflushtoken")
                .addParam("uid", account.getUserId())
                .addParam("token", account.getNickname())
                .addParam("username", account.getUserName())
                .addParam("accountType", String.valueOf(account.getAccountType()))
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        UserAccount refreshed = parseAccount(account.getAccountType(), jsonObject);
                        if (refreshed != null) {
                            callback.onSuccess(refreshed);
                        } else {
                            callback.onFailure(-2, null);
                        }
                    }
                });
    }


    /**
     * E-mail login. The result is tagged with type 2, matching register and upgradeAccount. The
     * callback is effectively final, so the anonymous class can capture it without the final
     * keyword.
     */
    public static void login(String email, String password, Callback<UserAccount> callback) {
        new ApiCall.Builder("/user/login")
                .addParam("email", email)
                .addParam("password", password)
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        UserAccount account = parseAccount(2, jsonObject);
                        if (account != null) {
                            callback.onSuccess(account);
                        } else {
                            callback.onFailure(-2, null);
                        }
                    }
                });
    }


    /**
     * Registers an e-mail account with its verification code. It shares the type-2 tagging and the
     * -2 convention with login.
     */
    public static void register(String email, String password, String emailCode, Callback<UserAccount> callback) {
        new ApiCall.Builder("/user/register")
                .addParam("email", email)
                .addParam("password", password)
                .addParam("code", emailCode)
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        UserAccount account = parseAccount(2, jsonObject);
                        if (account != null) {
                            callback.onSuccess(account);
                        } else {
                            callback.onFailure(-2, null);
                        }
                    }
                });
    }

    /**
     * The first argument is sent as the "username" parameter along with the e-mail to check.
     * Success carries no data: the reply body is ignored and null is delivered.
     */
    public static void sofishIfBindEmail(String SfToken, String bindEmail, final Callback<Object> listener) {
        new ApiCall.Builder("/usersf/sofishifbindemail")
                .addParam("username", SfToken)
                .addParam("email", bindEmail)
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        listener.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        listener.onSuccess(null);
                    }
                });
    }

    /**
     * Resets an e-mail account's password with the e-mail code. Unlike most calls here, it sends
     * neither device ID nor channel ID.
     */
    public static void resetPassword(String email, String passwod, String code, final Callback<Object> callback) {
        new ApiCall.Builder("/user/resetPassword")
                .addParam("email", email)
                .addParam("password", passwod)
                .addParam("code", code)
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        callback.onSuccess(null);
                    }
                });
    }


    /**
     * Requests an e-mail verification code. validType is passed through untouched, and its
     * accepted values are decided by the server. Success delivers null.
     */
    public static void sendEmailCode(String email, String validType, final Callback<Object> callback) {
        new ApiCall.Builder("/user/emailCode")
                .addParam("email", email)
                .addParam("validType", validType)
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        callback.onSuccess(null);
                    }
                });
    }


    /**
     * Sends the same parameters as bindEmail, including the first argument as "uid", to the
     * endpoint that removes an e-mail binding. Success delivers null without reading the reply.
     */
    public static void deleteBindEmail(String sfToken, String email, String code, final Callback<Object> callback) {
        new ApiCall.Builder("/usersf/sofishdeletebindemail")
                .addParam("uid", sfToken)
                .addParam("email", email)
                .addParam("code", code)
                .addParam("deviceID", DeviceUtils.getDeviceId())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build().postAsync(new ApiCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        callback.onSuccess(null);
                    }
                });
    }
}
