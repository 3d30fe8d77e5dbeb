/*
 * Keeps one FloatWindow for the activity given last. show() builds the window when none exists,
 * using the question config from SdkContext, then posts its display to the activity's decor view
 * and refreshes its menus. hide() hides the window and drops the reference, so the next show()
 * builds a fresh one. Nothing is built or shown without a live activity, or when the question
 * config is missing or has its window disabled.
 */
package sdk.internal.core.floating;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sf.sdk.ui.widget.floating.FloatWindow;

import h.a.a.model.QuestionConfig;
import app.sdk.core.context.SdkContext;

import java.lang.ref.WeakReference;

public class FloatMenuController {
    private FloatWindow floatWindow = null;
    /**
     * Held weakly so this controller does not keep the activity alive; setActivity must be called
     * before show() can build or display anything.
     */
    private WeakReference<Activity> activityRef = null;

    public FloatMenuController() {
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Acts only on an existing window; a null config leaves the current menus as they are.
     */
    public void updateMenus(QuestionConfig questionConfig) {
        if (floatWindow == null || questionConfig == null) {
            return;
        }
        floatWindow.setFloatMenus(questionConfig.getWindow());
    }

    protected FloatWindow getFloatWindow() {
        // Creation can be skipped for lack of an activity or config, so callers may still get
        // null.
        if (floatWindow == null) {
            createFloatWindow();
        }
        return floatWindow;
    }

    public void hide() {
        // A window whose posted show has not run yet is discarded as well.
        if (floatWindow == null) {
            return;
        }
        detachFromWindow();
    }

    public boolean isShowing() {
        return floatWindow != null && floatWindow.isShowing();
    }

    public void show() {
        // A window whose posted show has not yet run reports not showing here.
        if (isShowing()) {
            return;
        }
        getFloatWindow();
        attachToWindow();
    }

    private void attachToWindow() {
        if (floatWindow == null) {
            return;
        }

        if (!floatWindow.isShowing()) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // Posted to the decor view so show runs on the main thread after pending view work,
            // unless a hide has discarded this window meanwhile.
            final FloatWindow window = floatWindow;
            activityRef.get().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (window == floatWindow) {
                        window.show();
                    }
                }
            });
        }
        updateMenus(SdkContext.getInstance().getQuestionConfig());
        Log.i("SFSDK", "Float menu attach to window.");
    }

    private void detachFromWindow() {
        if (floatWindow == null) {
            return;
        }
        if (floatWindow.isShowing()) {
            floatWindow.hide();
        }
        // Clearing the field is what makes a pending posted show skip, because that runnable
        // compares its window with this field.
        floatWindow = null;
        Log.i("SFSDK", "Float menu detach from window.");
    }

    private void createFloatWindow() {
        // The activity is needed both as the window's context and, later, for its decor view.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        Context context = activityRef.get();
        if (floatWindow != null) {
            floatWindow.hide();
        }
        QuestionConfig config = SdkContext.getInstance().getQuestionConfig();
        // With no question config, or its window switched off, floatWindow stays null and show()
        // displays nothing.
        if (config == null || !config.isWindowEnabled()) {
            return;
        }
        floatWindow = new FloatWindow(context);
        floatWindow.setFloatMenus(config.getWindow());
    }
}
