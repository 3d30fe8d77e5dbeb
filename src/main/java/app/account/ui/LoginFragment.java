/*
 * Login screen that offers account-and-password login (channel 7), login buttons for channels 6,
 * 3, 4 and 1, and links for help, refresh, register and password reset. bindViews shows or hides
 * each panel and button pair according to what SdkContext allows, and fills in credentials saved
 * in AccountStore. For account login, onClick checks both fields, then login() starts a UserApi
 * request whose LoginCallback finishes the work on the main thread. Channel logins go through
 * LoginController and report success straight to the listener, which onDestroy clears.
 */
package app.account.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.sdk.core.R;
import analytics.plugin.AnalyticsManager;
import app.server.api.UserApi;
import ads.fragment.BaseFragment;
import ads.fragment.Refreshable;
import sdk.callback.Callback;
import app.sdk.core.context.SdkContext;
import h.a.a.util.LoginController;
import h.a.a.util.UiUtils;
import app.sf.launcher.AccountLauncher;
import h.a.a.model.Credentials;
import app.account.AccountStore;
import app.util.CallThrottle;
import com.sf.sdk.data.UserAccount;

import java.util.Map;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * These fields are bound only when channel 7 is enabled and stay null otherwise. The buttons
     * that use them are wired only in that same branch.
     */
    private EditText accountField, passwordField;
    private ImageView visibilityToggle;
    /**
     * Starts false to match the masked field, so the first tap on the toggle shows plain text.
     */
    private boolean passwordVisible = false;
    /**
     * Package-private because AccountLoginSuccessTask reads it directly. It may be null after onDestroy.
     */
    LoginListener listener;

    /**
     * A success is forwarded to the listener only if it is still set; a failure is ignored.
     */
    private void loginWithChannel(int channel) {
        LoginController.login(activity, channel, true, new Callback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount account) {
                if(listener!= null) {
                    listener.onLoginSuccess(account);
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Both fields are trimmed, and the trimmed values are what AccountLoginSuccessTask later saves. The
     * loading dialog is closed by the success or failure task.
     */
    private void login() {
        // The dialog opens before the request starts and stays open until one of LoginCallback's
        // main-thread tasks handles the result.
        showLoading();
        String account = accountField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();

        //统计：登录点击渠道统计
        AnalyticsManager.getInstance().notifyLoginBegin(7);
        // The same trimmed strings go to the request and into LoginCallback, so whatever the
        // success task saves matches what was sent.
        UserApi.sofishLogin(account, password, new LoginCallback(this, account, password));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.LOGIN_FRAGMENT;
    }

    @Override
    protected void bindViews(View container) {
        // The help button is visible only when the login history has at least one entry.
        Map<String, UserAccount> loggedAccounts = AccountStore.getLoginHistory();
        if (loggedAccounts == null || loggedAccounts.isEmpty()) {
            container.findViewById(R.id.helpButton).setVisibility(View.GONE);
        } else {
            container.findViewById(R.id.helpButton).setVisibility(View.VISIBLE);
        }
        container.findViewById(R.id.helpButton).setOnClickListener(this);
        container.findViewById(R.id.refreshButton).setOnClickListener(this);

        // Channel 7 controls the whole account panel. When it is disabled, the no-account panel
        // shows instead and the account fields stay null.
        if (SdkContext.getInstance().isLoginChannelEnabled(7)) {
            container.findViewById(R.id.accountPanel).setVisibility(View.VISIBLE);
            container.findViewById(R.id.noAccountPanel).setVisibility(View.GONE);

            accountField = container.findViewById(R.id.accountInput);
            passwordField = container.findViewById(R.id.passwordInput);
            visibilityToggle = container.findViewById(R.id.visibilityToggleButton);

            // Prefills both fields from the stored credentials when any exist.
            Credentials c = AccountStore.getSdkAccount();
            if (c != null) {
                accountField.setText(c.getAccount());
                passwordField.setText(c.getPassword());
            }

            visibilityToggle.setOnClickListener(this);
            container.findViewById(R.id.resetLink).setOnClickListener(this);
            container.findViewById(R.id.loginButton).setOnClickListener(this);
            container.findViewById(R.id.registerLink).setOnClickListener(this);
        } else {
            container.findViewById(R.id.accountPanel).setVisibility(View.GONE);
            container.findViewById(R.id.noAccountPanel).setVisibility(View.VISIBLE);
        }

        // Each channel has a primary and a secondary button that are shown, hidden and wired
        // together. onClick sends both to the same loginWithChannel id.
        if (SdkContext.getInstance().isLoginChannelEnabled(6)) {
            container.findViewById(R.id.type6PrimaryButton).setVisibility(View.VISIBLE);
            container.findViewById(R.id.type6SecondaryButton).setVisibility(View.VISIBLE);
            container.findViewById(R.id.type6PrimaryButton).setOnClickListener(this);
            container.findViewById(R.id.type6SecondaryButton).setOnClickListener(this);
        } else {
            container.findViewById(R.id.type6PrimaryButton).setVisibility(View.GONE);
            container.findViewById(R.id.type6SecondaryButton).setVisibility(View.GONE);
        }

        if (SdkContext.getInstance().isLoginChannelEnabled(3)) {
            container.findViewById(R.id.type3PrimaryButton).setVisibility(View.VISIBLE);
            container.findViewById(R.id.type3SecondaryButton).setVisibility(View.VISIBLE);
            container.findViewById(R.id.type3PrimaryButton).setOnClickListener(this);
            container.findViewById(R.id.type3SecondaryButton).setOnClickListener(this);
        } else {
            container.findViewById(R.id.type3PrimaryButton).setVisibility(View.GONE);
            container.findViewById(R.id.type3SecondaryButton).setVisibility(View.GONE);
        }

        if (SdkContext.getInstance().isLoginChannelEnabled(4)) {
            container.findViewById(R.id.type4PrimaryButton).setVisibility(View.VISIBLE);
            container.findViewById(R.id.type4SecondaryButton).setVisibility(View.VISIBLE);
            container.findViewById(R.id.type4PrimaryButton).setOnClickListener(this);
            container.findViewById(R.id.type4SecondaryButton).setOnClickListener(this);
        } else {
            container.findViewById(R.id.type4PrimaryButton).setVisibility(View.GONE);
            container.findViewById(R.id.type4SecondaryButton).setVisibility(View.GONE);
        }

        if (SdkContext.getInstance().isLoginChannelEnabled(1)) {
            container.findViewById(R.id.type1PrimaryButton).setVisibility(View.VISIBLE);
            container.findViewById(R.id.type1SecondaryButton).setVisibility(View.VISIBLE);
            container.findViewById(R.id.type1PrimaryButton).setOnClickListener(this);
            container.findViewById(R.id.type1SecondaryButton).setOnClickListener(this);
        } else {
            container.findViewById(R.id.type1PrimaryButton).setVisibility(View.GONE);
            container.findViewById(R.id.type1SecondaryButton).setVisibility(View.GONE);
        }

        // The register button goes to the listener, while registerLink opens AccountLauncher
        // directly.
        if (SdkContext.getInstance().isRegisterEnabled()) {
            container.findViewById(R.id.registerButton).setVisibility(View.VISIBLE);
            container.findViewById(R.id.registerButton).setOnClickListener(this);
        } else {
            container.findViewById(R.id.registerButton).setVisibility(View.GONE);
        }
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks are throttled per view id, so a rapid repeat on the same button is dropped.
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }
        if (id == R.id.helpButton) {
            if (listener != null) {
                listener.onHelpRequested();
            }
        } else if (id == R.id.refreshButton) {
            if (listener != null) {
                listener.refresh();
            }
        } else if (id == R.id.resetLink) {
            AccountLauncher.openSofishReset(activity);
        } else if (id == R.id.visibilityToggleButton) {
            // The flag is flipped first, because togglePasswordVisibility reads the new state.
            passwordVisible = !passwordVisible;
            togglePasswordVisibility();
        } else if (id == R.id.registerLink) {
            // This opens registration through AccountLauncher, but only while a listener is set.
            if (listener != null) {
                AccountLauncher.openRegister(activity);
            }
        } else if (id == R.id.loginButton) {
            // Each UiUtils check returns true when its field fails, and that ends the click before
            // login(). The checks run in order: account empty, account format, password empty,
            // password format.
            if (UiUtils.checkNotEmpty(activity, accountField, getString(R.string
                    .sf_account_shouldNonEmpty))) {
                return;
            }

            if (UiUtils.validateAccount(activity, accountField, getString(R.string
                    .sf_account_invalidateFormat))) {
                return;
            }

            if (UiUtils.checkNotEmpty(activity, passwordField, getString(R.string
                    .sf_password_shouldNonEmpty))) {
                return;
            }
            if (UiUtils.validatePassword(activity, passwordField, getString(R.string
                    .sf_password_invalidatePassword))) {
                return;
            }

            login();
        } else if (id == R.id.type6PrimaryButton || id == R.id.type6SecondaryButton) {
            loginWithChannel(6);
        } else if (id == R.id.type3PrimaryButton || id == R.id.type3SecondaryButton) {
            loginWithChannel(3);
        } else if (id == R.id.type4PrimaryButton || id == R.id.type4SecondaryButton) {
            loginWithChannel(4);
        } else if (id == R.id.type1PrimaryButton || id == R.id.type1SecondaryButton) {
            loginWithChannel(1);
        } else if (id == R.id.registerButton) {
            if (listener != null) {
                listener.onRegisterRequested();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so late login results do not call into the host. AccountLoginSuccessTask checks for
        // null.
        listener = null;
    }

    /**
     * HideReturnsTransformationMethod shows the characters, and PasswordTransformationMethod masks
     * them. The icon is switched to match the state.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            visibilityToggle.setImageResource(R.drawable.eyeOpen);
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            visibilityToggle.setImageResource(R.drawable.eyeClosed);
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // When the field has focus, the caret moves back to the end of the text after the
        // transformation is swapped.
        if (passwordField.isFocused()) {
            passwordField.setSelection(passwordField.length());
        }
    }


    /**
     * Adds login success, register and help requests to Refreshable's refresh.
     */
    public interface LoginListener extends Refreshable {
        void onLoginSuccess(UserAccount account);

        void onRegisterRequested();

        void onHelpRequested();
    }
}
