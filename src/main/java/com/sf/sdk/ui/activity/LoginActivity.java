/*
 * Chooses and switches among login screens. onCreate reads the sf.enter.email flag: with email
 * enabled, it starts on EmailLoginFragment. Otherwise, a visitor account with auto-login enabled
 * gets the full ChoiceFragment. Failing both, onSecondaryAction picks AccountSwitchFragment when
 * saved login history exists, or LoginFragment when it does not. Listener callbacks move between
 * screens by pushing a fragment or popping the back stack, using isEmailLogin and hasAccounts to
 * tell which screen lies beneath. A successful login or account selection sets RESULT_OK and
 * finishes, as does a RESULT_OK result for request 8003.
 */
package com.sf.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sf.sdk.data.UserAccount;
import com.sf.sdk.ui.base.BaseActivity;

import app.sdk.core.context.SdkContext;
import app.account.ui.AccountSwitchFragment;
import app.account.ui.ChoiceFragment;
import app.account.ui.EmailLoginFragment;
import app.account.ui.LoginFragment;
import ads.fragment.ActivityResultListenerAdapter;
import h.a.a.config.SdkManager;
import app.sf.launcher.AccountLauncher;
import app.account.AccountStore;

import java.util.Map;

/**
 * The activity for login
 */
public class LoginActivity extends BaseActivity implements ChoiceFragment.ChoiceListener, LoginFragment.LoginListener,
        EmailLoginFragment.EmailLoginListener, AccountSwitchFragment.AccountSwitchListener {

    private ChoiceFragment choiceFragment;
    private EmailLoginFragment emailLoginFragment;
    private LoginFragment loginFragment;
    private AccountSwitchFragment accountSwitchFragment;
    /**
     * Set from the intent in onCreate and not changed afterwards. It decides whether the two
     * register callbacks push or pop.
     */
    private boolean isEmailLogin;
    /**
     * Only onSecondaryAction updates it, so it stays false when the start screen was email login
     * or the choice screen.
     */
    private boolean hasAccounts;

    public EmailLoginFragment getEmailLoginFragment() {
        if (emailLoginFragment == null) {
            emailLoginFragment = findFragment(EmailLoginFragment.class);
        }
        return emailLoginFragment;
    }

    public AccountSwitchFragment getAccountSwitchFragment() {
        if (accountSwitchFragment == null) {
            // Created directly rather than through findFragment, unlike the other screens here.
            accountSwitchFragment = new AccountSwitchFragment();
        }
        return accountSwitchFragment;
    }

    public LoginFragment getLoginFragment() {
        if (loginFragment == null) {
            loginFragment = findFragment(LoginFragment.class);
        }
        return loginFragment;
    }

    @Override
    public void onSkip() {
        AccountLauncher.openLinkActivity(this);
        finish();
    }

    @Override
    public void onLoginSuccess(UserAccount account) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAccountSelected(UserAccount account) {
        onLoginSuccess(account);
    }

    @Override
    public void onAddAccount() {
        showFragment(getLoginFragment());
    }

    @Override
    public void onRegisterClick() {
        // This callback mirrors onRegisterRequested. Whichever of the login and email screens the
        // activity did not start on gets pushed, and the opposite callback pops back to the start
        // screen.
        if (isEmailLogin) {
            showFragment(getLoginFragment());
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onRegisterRequested() {
        if (isEmailLogin) {
            fragmentManager.popBackStack();
        } else {
            showFragment(getEmailLoginFragment());
        }
    }

    @Override
    public void onHelpRequested() {
        // With login history the switch screen is already beneath, so a pop returns to it; without
        // history it is pushed.
        if (hasAccounts) {
            fragmentManager.popBackStack();
        } else {
            showFragment(getAccountSwitchFragment());
        }
    }

    @Override
    public void onSecondaryAction() {
        Map<String, UserAccount> accountMap = AccountStore.getLoginHistory();
        // A null or empty history both count as no saved accounts.
        hasAccounts = accountMap != null && !accountMap.isEmpty();
        if (hasAccounts) {
            showFragment(getAccountSwitchFragment());
        } else {
            showFragment(getLoginFragment());
        }
    }

    @Override
    public void refresh() {
        finish();
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        if (fragment instanceof ChoiceFragment) {
            ((ChoiceFragment) fragment).setListener(this);
        } else if (fragment instanceof AccountSwitchFragment) {
            ((AccountSwitchFragment) fragment).setListener(this);
        } else if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).setListener(this);
        } else if (fragment instanceof EmailLoginFragment) {
            ((EmailLoginFragment) fragment).setListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        isEmailLogin = intent.getBooleanExtra("sf.enter.email", false);
        if (savedInstanceState == null) {
            if (isEmailLogin && SdkContext.getInstance().isEmailEnabled()) {
                showFragment(getEmailLoginFragment());
            } else {
                if (SdkManager.getInstance().isVisitorAccount() && SdkContext.getInstance().isAutoLoginEnabled()) {
                    // Returns before the result listener below is registered
                    showFragment(getChoiceFragment());
                    return;
                }
                onSecondaryAction();
            }
        }
        getResultHelper().register(new ActivityResultListenerAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Only request 8003 with RESULT_OK closes this screen; the adapter receives all
                // other results and this code ignores them.
                if (resultCode == RESULT_OK && requestCode == 8003) {
                    finish();
                }
            }
        });
    }

    public ChoiceFragment getChoiceFragment() {
        if (choiceFragment == null) {
            choiceFragment = findFragment(ChoiceFragment.class);
            // Full-size form here, while LinkActivity uses the compact one.
            choiceFragment.setCompact(false);
        }
        return choiceFragment;
    }
}
