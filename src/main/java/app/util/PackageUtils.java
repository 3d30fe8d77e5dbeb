/*
 * Wraps PackageManager lookups for version codes, version names, metadata and install checks, and
 * turns a missing package into a default value instead of an exception. getPackageInfo and
 * getApplicationInfo pick the flags-object overloads on Android 13 and later and the int-flag
 * overloads below that. The other methods build on these two.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class PackageUtils {

    public static long getVersionCode(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo appInfo = getPackageInfo(pm, packageName, PackageManager.GET_CONFIGURATIONS);
            if (appInfo != null) {
                // From Android 9 the long version code includes the major version bits; older
                // releases only have the int versionCode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return appInfo.getLongVersionCode();
                }
                return appInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Also returned for an empty package name or a package that cannot be found.
        return 0;
    }

    @SuppressWarnings("deprecation")
    public static ApplicationInfo getApplicationInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return pm.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags));
        } else {
            return pm.getApplicationInfo(packageName, flags);
        }
    }

    public static Bundle getMetaData(PackageManager pm, String packageName) {
        try {
            ApplicationInfo info = getApplicationInfo(pm, packageName, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Callers get the shared empty Bundle, not null, when the package is missing or declares
        // no metadata.
        return Bundle.EMPTY;
    }


    public static boolean checkAppInstalled(Context context, List<String> packages) {
        // A null context, a null list or an empty list is reported as installed, after a warning.
        if(context == null || packages == null || packages.isEmpty()){
            Log.w("SFSDK", "checkAppInstalled failed. context or packages is null");
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        for(String packageName : packages) {
            try {
                ApplicationInfo info = getApplicationInfo(packageManager, packageName, 0);
                // Returns on the first package that resolves. A package that is not found moves on
                // to the next, and false comes back only when none resolve. Example: for [a, b]
                // with only b installed, a throws, b resolves and the result is true.
                return info != null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
        } else {
            return pm.getPackageInfo(packageName, flags);
        }
    }

    public static String getVersionName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "0.0.0";
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo appInfo = getPackageInfo(pm, packageName, PackageManager.GET_CONFIGURATIONS);
            if (appInfo != null) {
                return appInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned for an empty name or a package that cannot be found.
        return "0.0.0";
    }

}
