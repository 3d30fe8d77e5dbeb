/*
 * Handles clicks on float menu rows. A row whose tag is not a String, or is the "menu" tag, docks
 * or undocks the window, or otherwise opens or closes its menu. Any other key opens the user
 * center on that key in the current activity and then toggles the menu. Each click first cancels
 * the window's scheduled hide.
 */
package sdk.internal.core.floating;

import android.util.Log;
import android.view.View;

import com.sf.sdk.ui.widget.floating.FloatWindow;

import app.sf.launcher.AccountLauncher;
import h.a.a.config.SdkManager;
import sdk.internal.core.res.Ids;
import app.util.CallThrottle;

public class MenuClickListener implements View.OnClickListener {
    private final FloatWindow floatWindow;

    public MenuClickListener(FloatWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    @Override
    public void onClick(View v) {
        Object item = v.getTag(Ids.dialogMenuItem);
        // Clicks that CallThrottle throttles for this tag do nothing at all, not even cancel the
        // hide.
        if (CallThrottle.shouldThrottle(item)) {
            return;
        }

        Log.i("SFSDK", "Float menu was clicked, the menu is " + item);
        floatWindow.cancelScheduledHide();
        if (!(item instanceof String) || item == "menu") {
            if (floatWindow.isDocked()) {
                floatWindow.toggleDocked();
            } else {
                floatWindow.toggleMenu();
            }
        } else {
            AccountLauncher.openUserCenter(SdkManager.getInstance().getCurrentActivity(), (String) item);
            floatWindow.toggleMenu();
        }
    }
}
