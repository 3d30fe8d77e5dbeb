/*
 * Puts a window into sticky immersive mode by setting system UI visibility flags on its decor
 * view.
 */
package h.a.a.util;

import android.view.View;
import android.view.Window;

/**
 * 全面屏 帮助类
 */
public class ImmersiveHelper {
    /**
     * 设置为自动隐藏+粘性沉浸式
     *
     * @param window 当前Activity的窗口
     */
    public static void setImmersiveUi(Window window) {
        // The layout flags let content draw under the hidden bars with a stable layout. Sticky
        // mode shows the bars briefly after a swipe and then hides them again. The window must not
        // be null.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | //隐藏导航条
                        View.SYSTEM_UI_FLAG_FULLSCREEN | //隐藏状态栏
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
