/*
 * Menu panel shown as its own window through the FloatWindow's WindowManager, next to the floating
 * button. init must run first, because it stores the window and inflates the side-specific layout
 * that holds the button and the grid. setFloatMenus then fills the grid and sets the widths that
 * show needs to place the panel on the right side. show copies the window's layout params, shifts
 * x when the button is on the right, and adds or updates the view, while hide removes it.
 */
package com.sf.sdk.ui.widget.floating;

import android.content.Context;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;

import sdk.internal.core.floating.MenuAdapter;
import sdk.internal.core.floating.MenuClickListener;
import app.res.LayoutRes;
import app.res.ViewIds;
import sdk.internal.core.res.Ids;
import app.util.DensityUtil;

import java.util.List;

public class FloatMenuView extends FrameLayout {

    private View menuButton;//菜单主按钮
    private GridView gridView;//菜单宫格面板
    private FloatWindow floatWindow;

    /**
     * Pixel sizes set by setFloatMenus, both 0 before it runs.
     */
    private int menuWidth;
    private int menuOffset;


    public FloatMenuView(@NonNull Context context) {
        super(context);
    }

    /**
     * 隐藏菜单
     */
    public void hide() {
        try {
            // Skipping when not showing avoids removing a view the WindowManager does not hold,
            // and any other failure is printed.
            if (!isShowing()) return;
            setVisibility(View.GONE);
            floatWindow.getWm().removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(FloatWindow window) {
        floatWindow = window;
        // The side is read once here, so the layout stays the same if the button later moves to
        // the other side.
        int id = window.isOnLeftSide() ? LayoutRes.menuLeftLayout : LayoutRes.menuRightLayout;
        LayoutInflater.from(getContext()).inflate(id, this, true);
        menuButton = findViewById(ViewIds.menuButtonId);
        gridView = findViewById(ViewIds.gridViewId);
        //初始化隐藏
        setVisibility(GONE);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = DensityUtil.dpToPx(view.getResources(), 29.0f);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public boolean isShowing() {
        return isAttachedToWindow() && getVisibility() == View.VISIBLE;
    }

    /**
     * 展示菜单
     */
    public void show() {
        try {
            boolean onLeft = floatWindow.isOnLeftSide();
            WindowManager.LayoutParams wl = floatWindow.getWl();
            // A fresh params object leaves the float window's own params unchanged.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(wl.width, wl.height, wl.x, wl.y, wl.type, wl.flags, wl.format);
            params.gravity = wl.gravity;
            // Right-side example with three items: menuWidth is 193 dp, so x = wl.x − (193 + 26)
            // dp + 58 dp = wl.x − 161 dp.
            params.x = onLeft ? wl.x : wl.x - (menuWidth + DensityUtil.dpToPx(getResources(), 26.0f)) + menuOffset;
            // addView on a view already added would fail, so an attached panel only gets its
            // params updated.
            if (this.isAttachedToWindow()) {
                floatWindow.getWm().updateViewLayout(this, params);
            } else {
                floatWindow.getWm().addView(FloatMenuView.this, params);
            }
            setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置可用的按钮列表
     */
    public void setFloatMenus(List<String> menus) {
        //宫格数量最多为5个
        if (menus.size() > 5) {
            // For example, seven items keep only the first five.
            menus = menus.subList(0, 5);
        }
        menuOffset = DensityUtil.dpToPx(getResources(), 58.0f);
        MenuClickListener clickListener = new MenuClickListener(floatWindow);
        menuButton.setTag(Ids.dialogMenuItem, "menu");
        menuButton.setOnClickListener(clickListener);
        MenuAdapter adapter = new MenuAdapter(menus, clickListener);
        // One column per item puts all items in a single row.
        gridView.setNumColumns(menus.size());
        gridView.setAdapter(adapter);
        // 55 dp plus 46 dp per item, so five items give 285 dp.
        menuWidth = DensityUtil.dpToPx(getResources(), 55.0f + 46.0f * menus.size());
        FrameLayout.LayoutParams gridLp = (LayoutParams) gridView.getLayoutParams();
        gridLp.width = menuWidth;
        gridView.setLayoutParams(gridLp);
    }
}
