/*
 * Derives language tags from a context's configuration locale and wraps resource lookups and
 * toasts. When the context or its locale is null, it falls back to the JVM default locale. Toasts
 * go through one private show method, which drops empty messages and a null context and posts to
 * the main thread, so callers may use it from any thread.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import sdk.thread.ExecutorUtil;

import java.util.Locale;

/** Language of the app, and toasts, colours and drawables from the resources. */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    private static Locale getLocale(Context context) {
        if (context != null) {
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                return locale;
            }
        }
        return Locale.getDefault();
    }

    /** Language tag of the app, e.g. "en-US". */
    public static String getAppLanguage(Context context) {
        Locale locale = getLocale(context);
        String country = locale.getCountry();
        // A locale without a country gives the bare language, so a plain French locale gives "fr"
        // instead of "fr-FR".
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static String getLanguage(Context context) {
        return getAppLanguage(context);
    }

    /** Accept-Language header value, e.g. "en-US,en;q=0.9". */
    public static String getAcceptLanguage(Context context) {
        Locale locale = getLocale(context);
        String tag = getAppLanguage(context);
        // When the tag already is the bare language, nothing is added: en_US gives
        // "en-US,en;q=0.9", while a plain fr gives "fr".
        return tag.equals(locale.getLanguage()) ? tag : tag + "," + locale.getLanguage() + ";q=0.9";
    }

    public static String getLocalizedString(Context context, int resId) {
        // Returns null for a null context instead of throwing.
        return context == null ? null : context.getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dpToPx(context.getResources(), dp);
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        if (context != null) {
            // The string is resolved before show is reached, so a null context has to be checked
            // here first.
            showToast(context, context.getString(resId));
        }
    }

    /** A message that stays on screen longer than a toast. */
    public static void showMessage(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showMessage(Context context, int resId) {
        if (context != null) {
            showMessage(context, context.getString(resId));
        }
    }

    private static void show(final Context context, final String message, final int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        ExecutorUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the pending toast does not keep an activity
                // alive after the caller has gone.
                Toast.makeText(context.getApplicationContext(), message, duration).show();
            }
        });
    }
}
