/*
 * Runs a two-step account recovery page. In the email step the user enters an address that
 * UserApi.findUserByEmail looks up. On success the account step shows the found account and turns
 * the action button into copy-and-confirm. accountFound records the current step and foundAccount
 * the lookup result. showAccountStep switches the layout and onResume applies it again, so the
 * step survives a rebuilt view; back and confirm are reported to the host.
 */
package app.account.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.server.api.UserApi;
import sdk.callback.Callback;
import sdk.log.SdkLogger;
import ads.fragment.BaseFragment;
import ads.fragment.Refreshable;
import app.sf.launcher.AccountLauncher;
import app.res.StringIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import sdk.thread.ExecutorUtil;
import h.a.a.util.AppUtils;
import h.a.a.util.UiUtils;
import app.util.CallThrottle;
import app.util.ErrorMessages;
import app.util.LocaleUtils;

/**
 * Password reset fragment with two steps.
 */
public class PasswordResetFragment extends BaseFragment implements View.OnClickListener {

    private EditText emailField;
    private String foundAccount;
    private Button actionButton;
    private TextView accountView;
    private PasswordResetListener listener;
    /**
     * The current step, where false means the email step. It is written by showAccountStep and by
     * the back button.
     */
    private boolean accountFound;

    @Override
    protected int getLayoutId() {
        return LayoutRes.passwordResetLayout;
    }

    @Override
    protected void bindViews(View root) {
        emailField = root.findViewById(ViewIds.findEmailView);
        accountView = root.findViewById(ViewIds.accountView);
        actionButton = root.findViewById(ViewIds.actionButton);
        actionButton.setOnClickListener(this);

        // The page starts with back shown in place of close; close stays wired though hidden.
        root.findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
        root.findViewById(ViewIds.closeButton).setVisibility(View.GONE);
        root.findViewById(ViewIds.backButton).setOnClickListener(this);
        root.findViewById(ViewIds.closeButton).setOnClickListener(this);
        root.findViewById(ViewIds.serviceButton).setOnClickListener(this);
    }

    /**
     * Sets password reset listener.
     *
     * @param listener the listener.
     */
    public void setListener(PasswordResetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }

        if (viewId == ViewIds.backButton) {
            // Back clears the step flag without redrawing and reports to the host. The next
            // onResume then shows the email step.
            accountFound = false;
            if (listener != null) {
                listener.onBackToEmail();
            }
        } else if (viewId == ViewIds.closeButton) {
            if (listener != null) {
                listener.refresh();
            }
        } else if (viewId == ViewIds.serviceButton) {
            AccountLauncher.openService(activity);
        } else if (viewId == ViewIds.actionButton) {
            // accountFound picks the button's role. In the account step it copies the found
            // account and confirms; in the email step it validates the address and starts the
            // lookup.
            if (accountFound) {
                // The copied toast appears only when copyToClipboard reports success, but the host
                // is told to confirm either way.
                if (AppUtils.copyToClipboard(getContext(), foundAccount)) {
                    LocaleUtils.showToast(requireContext(), getString(StringIds.copiedMsg));
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            } else {
                if (UiUtils.checkNotEmpty(activity, emailField, getString(StringIds.emptyEmailMsg))) {
                    return;
                }
                if (UiUtils.validateEmail(activity, emailField, getString(StringIds.invalidEmailMsg))) {
                    return;
                }

                findAccount();
            }
        }
    }

    /**
     * Finds account by email.
     */
    private void findAccount() {
        showLoading();

        // The lookup sends the trimmed address. Both callbacks move to the main thread before
        // touching the dialog or views.
        UserApi.findUserByEmail(emailField.getText().toString().trim(),
                new Callback<String>() {
                    @Override
                    public void onFailure(final int code, final String message) {
                        SdkLogger.error("SFSDK", "Reset password failed. code:" + code + "; message:" + message);
                        ExecutorUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                // A failure closes the dialog and shows the text ErrorMessages
                                // builds from the code and message; the page stays on the email
                                // step.
                                LocaleUtils.showToast(activity, ErrorMessages.getErrorMessage(code, message));
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String account) {
                        SdkLogger.info("SFSDK", "Find account success. account:" + account);
                        // The account is stored on the callback's thread before posting, so the
                        // posted showAccountStep(true) finds it ready to display.
                        foundAccount = account;
                        ExecutorUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                showAccountStep(true);
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores whichever step was last recorded, including one reached while the view was
        // gone.
        showAccountStep(accountFound);
    }

    /**
     * Shows account step UI. Without a view (the user left before the lookup answered) only the
     * step is kept, and onResume shows it.
     *
     * @param found true to show account step; false to show email step.
     */
    private void showAccountStep(boolean found) {
        accountFound = found;
        View root = getView();
        if (root == null) {
            return;
        }
        if (accountFound) {
            // The account step fills in the stored account and relabels the button. The email step
            // below sets the button back to the find text.
            root.findViewById(ViewIds.emailStep).setVisibility(View.GONE);
            root.findViewById(ViewIds.accountStep).setVisibility(View.VISIBLE);
            accountView.setText(foundAccount);
            actionButton.setText(getString(StringIds.changeButtonText));
        } else {
            root.findViewById(ViewIds.emailStep).setVisibility(View.VISIBLE);
            root.findViewById(ViewIds.accountStep).setVisibility(View.GONE);
            actionButton.setText(getString(StringIds.findAccountText));
        }
    }

    /**
     * Listener for password reset flow.
     */
    public interface PasswordResetListener extends Refreshable {
        /**
         * Called when user goes back to email step.
         */
        void onBackToEmail();

        /**
         * Called when user confirms the found account.
         */
        void onConfirm();
    }
}
