/*
 * Shows the email login form, prefilled from the credentials AccountStore kept after the last
 * successful login, and routes its links. Register and forgot-password open other screens through
 * AccountLauncher, while the optional register link defers to the host. Login validates both
 * fields, shows a loading dialog, notifies analytics and calls UserApi.login. EmailLoginCallback
 * then posts a task to the main thread that dismisses the dialog and, on success, saves the
 * credentials and notifies the listener.
 */
package app.account.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import analytics.plugin.AnalyticsManager;
import app.server.api.UserApi;
import app.sdk.core.context.SdkContext;
import ads.fragment.BaseFragment;
import ads.fragment.Refreshable;
import app.sf.launcher.AccountLauncher;
import h.a.a.model.Credentials;
import app.res.StringIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.account.AccountStore;
import h.a.a.util.UiUtils;
import app.util.CallThrottle;
import com.sf.sdk.data.UserAccount;

/**
 * Email login fragment.
 */
public class EmailLoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    /**
     * Package-private so LoginSuccessTask can reach the host. onDestroy clears it, so every use
     * checks for null.
     */
    EmailLoginListener listener;

    @Override
    protected int getLayoutId() {
        return LayoutRes.emailLoginLayout;
    }

    @Override
    protected void bindViews(View root) {
        emailField = root.findViewById(ViewIds.loginEmailView);
        passwordField = root.findViewById(ViewIds.loginPasswordView);
        passwordField.setTypeface(Typeface.DEFAULT);

        // The fields are refilled only when credentials were saved, which LoginSuccessTask does
        // after each successful login.
        Credentials saved = AccountStore.getEmailAccount();
        if (saved != null) {
            emailField.setText(saved.getAccount());
            passwordField.setText(saved.getPassword());
        }

        TextView emailRegisterView = root.findViewById(ViewIds.emailRegisterView);
        underlineText(emailRegisterView);
        emailRegisterView.setOnClickListener(this);
        TextView forgotPwView = root.findViewById(ViewIds.forgotPasswordView);
        underlineText(forgotPwView);
        forgotPwView.setOnClickListener(this);
        TextView registerView = root.findViewById(ViewIds.registerView);
        underlineText(registerView);
        // The register link is wired only when SdkContext enables registration; otherwise it is
        // hidden.
        if (SdkContext.getInstance().isRegisterEnabled()) {
            registerView.setOnClickListener(this);
        } else {
            registerView.setVisibility(View.GONE);
        }

        root.findViewById(ViewIds.closeButton).setOnClickListener(this);
        root.findViewById(ViewIds.loginButton).setOnClickListener(this);
    }

    /**
     * Sets login listener.
     *
     * @param listener the listener.
     */
    public void setListener(EmailLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }

        if (viewId == ViewIds.closeButton) {
            if (listener != null) {
                listener.refresh();
            }
        } else if (viewId == ViewIds.emailRegisterView) {
            // Both of these links open another account screen and then ask the host to refresh.
            AccountLauncher.openEmailRegister(activity);
            if (listener != null) {
                listener.refresh();
            }
        } else if (viewId == ViewIds.forgotPasswordView) {
            AccountLauncher.openEmailReset(activity);
            if (listener != null) {
                listener.refresh();
            }
        } else if (viewId == ViewIds.registerView) {
            if (listener != null) {
                listener.onRegisterClick();
            }
        } else if (viewId == ViewIds.loginButton) {
            // Each check returns true when its field fails, which ends the tap before any request.
            if (UiUtils.checkNotEmpty(activity, emailField, getString(StringIds.emptyAccountMsg))) {
                return;
            }
            if (UiUtils.checkNotEmpty(activity, passwordField, getString(StringIds.emptyPasswordMsg))) {
                return;
            }

            attemptLogin();
        }
    }

    /**
     * Attempts to login with email and password.
     */
    private void attemptLogin() {
        showLoading();

        // Email and password are sent without trimming, and these same strings are what
        // LoginSuccessTask later saves.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // Analytics hears of the attempt before the request is sent, whatever its outcome.
        AnalyticsManager.getInstance().notifyLoginBegin(2);

        UserApi.login(email, password, new EmailLoginCallback(this, email, password));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    public interface EmailLoginListener extends Refreshable {
        /**
         * Called when login succeeded.
         *
         * @param account the user account.
         */
        void onLoginSuccess(UserAccount account);

        /**
         * Called when user clicks register button.
         */
        void onRegisterClick();
    }
}
