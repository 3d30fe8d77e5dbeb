/*
 * Animates five circles of decreasing radius, centered near the top of the view, so that each one
 * orbits the view center. Every onDraw draws each circle rotated by its own angle, advances all
 * the angles, and schedules the next frame. Each angle speeds up from 0 to past 180 degrees and
 * then slows down toward 360. A circle starts only after the one before it has moved far enough,
 * and when the last one reaches 360, every angle resets to 0.
 */
package com.sf.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Loading View.
 */
public class LoadingView extends View {

    private final int count = 5;
    private final Path[] paths = new Path[count];
    private final double[] angles = new double[count];

    private final double[] startAngles = new double[count];// 减速阶段开始时的角度
    private final float[] accelTimes = new float[count];// 加速阶段的累计时间
    private final float[] decelTimes = new float[count];// 减速阶段的累计时间
    private Paint paint;
    private RadialGradient gradient;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Distance under constant acceleration: a·t²/2 + v0·t.
     */
    private double computeDistance(double initialSpeed, float acceleration, float time) {
        return (acceleration * time) * time / 2 + initialSpeed * time;
    }

    //编写动画刷新角度的逻辑
    private void updateAngles() {
        for (int i = 0; i < angles.length; i++) {
            if (i != 0) {//第一个游标不用判断前者的间隔
                // The required gap is 12 − 2i degrees: circle 1 waits until circle 0 reaches 10,
                // and circle 4 waits until circle 3 reaches 4.
                if (angles[i - 1] < (12 - (i << 1))) {
                    continue;//与前者间隔不足
                }
            }
            if (angles[i] >= 360.0D) {//动画完成
                angles[i] = 360.0D;
                if (i == paths.length - 1) {//最后一个动画结束后重置状态
                    resetAngles();
                }
            } else if (angles[i] <= 180.0D) {//顺时针 加速
                // With a = 98 and steps of 0.06, the angle is 49·t², which first exceeds 180 at
                // about t = 1.92, roughly 32 frames in.
                angles[i] = computeDistance(0, 98.0f, accelTimes[i]);
                accelTimes[i] += 0.06f;//越来越快
                if (angles[i] > 180.0D) {
                    decelTimes[i] += 0.06f;
                    startAngles[i] = angles[i];
                }
            } else {//减速
                // The start speed is 98 times the accumulated acceleration time, so the speed
                // carries over from the first phase. That speed would carry the circle to about
                // 372 before stopping, so the 360 clamp above ends this phase.
                angles[i] = startAngles[i] + computeDistance(accelTimes[i] * 98, -1 * 98, decelTimes[i]);
                decelTimes[i] += 0.06f;
            }
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void resetAngles() {
        for (int i = 0; i < angles.length; i++) {
            angles[i] = 0.0;
            accelTimes[i] = 0.0f;
            decelTimes[i] = 0;
            startAngles[i] = 0.0D;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.length; i++) {
            canvas.save();
            // The pivot is (width/2, width/2), using the width for both axes.
            canvas.rotate((float) angles[i], getWidth() >> 1, getWidth() >> 1);
            canvas.drawPath(paths[i], paint);
            canvas.restore();
        }
        updateAngles();
        // Every draw requests another redraw 5 ms later, so the animation keeps running for as
        // long as the view is drawn.
        postInvalidateDelayed(5);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For a 200 px wide view, spaceX is 25/5 = 5, and the radii are 25, 20, 15, 10 and 5, all
        // centered at (100, 25).
        int spaceX = (getWidth() >> 3) / count;
        // The gradient and paths are built only on the first layout, and later size changes keep
        // that first geometry.
        if (gradient == null) {
            int[] colors = new int[]{Color.parseColor("#FF1781F8"), Color.parseColor("#FF3E93F3")};
            gradient = new RadialGradient(getWidth() >> 1, getWidth() >> 1, getWidth() * 2.0f / 3.0f, colors, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] == null) {
                paths[i] = new Path();
                paths[i].addCircle(getWidth() >> 1, getWidth() >> 3, (getWidth() >> 3) - (spaceX * i), Path.Direction.CW);
            }
        }
    }
}
