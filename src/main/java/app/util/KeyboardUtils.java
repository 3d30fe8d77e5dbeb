/*
 * Shows or hides the soft keyboard through the system InputMethodManager, returning false when no
 * manager or focused view is available.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static boolean showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // The implicit show request needs the currently focused view; without one, nothing is
        // requested.
        if (view == null) return false;
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im == null) return false;
        // Returns the manager's own result for the request.
        return im.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean hideKeyboard(Activity activity, View view) {
        // A null view falls back to the window's decor view, whose window token serves the same
        // window.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im == null) return false;
        // Flags of 0 hide the keyboard however it was shown.
        return im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
