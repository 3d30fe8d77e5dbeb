package com.sf.sdk.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sf.sdk.data.UserAccount;
import com.sf.sdk.ui.base.BaseActivity;

import sdk.internal.core.api.AccountApi;
import sdk.internal.core.callback.Callback;
import sdk.internal.core.dialog.ConfirmDialog;
import app.dialog.MessageDialog;
import sdk.thread.ExecutorUtil;
import sdk.internal.core.fragment.AccountFormFragment;
import h.a.a.config.SdkManager;
import sdk.internal.core.model.CancellationPeriod;
import app.res.ColorIds;
import sdk.internal.core.res.StringIds;
import sdk.internal.core.track.EventTracker;
import sdk.internal.core.util.DateUtils;
import app.util.ErrorMessages;
import sdk.internal.core.util.UiUtils;

import java.util.TimeZone;

/**
 * The cancel activity
 */
public class CancellationActivity extends BaseActivity implements AccountFormFragment.CancellationListener, ConfirmDialog.Listener {

    private AccountFormFragment cancelFragment;
    private ConfirmDialog loadingDialog;

    /**
     * Both times are formatted in the device's default time zone using minute precision, so
     * seconds never appear in the message.
     */
    private void showCancellationResult(final CancellationPeriod range) {
        try {
            int color = UiUtils.getColor(activity, ColorIds.highlight);
            String start = DateUtils.format(TimeZone.getDefault(), "yyyy-MM-dd HH:mm", range.getStartTime());
            String end = DateUtils.format(TimeZone.getDefault(), "yyyy-MM-dd HH:mm", range.getEndTime());
            String title = getString(StringIds.cancellation_title);
            String description = String.format(getString(StringIds.cancellation_message), start, end);
            Spannable span = new SpannableString(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
            // A null or empty formatted time is left without a highlight.
            if (start != null && !start.isEmpty()) {
                int index = description.indexOf(start);
                span.setSpan(new ForegroundColorSpan(color), index, index + start.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (end != null && !end.isEmpty()) {
                int index = description.indexOf(end);
                span.setSpan(new ForegroundColorSpan(color), index, index + end.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            MessageDialog dialog = new MessageDialog(activity, title, span);
            // Dismissing the result dialog both finishes this activity and exits the SDK, so the
            // user cannot carry on once deletion is scheduled.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                    SdkManager.getInstance().exitSdk();
                }
            });
            dialog.showWithOptions(false, true);
        } catch (Exception e) {
            SdkManager.getInstance().exitSdk();
            e.printStackTrace();
        }
    }

    @Override
    public void onSubmit(String email, String code, String promoCode) {
        UserAccount account = SdkManager.getInstance().getCurrentAccount();
        // Without a logged-in account, only a toast is shown and no request is made.
        if (account == null) {
            UiUtils.showToast(this, getString(StringIds.not_logged_in));
            return;
        }
        // The progress dialog opened here is closed in both callbacks before any other UI work.
        showProgress();
        AccountApi.deleteAccount(account, email, promoCode, new Callback<CancellationPeriod>() {
            @Override
            public void onFailure(final int code, final String message) {
                // Callbacks may arrive off the main thread, so all view work is posted to it.
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        String errorMsg = ErrorMessages.getMessage(code, message);
                        UiUtils.showToast(activity, errorMsg);
                    }
                });
            }

            @Override
            public void onSuccess(final CancellationPeriod range) {
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        showCancellationResult(range);
                        // Tracking happens after the dialog is shown, and only on success.
                        EventTracker.getInstance().trackCancellation(range);
                    }
                });
            }
        });
    }

    @Override
    public void onDeleteConfirmed(boolean success) {
        if (loadingDialog == null) {
            loadingDialog = new ConfirmDialog(activity);
            loadingDialog.setListener(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onClose(boolean confirmed) {

    }

    @Override
    public void onLinkClick() {
        MessageDialog dialog = new MessageDialog(activity, getString(StringIds.notice_title), getString(StringIds.notice_message));
        dialog.showWithOptions(false, true);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        super.onAttachFragment(fragmentManager, fragment);
        // This rebinds the listener on every attach, including fragments the system restores after
        // recreation, when cancelFragment is still null.
        if (fragment instanceof AccountFormFragment) {
            ((AccountFormFragment) fragment).setActionListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form is added only on first creation. After recreation the FragmentManager restores
        // it.
        if (savedInstanceState == null) {
            showFragment(getCancelFragment());
        }
    }

    public AccountFormFragment getCancelFragment() {
        if (cancelFragment == null) {
            cancelFragment = findFragment(AccountFormFragment.class);
            // The action is set only on the first lookup in this instance.
            cancelFragment.setAction("delete_account");
        }
        return cancelFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelFragment != null) {
            // Clears the listener so the fragment no longer refers to this destroyed activity.
            cancelFragment.setActionListener(null);
        }
    }
}
