/*
 * Static Android helpers. They pack a map into a Bundle, read and cache the app and SDK versions,
 * check orientation and go full screen, and copy to the clipboard. They also build and open URLs
 * and intents. Some read shared state from SdkBootstrap.getApplication, SdkManager and SdkContext,
 * so they give useful results only after SdkBootstrap.init has stored the Application. Both
 * activity-launching helpers go through startActivityLogged. Several helpers catch exceptions and
 * report failure through a false, null or unchanged return value instead of throwing.
 */
package h.a.a.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.safedk.android.utils.Logger;
import com.sf.sdk.data.RoleInfo;
import com.sf.sdk.data.UserAccount;

import h.a.a.app.SdkBootstrap;
import app.util.Base64Codec;
import app.util.DeviceUtils;
import app.util.LocaleUtils;
import app.util.PackageUtils;
import h.a.a.config.SdkManager;
import app.sdk.core.context.SdkContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppUtils {

	/**
	 * These are lazily filled caches read from any thread, and volatile makes a written value
	 * visible to other threads. A null or empty value means not loaded, so a failed lookup is
	 * retried on the next call.
	 */
	private static volatile String appVersion;
	private static volatile String sdkVersion;

	private static final Pattern ipPattern = Pattern.compile(
			"^([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\." +
					"([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\." +
					"([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\." +
					"([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])$");

	/**
	 * Returns a freshly filled snapshot, or null when the activity service is unavailable, so
	 * callers must check for null.
	 */
	public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			return mi;
		}
		return null;
	}

	/**
	 * Copies each non-null value into a Bundle with the put method for its runtime type. Null
	 * values and values of any unlisted type are skipped, and a null or empty map gives an empty
	 * Bundle. The tests run in order, so the first matching type wins.
	 */
	public static Bundle toBundle(Map<String, Object> map) {
		Bundle bundle = new Bundle();
		if (null != map && !map.isEmpty()) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if (null == value) {
					continue;
				}
				if (value instanceof Byte) {
					bundle.putByte(key, (Byte) value);
				} else if (value instanceof Character) {
					bundle.putChar(key, (Character) value);
				} else if (value instanceof Boolean) {
					bundle.putBoolean(key, (Boolean) value);
				} else if (value instanceof Short) {
					bundle.putShort(key, (Short) value);
				} else if (value instanceof Float) {
					bundle.putFloat(key, (Float) value);
				} else if (value instanceof Double) {
					bundle.putDouble(key, (Double) value);
				} else if (value instanceof Integer) {
					bundle.putInt(key, (Integer) value);
				} else if (value instanceof Long) {
					bundle.putLong(key, (Long) value);
				} else if (value instanceof String) {
					// String is tested before CharSequence so that strings are stored with
					// putString.
					bundle.putString(key, (String) value);
				} else if (value instanceof CharSequence) {
					bundle.putCharSequence(key, (CharSequence) value);
				} else if (value instanceof byte[]) {
					bundle.putByteArray(key, (byte[]) value);
				} else if (value instanceof char[]) {
					bundle.putCharArray(key, (char[]) value);
				} else if (value instanceof boolean[]) {
					bundle.putBooleanArray(key, (boolean[]) value);
				} else if (value instanceof short[]) {
					bundle.putShortArray(key, (short[]) value);
				} else if (value instanceof float[]) {
					bundle.putFloatArray(key, (float[]) value);
				} else if (value instanceof double[]) {
					bundle.putDoubleArray(key, (double[]) value);
				} else if (value instanceof int[]) {
					bundle.putIntArray(key, (int[]) value);
				} else if (value instanceof long[]) {
					bundle.putLongArray(key, (long[]) value);
				} else if (value instanceof String[]) {
					bundle.putStringArray(key, (String[]) value);
				} else if (value instanceof CharSequence[]) {
					bundle.putCharSequenceArray(key, (CharSequence[]) value);
				} else if (value instanceof Parcelable[]) {
					bundle.putParcelableArray(key, (Parcelable[]) value);
				} else if (value instanceof Size) {
					bundle.putSize(key, (Size) value);
				} else if (value instanceof SizeF) {
					bundle.putSizeF(key, (SizeF) value);
				} else if (value instanceof Bundle) {
					bundle.putBundle(key, (Bundle) value);
				} else if (value instanceof Binder) {
					bundle.putBinder(key, (Binder) value);
				} else if (value instanceof ArrayList<?>) {
					bundle.putParcelableArrayList(key, (ArrayList) value);
				} else if (value instanceof SparseArray<?>) {
					bundle.putSparseParcelableArray(key, (SparseArray) value);
				} else if (value instanceof Serializable) {
					bundle.putSerializable(key, (Serializable) value);
				} else if (value instanceof Parcelable) {
					bundle.putParcelable(key, (Parcelable) value);
				}
			}
		}
		return bundle;
	}

	/**
	 * 获取应用程序版本
	 */
	public static String getAppVersion() {
		// Returns the cached value when one exists; otherwise it tries the lookup again.
		if (!TextUtils.isEmpty(appVersion)) {
			return appVersion;
		}
		try {
			// Before init has run this context is null, so the call throws inside the try and the
			// method returns the still-empty cache.
			Context context = SdkBootstrap.getApplication();
			appVersion = PackageUtils.getVersionName(context, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	/**
	 * 获取SDK版本号
	 */
	public static String getSdkVersion() {
		// Assigns a fixed version string on the first call and returns the cached value
		// afterwards.
		if (!TextUtils.isEmpty(sdkVersion)) {
			return sdkVersion;
		}
		try {
			sdkVersion = "4.0";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdkVersion;
	}

	/**
	 * A landscape requested orientation decides at once. Otherwise, as with an unspecified or
	 * sensor request, the current configuration's orientation decides.
	 */
	public static boolean isLandscape(Activity activity) {
		int orientation = activity.getRequestedOrientation();
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
			return true;
		}
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void setFullScreen(Activity activity, boolean hideNotch) {
		Window window = activity.getWindow();
		// Returns without changes when the activity has no window or decor view yet.
		if (window == null || window.getDecorView() == null) {
			return;
		}
		View decorView = window.getDecorView();
		// Sets the window's fullscreen flag and the decor-view flags that hide the status bar and
		// lay content out behind it.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN);
		//设置挖孔屏全面屏幕
		if (hideNotch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// Short-edges mode lets the window extend into the display cutout on the short sides.
			// This mode needs API 28, hence the version check.
			WindowManager.LayoutParams params = window.getAttributes();
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(params);
		}
	}

	/**
	 * Returns true once the text is the primary clip. Returns false when the clipboard service is
	 * missing or the call throws.
	 */
	public static boolean copyToClipboard(Context context, String text) {
		try {
			ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboardManager != null) {
				ClipData clip = ClipData.newPlainText(null, text);
				clipboardManager.setPrimaryClip(clip);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The null check comes first so unboxing cannot throw. The result is true only for 1, 2, 3 or
	 * 4, so 0 or 5 give false.
	 */
	public static boolean isValidStatus(Integer status) {
		return null != status && (status == 1 || status == 2
				|| status == 3 || status == 4);
	}

	/**
	 * Collects user, role, device, app and language values, serializes them as JSON,
	 * Base64-encodes the text and appends it to requestUrl. A null account or missing role data
	 * gives empty strings for uId, token and roleID.
	 */
	public static String buildRequestUrl(String requestUrl, UserAccount account) {
		RoleInfo roleInfo = SdkManager.getInstance().getGameRoleData();
		// TreeMap iterates its keys in sorted order, so the entries reach JSONObject in the same
		// order on every call.
		Map<String, Object> params = new TreeMap<>();
		params.put("uId", null == account ? "" : account.getUserId());
		params.put("token", null == account ? "" : account.getNickname());
		params.put("roleID", null == roleInfo ? "" : roleInfo.getRoleId());
		params.put("imei", DeviceUtils.getDeviceId());
		params.put("appId", SdkContext.getInstance().getAppId());
		params.put("appLang", LocaleUtils.getAppLanguage(SdkBootstrap.getApplication()));
		params.put("commonBaseUrl", SdkContext.getInstance().getCommonBaseUrl());
		JSONObject jsonObject = new JSONObject(params);
		// The encoded text is appended with no separator, so requestUrl must already end with
		// whatever should come before it.
		String encode = Base64Codec.encodeString(jsonObject.toString(), "UTF-8");
		return requestUrl + encode;
	}

	/**
	 * Parses an intent URI and starts it only if some activity resolves it. Returns false on a
	 * parse error, when no activity matches, or when the start throws.
	 */
	public static boolean openIntentUri(Context context, String intentUri) {
		try {
			Intent intent = Intent.parseUri(intentUri, 0);
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				// A context that is not an Activity has no task of its own, so the intent needs
				// FLAG_ACTIVITY_NEW_TASK to start.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivityLogged(context, intent);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Opens url with a browsable ACTION_VIEW intent. Returns false for an empty url or when
	 * starting throws, for example when no activity can handle it.
	 */
	public static boolean openUrlInBrowser(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// The flag is always added, so this works from any kind of context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityLogged(context, intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the input unchanged when it is empty or when any step throws.
	 */
	public static String buildFacebookUrl(Context context, String fanPageUrl) {
		if (TextUtils.isEmpty(fanPageUrl)) {
			return fanPageUrl;
		}
		try {
			// At or above this version code the whole page URL goes into a facewebmodal link.
			// Below it, the web prefix is stripped and the rest of the path becomes a page link.
			if (PackageUtils.getVersionCode(context, "com.facebook.katana") >= 3002850L) {
				return "fb://facewebmodal/f?href=" + fanPageUrl;
			}
			return "fb://page/" + fanPageUrl.replace("https://www.facebook.com/", "");
		} catch (Exception e) {
			return fanPageUrl;
		}
	}

	// Logs the call, then starts the activity; a null intent is ignored
	public static void startActivityLogged(Context context, Intent intent) {
		// The log line is written before the null check, so it appears even when nothing is
		// started.
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}
}
