/*
 * Tracks a drag by a single pointer on a floating window and keeps the window's position within
 * the screen. Events arrive through onTouchEvent or onTouchEventMasked. The first pointer down
 * becomes the active pointer and its raw position the drag origin, and moves and ups are passed to
 * the FloatWindow only for that pointer. Bounds are recomputed from display metrics and the window
 * size whenever the screen size is refreshed. A configuration change in orientation or screen size
 * marks a relayout, which the next layout callback performs by docking the window at the side it
 * was on. applyInitialPlacement places the window once, from the FloatConfig gravity and offset.
 */
package sdk.internal.core.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.sf.sdk.data.FloatConfig;
import com.sf.sdk.ui.widget.floating.FloatWindow;

import app.sdk.core.context.SdkContext;

public class FloatTouchHandler implements View.OnLayoutChangeListener {
    // 边界的左右侧距离;
    public static class Bounds {
        /**
         * Coordinate limits for the window's top-left corner: left and right bound x, top and
         * bottom bound y.
         */
        private float left = 0, right = 0, top = 0, bottom = 0;

        void copyFrom(Bounds other) {
            this.left = other.left;
            this.right = other.right;
            this.top = other.top;
            this.bottom = other.bottom;
        }
    }

    private final FloatWindow floatWindow;
    /**
     * The system's scaled touch slop in pixels, the distance hasMoved compares against.
     */
    private final float touchSlop;
    /**
     * Both are zero, so the vertical range runs from 0 to screenHeight minus viewHeight.
     */
    private final float topInset, bottomInset;

    // 最多只响应第一次down和up的动作, 其余的一概无视;
    private float downRawX = 0f, downRawY = 0f;
    /**
     * -1 means no drag is active; onTouchStart sets it and resetTouch clears it.
     */
    private int activePointerId;

    // 一般窗口在移动到边界后就不能移动了, 如果特意要拖动窗口, 可以允许拖出边界;
    private final Bounds normalBounds = new Bounds();
    /**
     * updateBounds copies draggableBounds into normalBounds, so both clamp flags currently give
     * the same limits.
     */
    private final Bounds draggableBounds = new Bounds();

    // 保存浮窗和屏幕的宽高
    private float viewWidth = 0f, viewHeight = 0f;
    /**
     * Screen size in pixels from the default display's metrics; zero until updateScreenSize first
     * runs.
     */
    private float screenWidth = 0f, screenHeight = 0f;

    // 初始布局位置只应用一次;
    private boolean initialPlacementPending = true;

    // 仅记录需要在配置变更过程中更新的信息;
    private int orientation, screenWidthDp, screenHeightDp;
    // 此布尔值表示需要在下一次 relayoutIfPending 方法中选择布局;
    private boolean relayoutPending = false;
    // 需要对齐在哪一侧(左或者右);
    private boolean dockLeftPending = false;

    /**
     * Registers itself for layout changes and records the current orientation and screen size in
     * dp, the values onConfigChanged compares against.
     */
    public FloatTouchHandler(FloatWindow wnd) {
        this.floatWindow = wnd;
        touchSlop = ViewConfiguration.get(wnd.getContext()).getScaledTouchSlop();
        topInset = 0f;
        bottomInset = 0f;

        wnd.addOnLayoutChangeListener(this);
        Configuration cfg = wnd.getResources().getConfiguration();
        this.orientation = cfg.orientation;
        this.screenWidthDp = cfg.screenWidthDp;
        this.screenHeightDp = cfg.screenHeightDp;
        resetTouch();
    }

    /**
     * The sizes are refreshed before the pending relayout, so it uses the new bounds; the
     * parameters are not read.
     */
    public void onLayoutBounds(int w, int h, int oldw, int oldh) {
        updateScreenSize();
        relayoutIfPending();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, final int oldRight, int oldBottom) {
        // relayoutIfPending refreshes the sizes itself, so this callback does not.
        relayoutIfPending();
    }

    public void onConfigChanged(Configuration newCfg) {
        if (newCfg.orientation != orientation || newCfg.screenWidthDp != screenWidthDp || newCfg.screenHeightDp != screenHeightDp) {
            orientation = newCfg.orientation;
            screenWidthDp = newCfg.screenWidthDp;
            screenHeightDp = newCfg.screenHeightDp;
            // 在横竖屏切换时设置标记, 在 updateScreenSize 后重新布局;
            relayoutPending = true;
            // The side is judged from the current x against the old screenWidth, before the new
            // size is measured; e.g. x 300 on a 1080-pixel width counts as left.
            dockLeftPending = isOnLeftSide(floatWindow.getWindowX());
        }
    }

    /**
     * Runs once. The window goes to the left edge when gravity equals Gravity.START, otherwise to
     * the right: with a 1080 screen and a 120 view, x is 960. y is offsetY, without clamping.
     */
    public void applyInitialPlacement() {
        if (!initialPlacementPending) {
            return;
        }
        initialPlacementPending = false;
        FloatConfig config = SdkContext.getInstance().getFloatConfig();
        boolean left = config.getGravity() == Gravity.START;
        PointF point = getSideAnchor(left);
        floatWindow.setWindowPosition(point.x, point.y + config.getOffsetY());
    }

    // START: 和移动窗口有关的函数
    public void onFloatMoved(float nx, float ny) {
    }

    public PointF getDefaultPosition() {
        // The window docks to the nearer side, judged by the screen's midpoint, and y is clamped
        // into range.
        float x = isOnLeftSide(floatWindow.getWindowX()) ? normalBounds.left : normalBounds.right;
        float y = clampY(floatWindow.getWindowY());
        return new PointF(x, y);
    }

    public PointF getSideAnchor(boolean left) {
        return new PointF(left ? 0f : screenWidth - viewWidth, 0);
    }

    public boolean isOnLeftSide(Float x) {
        // Strictly less than, so x exactly at half the screen width counts as the right side.
        return x < screenWidth / 2;
    }

    public float clampX(float x) {
        return clampXWithBounds(x, false);
    }

    public float clampY(float y) {
        return clampYWithBounds(y, false);
    }

    // draggable是能否拖出屏幕;
    public float clampXWithBounds(float x, boolean draggable) {
        return draggable ? clamp(x, draggableBounds.left, draggableBounds.right) : clamp(x, normalBounds.left, normalBounds.right);
    }

    public float clampYWithBounds(float y, boolean draggable) {
        return draggable ? clamp(y, draggableBounds.top, draggableBounds.bottom) : clamp(y, normalBounds.top, normalBounds.bottom);
    }

    // END: 和移动窗口有关的函数

    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is unmasked, so pointer down and pointer up events for secondary pointers
        // match no case here. Only a move past the slop by the active pointer returns true; this
        // path never passes moves on to onDrag.
        final int action = ev.getAction();
        boolean consumed = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new down is ignored while a drag is still active.
                if (isDragging()) {
                    return false;
                }
                onTouchStart(ev);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!isActivePointer(ev)) {
                    return false;
                }
                consumed = hasMoved(ev);
                if (consumed) {
                    if (floatWindow != null) {
                        // 只有手动拖动窗口或者悬浮按钮后才取消渐隐;
                        floatWindow.cancelScheduledHide();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // onTouchEnd ends the drag only if the event comes from the active pointer.
                onTouchEnd(ev);
                break;
            }
        }

        return consumed;
    }


    /**
     * Uses the masked action, so a second finger can start a drag. Moves are passed on to the
     * window, and the method always returns false.
     */
    public boolean onTouchEventMasked(MotionEvent ev) {
        final int maskedAction = ev.getActionMasked();
        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
                onTouchStart(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handleSecondPointerDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            // A pointer up from a finger other than the active one is ignored, because onTouchEnd
            // compares the id at the action index.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                onTouchEnd(ev);
                break;
        }
        return false;
    }

    /**
     * The window records its own touch offset from the same event, the base it can use in later
     * onDrag calls.
     */
    public void onTouchStart(MotionEvent ev) {
        if (isDragging()) {
            return;
        }
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        activePointerId = getPointerIdOf(ev);
        floatWindow.recordTouchOffset(ev);
    }

    private void onTouchMove(MotionEvent ev) {
        if (!isActivePointer(ev)) {
            return;
        }
        floatWindow.onDrag(ev);
    }

    private void onTouchEnd(MotionEvent ev) {
        if (!isActivePointer(ev)) {
            return;
        }
        floatWindow.onActionUp(ev);
        resetTouch();
    }

    public boolean isDragging() {
        return activePointerId != -1;
    }

    /**
     * A second finger starts a drag only when none is active and it lands inside the window.
     */
    private void handleSecondPointerDown(MotionEvent ev) {
        if (isDragging()) {
            return;
        }
        if (floatWindow == null || !floatWindow.isInside(ev)) {
            return;
        }
        onTouchStart(ev);
    }

    public boolean hasMoved(MotionEvent ev) {
        // Either axis can pass the slop. Example: slop 24, down at (100,100), move to (110,125):
        // dy is 25, which is at least 24, so the result is true.
        return Math.abs(ev.getRawX() - downRawX) >= touchSlop ||
                Math.abs(ev.getRawY() - downRawY) >= touchSlop;
    }

    private int getPointerIdOf(MotionEvent ev) {
        try {
            // For ACTION_MOVE the action index is 0, so the id compared is that of the first
            // pointer in the event.
            return ev.getPointerId(ev.getActionIndex());
        } catch (Exception e) {
            // -1 never matches in isActivePointer, because that method requires an active id other
            // than -1.
            return -1;
        }
    }

    private boolean isActivePointer(MotionEvent ev) {
        return activePointerId != -1 && getPointerIdOf(ev) == activePointerId;
    }

    private void resetTouch() {
        downRawX = downRawY = 0f;
        activePointerId = -1;
    }

    /**
     * Example: a 1080x1920 screen and a 120x120 view give an x range of 0 to 960 and a y range of
     * 0 to 1800.
     */
    private void updateBounds() {
        draggableBounds.left = 0;
        draggableBounds.right = screenWidth - viewWidth;
        draggableBounds.top = topInset;
        draggableBounds.bottom = screenHeight - viewHeight - bottomInset;
        normalBounds.copyFrom(draggableBounds);
    }

    private void updateScreenSize() {
        if (floatWindow == null) {
            return;
        }

        // The screen size comes from the default display's metrics, and the view size from the
        // window's last layout.
        Display display = ((WindowManager) floatWindow.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // 参数初始化
        viewWidth = floatWindow.getWidth();
        viewHeight = floatWindow.getHeight();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // 更新位置范围
        updateBounds();
    }

    public void relayoutIfPending() {
        if (floatWindow == null || !relayoutPending) {
            return;
        }

        updateScreenSize();
        PointF anchor = getEdgePoint(dockLeftPending);
        floatWindow.moveTo(anchor.x, anchor.y, false);
        // Both flags are cleared after the move, so each configuration change moves the window
        // once.
        relayoutPending = false;
        dockLeftPending = false;
    }

    private PointF getEdgePoint(boolean left) {
        float safeX = left ? normalBounds.left : normalBounds.right;
        float safeY = clampY(floatWindow.getWindowY());
        return new PointF(safeX, safeY);
    }

    /**
     * If min exceeds max, as when a view is larger than the screen, values below min give min and
     * all others give max.
     */
    private static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
