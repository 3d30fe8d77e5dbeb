/*
 * Keeps account state in preferences through static methods, each reading, writing or removing
 * fixed "sf.store.*" keys. The current user, login history, email credentials and SDK credentials
 * are stored as JSON text encoded by Base64Codec, while login records and registered accounts are
 * comma-joined strings. The save methods that grow a list first read the existing value through
 * the matching getter, merge the new item, and write the whole value back, treating the getter's
 * null as empty. UserAccount goes through toJson and parseUser, which use the same keys, so a
 * saved user reads back with the same fields.
 */
package app.account;

import android.text.TextUtils;

import com.sf.sdk.data.UserAccount;

import analytics.plugin.AnalyticsManager;
import sdk.log.SdkLogger;
import app.sdk.core.context.SdkContext;
import h.a.a.model.Credentials;
import h.a.a.model.TimedValue;
import app.util.Base64Codec;
import app.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountStore {

  /**
   * Only "uid" and "token" are required: getString throws JSONException when either is missing,
   * and the caller's catch turns that into null. Every other field falls back to an empty string
   * or zero.
   */
  private static UserAccount parseUser(JSONObject user)
      throws JSONException {
    UserAccount userAccount = new UserAccount();
    userAccount.setUserId(user.getString("uid"));
    userAccount.setUserName(user.optString("name"));
    userAccount.setLoginName(user.optString("loginName"));
    // The "token" key carries the nickname in both directions, matching toJson, so the value
    // survives a save and a read.
    userAccount.setNickname(user.getString("token"));
    userAccount.setCountryCode(user.optString("countryCode"));
    userAccount.setLoginTime(user.optLong("loginTime"));
    userAccount.setExpireTime(user.optLong("expiredTime"));
    userAccount.setRegisterTime(user.optLong("registerTime"));
    userAccount.setAccountType(user.optInt("accountType"));
    // When "displayType" is absent it takes the account type just parsed; for example
    // {"uid":"u1","token":"t","accountType":2} yields display type 2.
    userAccount.setDisplayType(user.optInt("displayType",
        userAccount.getAccountType()));
    return userAccount;
  }

  /**
   * Removes only the comma-joined records written by saveLoginRecords, not the Base64 login
   * history.
   */
  public static void clearLoginRecords() {
    PreferenceUtils.remove("sf.store.login_records");
  }

  /**
   * Entries are keyed by user id, so a repeated user replaces its old entry. Beyond 5 entries,
   * only the 5 with the largest loginTime survive; for example, with 6 users the oldest is
   * dropped. Users that toJson cannot encode are skipped.
   */
  public static void saveLoginHistory(UserAccount userAccount) {
    // getLoginHistory returns null both when nothing is stored and when the stored value cannot be
    // parsed, so either case starts a new map.
    Map<String, UserAccount> loginHist = getLoginHistory();
    if (loginHist == null) {
      loginHist = new HashMap<>();
    }
    // Placed before trimming, so the user just saved is ranked by its own loginTime like every
    // other entry.
    loginHist.put(userAccount.getUserId(), userAccount);
    List<UserAccount> users = new ArrayList<>(loginHist.values());
    if (users.size() > 5) {
      Collections.sort(users, new LoginTimeComparator());
      users = users.subList(0, 5);
    }
    JSONArray array = new JSONArray();
    for (UserAccount user : users) {
      JSONObject json = toJson(user);
      if (json != null) {
        array.put(json);
      }
    }
    PreferenceUtils.putString("sf.store.login_history",
        Base64Codec.encodeUtf8(array.toString()));
  }

  /**
   * Stamps the account with the device's current wall-clock time and appends it as a single
   * record.
   */
  public static void saveLoginRecord(String account) {
    TimedValue timedValue = new TimedValue();
    timedValue.setName(account);
    timedValue.setTime(System.currentTimeMillis());
    saveLoginRecords(Collections.singletonList(timedValue));
  }

  /**
   * Records are appended with no check for duplicates and no size limit, so the stored string
   * grows with each call.
   */
  public static void saveLoginRecords(List<TimedValue> list) {
    List<TimedValue> loginRecords = getLoginRecords();
    if (loginRecords == null) {
      loginRecords = new ArrayList<>();
    }
    // getLoginRecords drops entries it cannot parse, so those are not written back here.
    loginRecords.addAll(list);

    // Each record becomes "time|name", and records are joined with commas, the format
    // getLoginRecords splits apart.
    List<String> histories = new ArrayList<>(loginRecords.size());
    for (TimedValue rec : loginRecords) {
      histories.add(rec.getTime() + "|" + rec.getName());
    }
    PreferenceUtils.putString("sf.store.login_records",
        TextUtils.join(",", histories));
  }

  public static void saveRegisterProtocol(boolean enabled) {
    PreferenceUtils.putBoolean("sf.store.register_protocol", enabled);
  }

  /**
   * Returns false instead of throwing when encoding or storing fails, after logging the exception.
   */
  public static boolean saveEmailAccount(Credentials account) {
    try {
      PreferenceUtils.putString("sf.store.email",
          Base64Codec.encodeUtf8(account.toJson().toString()));
      return true;
    } catch (Exception e) {
      SdkLogger.logException("AccountStore:saveEmailAccount failed with exception:",
          e.getMessage(), e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Removes the user and the login time together, the two keys saveLoginUser writes.
   */
  public static void clearUser() {
    PreferenceUtils.remove("sf.store.user");
    PreferenceUtils.remove("sf.store.login_time");
  }

  public static void saveRegisterAccount(String account) {
    // Arrays.asList in getRegisterAccounts gives a fixed-size list, so it is copied into an
    // ArrayList before anything is added.
    List<String> accountList = getRegisterAccounts();
    List<String> registered;
    if (accountList == null || accountList.isEmpty()) {
      registered = new ArrayList<>();
    } else {
      registered = new ArrayList<>(accountList);
    }
    // Skips an account already present, so saving the same account twice stores it once.
    if (!registered.contains(account)) {
      registered.add(account);
    }
    PreferenceUtils.putString("sf.store.register_account",
        TextUtils.join(",", registered));
  }

  /**
   * When toJson returns null, calling toString on it throws, and the catch reports failure through
   * logging, analytics and a false result.
   */
  public static boolean saveLoginUser(UserAccount userAccount) {
    try {
      PreferenceUtils.putString("sf.store.user",
          Base64Codec.encodeUtf8(toJson(userAccount).toString()));
      // The login time is stored only after the user has been written, so a failed write leaves
      // the previous time in place.
      saveLoginTime();
      return true;
    } catch (Exception e) {
      String errMsg = "UserStore:saveLoginUser failed with exception:"
          + e.getMessage();
      SdkLogger.logException("SFSDK", errMsg, e);
      e.printStackTrace();
      AnalyticsManager.getInstance().notifySdkInternalError(errMsg);
    }
    return false;
  }

  /**
   * Same Base64 JSON storage as saveEmailAccount, under a separate key.
   */
  public static boolean saveSdkAccount(Credentials account) {
    try {
      PreferenceUtils.putString("sf.store.account",
          Base64Codec.encodeUtf8(account.toJson().toString()));
      return true;
    } catch (Exception e) {
      SdkLogger.logException("AccountStore:saveAcmeAccount failed with exception:",
          e.getMessage(), e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Returns null when nothing is stored and also when decoding or JSON parsing fails.
   */
  public static Credentials getEmailAccount() {
    try {
      String emailStr = PreferenceUtils.getStringOrEmpty(
          "sf.store.email");
      if (TextUtils.isEmpty(emailStr)) {
        return null;
      }
      String json = Base64Codec.decodeToString(emailStr);
      return new Credentials(new JSONObject(json));
    } catch (Exception e) {
      SdkLogger.logException("AccountStore:getEmailAccount failed with exception:",
          e.getMessage(), e);
      e.printStackTrace();
    }
    return null;
  }

  /**
   * putOpt leaves out keys whose value is null. A JSONException is printed and turned into null,
   * which callers must check.
   */
  private static JSONObject toJson(UserAccount user) {
    try {
      JSONObject obj = new JSONObject();
      obj.putOpt("uid", user.getUserId());
      obj.putOpt("name", user.getUserName());
      obj.putOpt("loginName", user.getLoginName());
      obj.putOpt("token", user.getNickname());
      obj.putOpt("countryCode", user.getCountryCode());
      obj.putOpt("loginTime", user.getLoginTime());
      obj.putOpt("expiredTime", user.getExpireTime());
      obj.putOpt("registerTime", user.getRegisterTime());
      obj.putOpt("accountType", user.getAccountType());
      obj.putOpt("displayType", user.getDisplayType());
      return obj;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Any unreadable entry aborts the whole read and returns null rather than a partial map.
   */
  public static Map<String, UserAccount> getLoginHistory() {
    try {
      String histStr = PreferenceUtils.getStringOrEmpty("sf.store.login_history");
      if (TextUtils.isEmpty(histStr)) {
        return null;
      }
      String json = Base64Codec.decodeToString(histStr);
      Map<String, UserAccount> accounts = new HashMap<>();
      JSONArray array = new JSONArray(json);
      // Entries are keyed by uid, so if two share a uid the later one in the array wins.
      for (int i = 0, size = array.length(); i < size; ++i) {
        UserAccount user = parseUser(array.getJSONObject(i));
        accounts.put(user.getUserId(), user);
      }
      return accounts;
    } catch (Exception e) {
      SdkLogger.logException("AccountStore:getLoginHistory failed with exception:",
          e.getMessage(), e);
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null for an empty value, otherwise a possibly empty list. For example
   * "100|alice,bad,x|bob" yields only alice at 100: "bad" splits into one part and "x|bob" fails
   * to parse its time.
   */
  public static List<TimedValue> getLoginRecords() {
    String recStr = PreferenceUtils.getStringOrEmpty("sf.store.login_records");
    if (TextUtils.isEmpty(recStr)) {
      return null;
    }
    String[] eles = recStr.split(",");
    List<TimedValue> records = new ArrayList<>();
    for (String ele : eles) {
      // Each record is stored as "time|name".
      String[] tuple = ele.split("\\|");
      if (tuple.length != 2) {
        continue;
      }
      try {
        TimedValue value = new TimedValue();
        value.setName(tuple[1]);
        value.setTime(Long.parseLong(tuple[0]));
        records.add(value);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    return records;
  }

  /**
   * Zero means no login time has been saved, or clearUser removed it.
   */
  public static long getLoginTime() {
    return PreferenceUtils.getLong("sf.store.login_time", 0L);
  }

  public static UserAccount getLoginUser() {
    try {
      String userStr = PreferenceUtils.getStringOrEmpty("sf.store.user");
      if (TextUtils.isEmpty(userStr)) {
        return null;
      }
      String userJson = Base64Codec.decodeToString(userStr);
      return parseUser(new JSONObject(userJson));
    } catch (Exception e) {
      String errMsg = "UserStore:getLoginUser failed with exception:"
          + e.getMessage();
      SdkLogger.logException("SFSDK", errMsg, e);
      e.printStackTrace();
      AnalyticsManager.getInstance().notifySdkInternalError(errMsg);
    }
    return null;
  }

  /**
   * Returns null when nothing is stored; the list returned is fixed-size and backed by the split
   * array.
   */
  public static List<String> getRegisterAccounts() {
    String accounts = PreferenceUtils.getStringOrEmpty("sf.store.register_account");
    if (TextUtils.isEmpty(accounts)) {
      return null;
    }
    return Arrays.asList(accounts.split(","));
  }

  /**
   * Returns null when nothing is stored or the stored value cannot be decoded or parsed.
   */
  public static Credentials getSdkAccount() {
    try {
      String sfStr = PreferenceUtils.getStringOrEmpty("sf.store.account");
      if (TextUtils.isEmpty(sfStr)) {
        return null;
      }
      String json = Base64Codec.decodeToString(sfStr);
      return new Credentials(new JSONObject(json));
    } catch (Exception e) {
      SdkLogger.logException("AccountStore:getAcmeAccount failed with exception:",
          e.getMessage(), e);
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Defaults to false when the flag was never saved.
   */
  public static boolean getRegisterProtocol() {
    return PreferenceUtils.getBoolean("sf.store.register_protocol", false);
  }

  /**
   * Uses the SDK's server clock rather than System.currentTimeMillis, unlike saveLoginRecord.
   */
  public static void saveLoginTime() {
    PreferenceUtils.putLong("sf.store.login_time",
        SdkContext.getInstance().getServerClock().getLocalTime());
  }
}
