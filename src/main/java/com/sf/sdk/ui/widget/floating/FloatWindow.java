/*
 * Shows a draggable floating button in its own window-manager window, with a pop-out menu that
 * opens on whichever side of the screen the button sits. The window's position lives in its layout
 * params. Docking instead slides the view itself by 40% of the button width and dims it. A
 * FloatTouchHandler receives touch, size and configuration events. The public hooks
 * recordTouchOffset, onDrag and onActionUp work in raw screen coordinates. The flags docked,
 * menuClosed, animating and touchLocked gate toggles and touch handling, and a 3000 ms callback
 * docks the window after it sits idle.
 */
package com.sf.sdk.ui.widget.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.internal.core.floating.FloatTouchHandler;
import sdk.internal.core.floating.MenuClickListener;
import app.res.LayoutRes;
import app.res.ViewIds;
import sdk.internal.core.res.Ids;

import java.util.List;

public class FloatWindow extends FrameLayout {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Window position minus finger position at touch-down. It is added back to each raw drag
     * coordinate and zeroed on release.
     */
    private float touchOffsetX = 0.0f;
    private float touchOffsetY = 0.0f;
    /**
     * Holds at most five entries after setFloatMenus and is passed to the menu each time the menu
     * opens.
     */
    private List<String> floatMenus;
    private FloatMenuView floatMenuLeft;
    private FloatMenuView floatMenuRight;
    /**
     * The menu opened or closed by the last toggleMenu, chosen left or right by the side at that
     * moment.
     */
    private FloatMenuView currentMenu;
    private View menuButton;
    private boolean onLeftSide = true;
    private boolean menuClosed = true;
    /**
     * True while slid out by toggleDocked; the view's X and alpha carry the shift, not the window
     * position.
     */
    private boolean docked = false;
    private boolean touchLocked = true;
    /**
     * Set for the length of either animation; while it holds, toggles return early and every touch
     * is consumed.
     */
    private boolean animating = false;
    /**
     * Posted by scheduleHide; runs toggleDocked, which from the undocked state docks the window.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toggleDocked();
        }
    };
    /**
     * Created during field initialisation, before the constructor body has set up the window
     * params or inflated the menu.
     */
    private final FloatTouchHandler helper = new FloatTouchHandler(this);

    /**
     * 构造函数 初始化窗口和布局参数
     *
     * @param context 上下文
     */
    public FloatWindow(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 构造函数 初始化窗口和布局参数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public FloatWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数 初始化窗口和布局参数
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 样式
     */
    public FloatWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Window params must exist before anything moves the window, and the menu button must
        // exist before toggleDocked reads its width.
        initLayoutParams();
        initWindowParams();
        inflateMenu();
    }

    private void restorePosition() {
        PointF position = helper.getDefaultPosition();
        moveTo(position.x, position.y, true);
    }

    private void scheduleHide() {
        // Cancelling first keeps at most one hide pending, so repeated calls restart the 3000 ms
        // countdown rather than stack.
        cancelScheduledHide();
        // Nothing is posted while the menu is open or the window is already docked, so
        // auto-docking starts only from the idle undocked state.
        if (menuClosed && !docked) {
            postDelayed(hideRunnable, 3000L);
        }
    }

    /**
     * 线性插值
     *
     * @param start    起始值
     * @param end      终点值
     * @param fraction 百分比
     * @return 插值后的值
     */
    private float lerp(float start, float end, float fraction) {
        // Example: start 100, end 300, fraction 0.25 gives 100 + 200 × 0.25 = 150.
        if (start == end) {
            return start;
        }
        return start + (end - start) * fraction;
    }

    private void refreshSide(float x, float y) {
        // The side comes from the window's current x, not from the arguments; after a finished
        // move the two match.
        onLeftSide = helper.isOnLeftSide(getWindowX());
        scheduleHide();
    }

    /**
     * 移动窗口到指定位置 并更新布局参数
     *
     * @param x x坐标
     * @param y y坐标
     */
    private void moveClamped(float x, float y) {
        // Dragging moves the window directly with no side refresh, hide scheduling or handler
        // notification; those come later through moveTo.
        updateWindowPosition(helper.clampXWithBounds(x, true), helper.clampYWithBounds(y, true));
    }

    /**
     * 移动窗口到指定位置
     *
     * @param x       x坐标
     * @param y       y坐标
     * @param animate 是否使用动画
     */
    private void placeWindow(float x, float y, boolean animate) {
        float clampedX = helper.clampX(x);
        float clampedY = helper.clampY(y);
        if (animate) {
            animateTo(clampedX, clampedY);
        } else {
            // A plain jump cancels docking at once by reversing toggleDocked's shift: with a 100
            // px button, the view moves 40 px back right on the left side, or 40 px back left on
            // the right side.
            if (docked) {
                docked = false;
                float offset = menuButton.getMeasuredWidth() * 0.4f;
                float dx = onLeftSide ? offset : -offset;
                setX(getX() + dx);
                setAlpha(1.0f);
            }
            updateWindowPosition(clampedX, clampedY);
            refreshSide(clampedX, clampedY);
            // Re-showing lets an open menu follow the window to its new spot.
            if (!menuClosed && currentMenu != null) {
                currentMenu.show();
            }
        }
        // Reached on both paths, so with animation the handler learns the target before the window
        // arrives.
        helper.onFloatMoved(clampedX, clampedY);
    }

    private void animateTo(float targetX, float targetY) {
        final float startX = getWindowX();
        final float startY = getWindowY();
        // Already at the target: no animator starts, but the side is still refreshed and hiding
        // rescheduled.
        if (startX == targetX && startY == targetY) {
            refreshSide(targetX, targetY);
            return;
        }
        // The fraction runs from 0 to 1 over 200 ms, and each frame interpolates both axes and
        // writes them into the window params.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                float newX = lerp(startX, targetX, fraction);
                float newY = lerp(startY, targetY, fraction);
                updateWindowPosition(newX, newY);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancelling clears the flag but skips refreshSide, leaving the side as last
                // computed.
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                refreshSide(targetX, targetY);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        animator.start();
    }

    private void initLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // At construction there are normally no params yet, so wrap-content ones are set.
        setLayoutParams(params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void initWindowParams() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Not focusable, so key input stays with the app window; not touch modal, so touches
        // outside this window reach windows behind it.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888);
        // Top-start gravity makes layoutParams.x and y offsets from the top-left corner, which
        // getWindowX and getWindowY read back.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
    }

    private void inflateMenu() {
        // Passing this as root with attachToRoot false gives the view layout params without adding
        // it, so the parent is normally null and the code falls through to addView.
        View menuView = LayoutInflater.from(getContext()).inflate(LayoutRes.menuLayout, this, false);
        ViewParent parent = menuView.getParent();
        if (parent == this) {
            return;
        }
        menuButton = menuView.findViewById(ViewIds.menuButtonId);
        menuButton.setTag(Ids.dialogMenuItem, "menu");
        menuButton.setOnClickListener(new MenuClickListener(this));
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(menuView);
        }
        ViewGroup.LayoutParams params = menuView.getLayoutParams();
        addView(menuView, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 是否正在显示
     *
     * @return 是否显示
     */
    public boolean isShowing() {
        // A view that is added but set GONE, or visible but not added, counts as not showing.
        return isAttachedToWindow() && getVisibility() == View.VISIBLE;
    }

    /**
     * 显示悬浮按钮
     */
    public void show() {
        try {
            // Updating an already attached view avoids adding it twice. Any exception is printed
            // and swallowed, so callers get no signal of failure.
            if (isAttachedToWindow()) {
                windowManager.updateViewLayout(this, layoutParams);
            } else {
                windowManager.addView(this, layoutParams);
            }
            setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换停靠状态
     */
    public void toggleDocked() {
        if (animating) {
            return;
        }
        docked = !docked;
        // Example: a 100 px button gives an offset of 40. Docking on the left moves X from 0 to
        // -40, and undocking on the left moves it back by +40; the right side mirrors this with
        // opposite signs.
        float offset = menuButton.getMeasuredWidth() * 0.4f;
        float targetAlpha = docked ? 0.8f : 1.0f;
        float startX = getX();
        boolean dockedToLeft = docked && onLeftSide;
        boolean undockFromRight = !docked && !onLeftSide;
        float dx = dockedToLeft || undockFromRight ? -offset : offset;
        AnimatorSet set = new AnimatorSet();
        // Animates the view's own X and alpha inside the window and leaves layoutParams.x alone,
        // so getWindowX does not include the dock shift.
        set.playTogether(ObjectAnimator.ofFloat(this, X, startX, startX + dx), ObjectAnimator.ofFloat(this, ALPHA, getAlpha(), targetAlpha));
        set.setDuration(200L);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // touchLocked starts true and is only cleared here, so every touch is swallowed
                // until the first dock animation ends.
                touchLocked = false;
                scheduleHide();
            }
        });
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                touchLocked = false;
                // After docking this posts nothing; after undocking it starts the 3000 ms
                // countdown back to docked.
                scheduleHide();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        set.start();
    }

    /**
     * 切换菜单状态
     */
    public void toggleMenu() {
        if (animating) {
            return;
        }
        // The side is re-read on each toggle, so the menu opens on the side the window sits on
        // now.
        onLeftSide = isOnLeftSide();
        currentMenu = onLeftSide ? getFloatMenuLeft() : getFloatMenuRight();
        menuClosed = !menuClosed;
        if (menuClosed) {
            scheduleHide();
            currentMenu.hide();
        } else {
            // Cancelling keeps the window from docking while the menu is open.
            cancelScheduledHide();
            // The list is pushed each time the menu opens, so changes made while it was closed
            // appear.
            currentMenu.setFloatMenus(floatMenus);
            currentMenu.show();
        }
    }

    /**
     * 取消自动隐藏任务
     */
    public void cancelScheduledHide() {
        removeCallbacks(hideRunnable);
    }

    /**
     * 移动到指定位置
     *
     * @param x       x坐标
     * @param y       y坐标
     * @param animate 是否使用动画
     */
    public void moveTo(float x, float y, boolean animate) {
        placeWindow(x, y, animate);
    }

    /**
     * 重置触摸偏移量并移回默认位置
     *
     * @param event 触摸事件
     */
    public void onActionUp(MotionEvent event) {
        // The offsets are cleared so a stale grab point cannot carry into the next drag.
        touchOffsetX = 0.0f;
        touchOffsetY = 0.0f;
        // Always animated through moveTo; the handler is told the target at once, and the side
        // refresh and hide scheduling follow when the animation ends.
        restorePosition();
    }

    /**
     * 获取左侧菜单视图
     *
     * @return 左侧菜单视图
     */
    public FloatMenuView getFloatMenuLeft() {
        // Created once on first request and bound to this window by init; later calls return the
        // same view.
        if (floatMenuLeft == null) {
            floatMenuLeft = new FloatMenuView(getContext());
            floatMenuLeft.init(this);
        }
        return floatMenuLeft;
    }

    /**
     * 获取右侧菜单视图
     *
     * @return 右侧菜单视图
     */
    public FloatMenuView getFloatMenuRight() {
        if (floatMenuRight == null) {
            floatMenuRight = new FloatMenuView(getContext());
            floatMenuRight.init(this);
        }
        return floatMenuRight;
    }

    /**
     * 获取窗口布局参数
     *
     * @return 窗口布局参数
     */
    public WindowManager.LayoutParams getWl() {
        return layoutParams;
    }

    /**
     * 获取窗口管理器
     *
     * @return 窗口管理器
     */
    public WindowManager getWm() {
        return windowManager;
    }

    /**
     * 获取窗口左上角x坐标
     *
     * @return x坐标
     */
    public float getWindowX() {
        // Reads the params, not the view's X, so any dock slide is not included.
        return layoutParams.x;
    }

    /**
     * 记录触摸偏移量
     *
     * @param event 触摸事件
     */
    public void recordTouchOffset(MotionEvent event) {
        // Example: window x 200 and finger raw x 230 give an offset of -30, so a later raw x of
        // 330 puts the window at 300.
        touchOffsetX = getWindowX() - event.getRawX();
        touchOffsetY = getWindowY() - event.getRawY();
    }

    /**
     * 获取窗口左上角y坐标
     *
     * @return y坐标
     */
    public float getWindowY() {
        return layoutParams.y;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        helper.onConfigChanged(newConfig);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting takes every event from child views, such as the menu button, while locked
        // or animating; onTouchEvent then consumes it.
        if (touchLocked || animating) {
            return true;
        }
        if (!docked && menuClosed) {
            // Only when undocked with the menu closed can the handler claim a gesture once it
            // reports movement, letting a drag that starts on the button move the window.
            return helper.hasMoved(ev) || super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        helper.relayoutIfPending();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The handler gets the old and new sizes of this view, not window positions.
        helper.onLayoutBounds(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchLocked || animating) {
            return true;
        }
        if (!docked && menuClosed) {
            // The handler sees touches only in the undocked, menu-closed state; otherwise the
            // FrameLayout default runs.
            return helper.onTouchEventMasked(event) || super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 处理拖动事件
     *
     * @param event 触摸事件
     */
    public void onDrag(MotionEvent event) {
        // Raw coordinates plus the stored offset keep the grab point fixed under the finger, and
        // the result is clamped before the window moves.
        float x = touchOffsetX + event.getRawX();
        float y = touchOffsetY + event.getRawY();
        moveClamped(x, y);
    }

    /**
     * 隐藏悬浮窗
     */
    public void hide() {
        try {
            // Returns early when the window is not attached or not visible, so a second call does
            // nothing.
            if (!isShowing()) {
                return;
            }
            setVisibility(View.GONE);
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置窗口位置
     *
     * @param x x坐标
     * @param y y坐标
     */
    public void setWindowPosition(float x, float y) {
        // Unlike moveTo, this does no clamping, undocking, hide scheduling or handler
        // notification; only the side flag is updated.
        onLeftSide = helper.isOnLeftSide(x);
        updateWindowPosition(x, y);
    }

    /**
     * 设置菜单列表
     *
     * @param floatMenus 菜单列表
     */
    public void setFloatMenus(List<String> floatMenus) {
        // Example: a list of seven entries keeps the first five. subList is a view of the caller's
        // list, so later changes to that list show through.
        if (floatMenus.size() > 5) {
            floatMenus = floatMenus.subList(0, 5);
        }
        this.floatMenus = floatMenus;
        // A closed menu restarts the hide countdown, while an open one is refreshed in place.
        if (menuClosed) {
            scheduleHide();
        } else if (currentMenu != null) {
            currentMenu.setFloatMenus(floatMenus);
        }
    }

    /**
     * 判断触摸点是否在窗口内
     *
     * @param ev 触摸事件
     * @return 是否在窗口内
     */
    public boolean isInside(MotionEvent ev) {
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        int[] location = new int[2];
        getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + getWidth();
        int bottom = top + getHeight();
        // Edges are inclusive: with the view at screen left 100 and width 60, a raw x of 160
        // counts as inside.
        return rawX >= left && rawX <= right && rawY >= top && rawY <= bottom;
    }

    /**
     * 更新窗口位置
     *
     * @param x x坐标
     * @param y y坐标
     */
    public void updateWindowPosition(float x, float y) {
        // The casts truncate toward zero: 12.9 becomes 12 and -3.7 becomes -3.
        layoutParams.x = (int) x;
        layoutParams.y = (int) y;
        // The view must already be added, since updateViewLayout rejects a view the window manager
        // does not hold.
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 获取停靠状态
     *
     * @return 停靠状态
     */
    public boolean isDocked() {
        return docked;
    }

    /**
     * 获取是否在左侧
     *
     * @return 是否在左侧
     */
    public boolean isOnLeftSide() {
        // Asked of the handler each time rather than read from onLeftSide, so it reflects the
        // current window x.
        return helper.isOnLeftSide(getWindowX());
    }
}
