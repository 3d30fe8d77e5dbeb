/*
 * Shows an optional loading dialog during async work and hides it afterwards. The value returned
 * by showLoadingDialog, possibly null, is what callers later pass to dismissLoadingDialog.
 */
package h.a.a.util;

import android.app.Activity;
import android.content.Context;

import app.dialog.BaseDialog;

public class LoadingDialogs {

    public static BaseDialog showLoadingDialog(final Context context, boolean show) {
        BaseDialog dialog = null;

        // If show is false or the context is not an Activity, no dialog is built and null is
        // returned, which dismissLoadingDialog accepts.
        if (show && context instanceof Activity) {
            try {
                dialog = new BaseDialog(context);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dialog;
    }

    public static void dismissLoadingDialog(BaseDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
