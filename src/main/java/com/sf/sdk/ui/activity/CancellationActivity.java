/*
 * Runs the account deletion flow. onCreate shows an AccountActionFragment set to the delete
 * action, and onAttachFragment makes this activity its listener. Confirming deletion shows a
 * StepDialog, which is created once and then reused. onSubmit sends the cancel request for the
 * current account, with the email and email code, through UserApi. On success, the returned
 * RangeWindow's start and end are formatted into a highlighted notice, analytics is told, and
 * dismissing the notice finishes the activity and exits the SDK. On failure, a toast shows the
 * mapped error message.
 */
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

import app.server.api.UserApi;
import sdk.callback.Callback;
import app.dialog.StepDialog;
import app.dialog.MessageDialog;
import sdk.thread.ExecutorUtil;
import app.account.ui.AccountActionFragment;
import h.a.a.config.SdkManager;
import h.a.a.model.RangeWindow;
import app.res.ColorIds;
import sdk.internal.core.res.StringIds;
import analytics.plugin.AnalyticsManager;
import app.util.DateFormatter;
import app.util.ErrorMessages;
import app.util.LocaleUtils;

/**
 * The cancel activity
 */
public class CancellationActivity extends BaseActivity implements AccountActionFragment.DeleteAccountListener, StepDialog.StepListener {

    /**
     * Created and configured once by getCancelFragment and cleared of its listener in onDestroy.
     */
    private AccountActionFragment cancelFragment;
    private StepDialog stepDialog;

    /**
     * Builds the post-deletion notice. Both window bounds are formatted as yyyy-MM-dd HH:mm, a
     * 16-character string, and put into the localized message. The message is rendered from HTML,
     * and each date is then found again in the rendered text so that it can be coloured.
     */
    private void showCancellationResult(final RangeWindow range) {
        try {
            int color = LocaleUtils.getColor(activity, ColorIds.highlight);
            String start = DateFormatter.format("yyyy-MM-dd HH:mm", range.getStart());
            String end = DateFormatter.format("yyyy-MM-dd HH:mm", range.getEnd());
            String title = getString(StringIds.cancellation_title);
            String description = String.format(getString(StringIds.cancellation_message), start, end);
            Spannable span = new SpannableString(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
            // Offsets are found by searching the rendered text, not the format string, because
            // HTML parsing can shift positions. Only the first match of each date is coloured,
            // over exactly the date's length.
            if (start != null && !start.isEmpty()) {
                int index = span.toString().indexOf(start);
                span.setSpan(new ForegroundColorSpan(color), index, index + start.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (end != null && !end.isEmpty()) {
                int index = span.toString().indexOf(end);
                span.setSpan(new ForegroundColorSpan(color), index, index + end.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            MessageDialog dialog = new MessageDialog(activity, title, span);
            // Closing the notice both finishes this activity and exits the SDK, so the session
            // ends once the user acknowledges the deletion window.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                    SdkManager.getInstance().exitSdk();
                }
            });
            dialog.showWithOptions(false, true);
        } catch (Exception e) {
            // Any exception while formatting, colouring or showing the notice skips the dialog and
            // exits the SDK at once. This path does not finish the activity.
            SdkManager.getInstance().exitSdk();
            e.printStackTrace();
        }
    }

    @Override
    public void onSubmit(String email, String password, String emailCode) {
        // The request needs a logged-in account. Without one, only a toast is shown and no
        // progress dialog is opened.
        UserAccount account = SdkManager.getInstance().getCurrentAccount();
        if (account == null) {
            LocaleUtils.showToast(this, getString(StringIds.not_logged_in));
            return;
        }
        showProgress();
        UserApi.cancelAccount(account, email, emailCode, new Callback<RangeWindow>() {
            @Override
            public void onFailure(final int code, final String message) {
                // UI work from the callback is posted to the main thread because it touches views.
                // The progress dialog is dismissed before the toast or the result appears.
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        LocaleUtils.showToast(activity, ErrorMessages.getErrorMessage(code, message));
                    }
                });
            }

            @Override
            public void onSuccess(final RangeWindow range) {
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        showCancellationResult(range);
                        // Analytics receives the same RangeWindow after the notice is shown.
                        AnalyticsManager.getInstance().notifyAccountDeleted(range);
                    }
                });
            }
        });
    }

    @Override
    public void onDeleteConfirmed(boolean agreeChecked) {
        // Built lazily with this activity as listener, so later confirmations reuse the same
        // dialog.
        if (stepDialog == null) {
            stepDialog = new StepDialog(activity);
            stepDialog.setListener(this);
        }
        stepDialog.show();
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
    public void refresh() {
        finish();
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        super.onAttachFragment(fragmentManager, fragment);
        // Fragments restored after recreation also get the listener here, not only the instance
        // made by getCancelFragment.
        if (fragment instanceof AccountActionFragment) {
            ((AccountActionFragment) fragment).setActionListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            showFragment(getCancelFragment());
        }
    }

    /**
     * Looks up the fragment and sets the delete action once. Later calls return the cached
     * instance unchanged.
     */
    public AccountActionFragment getCancelFragment() {
        if (cancelFragment == null) {
            cancelFragment = findFragment(AccountActionFragment.class);
            cancelFragment.setAction("delete_account");
        }
        return cancelFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener so the fragment keeps no reference to this destroyed activity.
        if (cancelFragment != null) {
            cancelFragment.setActionListener(null);
        }
    }
}
