/*
 * Checks whether Google Play services is usable. When the problem can be fixed by the user,
 * ensurePlayServices also shows Google's resolution dialog on the main thread; it returns true
 * only for SUCCESS.
 */
package sdk.playservices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import sdk.thread.ExecutorUtil;

public class PlayServicesUtil {
    public static boolean ensurePlayServices(@NonNull final Activity activity) {
        final int status = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity.getApplication());
        if (status == ConnectionResult.SUCCESS) {
            return true;
        }
        if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
            ExecutorUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity,
                            status, 100001);
                    if (dialog != null) {
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            });
        }
        // false is returned at once, before the user acts on any dialog, so a caller must check
        // again later.
        return false;
    }

    public static boolean isPlayServicesAvailable(@NonNull Context context) {
        return GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
