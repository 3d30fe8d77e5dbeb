/*
 * Welcome banner laid over an activity: show fills it with the current account's platform icon and
 * login name, starts a four-second countdown, and adds it to the activity's decor view. The
 * countdown updates a text once a second and removes the banner when it runs out. The close
 * control calls AccountLauncher.openLogin and removes the banner too. dismiss cancels the timer
 * before detaching, and show detaches the banner from any previous parent before adding it again.
 */
package com.sf.sdk.ui.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import h.a.a.config.SdkManager;
import app.res.StringIds;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.sf.launcher.AccountLauncher;
import app.util.CallThrottle;
import app.util.DensityUtil;
import com.sf.sdk.data.UserAccount;
import sdk.platform.PlatformIds;

public class FloatLoginView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView countdownView;

    private final CountDownTimer countDownTimer = new CountDownTimer(4 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2999 ms shows 2, and once less than a second is left
            // the banner is removed here without waiting for onFinish.
            long seconds = millisUntilFinished / 1000;
            if (seconds > 0) {
                String content = getContext().getString(StringIds.countdownFormat);
                countdownView.setText(String.format(content, seconds));
            } else {
                dismiss();
            }
        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };

    public FloatLoginView(Context context) {
        this(context, null);
    }

    public FloatLoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(DrawableRes.loginBackground);
        setElevation(DensityUtil.dpToPx(getResources(), 3f));
        initLayout();
        initViews();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The width follows the shorter screen side minus 40 dp, so it is the same in portrait and
        // landscape.
        int minWidth = Math.min(dm.widthPixels, dm.heightPixels) - DensityUtil.dpToPx(getResources(), 40);
        int height = DensityUtil.dpToPx(getResources(), 65f);
        // FrameLayout params match the decor view that show adds this banner to.
        FrameLayout.LayoutParams mp = new FrameLayout.LayoutParams(minWidth, height);
        mp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mp.topMargin = DensityUtil.dpToPx(getResources(), 60);
        setLayoutParams(mp);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this layout lets the findViewById calls below find the inflated children.
        inflater.inflate(LayoutRes.floatLoginLayout, this, true);
        iconView = findViewById(ViewIds.iconId);
        titleView = findViewById(ViewIds.titleId);
        countdownView = findViewById(ViewIds.countdownId);
        findViewById(ViewIds.closeId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // CallThrottle drops repeated clicks on the same id.
                if (CallThrottle.shouldThrottle(v.getId())) return;
                AccountLauncher.openLogin(SdkManager.getInstance().getCurrentActivity());
                dismiss();
            }
        });
    }

    /**
     * 取消显示
     */
    public void dismiss() {
        // Cancelling first stops later ticks from calling dismiss again, and when the banner is
        // not attached only the cancel has an effect.
        countDownTimer.cancel();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * 展示视图
     */
    public void show(Activity activity) {
        UserAccount account = SdkManager.getInstance().getCurrentAccount();
        // Without a current account nothing is shown and the timer is not started.
        if(account == null){
            return;
        }
        Context context = getContext();
        iconView.setImageResource(PlatformIds.getPlatformIcon(account.getDisplayType()));
        String name = account.getLoginName();
        // Names longer than 20 characters keep their first and last three characters around four
        // asterisks, so a 24-character name shrinks to 10.
        if (!TextUtils.isEmpty(name) && name.length() > 20) {
            name = name.substring(0, 3) + "****" + name.substring(name.length() - 3);
        }
        titleView.setText(String.format(context.getString(StringIds.welcomeFormat), name));
        countDownTimer.start();
        // A view can have only one parent, and addView throws if it already has one, so a banner
        // still attached elsewhere is removed first.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this);
    }
}
