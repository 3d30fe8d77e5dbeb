/*
 * Shows an account and password form that either registers a new account or links one to the
 * signed-in user, chosen by the action string given to setAction. The host sets the saved bundle,
 * listener and action before the view is built: bindViews refills the typed text, and onResume
 * runs updateMode, which sets the panels, the button label and the policy text for that action.
 * onClick checks the inputs in a fixed order and then calls submitRegistration or submitLink.
 * Their callbacks (RegisterCallback, LinkCallback) post results to the main thread and report back
 * through the package-private listener field. A link that fails with code 1030 can come back into
 * submitRegistration with the current user id.
 */
package app.account.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ads.fragment.BaseFragment;
import ads.fragment.Refreshable;
import app.account.AccountStore;
import app.dialog.BaseDialog;
import app.res.ColorIds;
import app.res.StringIds;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.server.api.UserApi;
import app.util.CallThrottle;
import app.util.LocaleUtils;
import analytics.plugin.AnalyticsManager;
import com.sf.sdk.data.Channel;
import com.sf.sdk.data.UserAccount;
import h.a.a.config.SdkManager;
import h.a.a.util.AppUtils;
import h.a.a.util.LoadingDialogs;
import h.a.a.util.UiUtils;

public class AccountFormFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read only in bindViews, where the keys "sf.extra.account" and "sf.extra.password" refill the
     * two inputs.
     */
    private Bundle savedState;
    /**
     * Package-private so the result tasks in this package can reach it. It is cleared in
     * onDestroy, so every caller checks it for null first.
     */
    AccountFormListener listener;

    /**
     * Only "sf.action.register" and "sf.action.link" are acted on. Any other value leaves
     * updateMode without a mode, and submit does nothing after validation.
     */
    private String action;
    /**
     * Flipped by the eye toggle. It starts false, which matches the masked, closed-eye state.
     */
    private boolean passwordVisible;
    /**
     * Set by updateMode and read by setupPolicyText and by the agreement check in onClick, so it
     * only holds once the fragment has resumed.
     */
    private boolean registerMode;

    private EditText accountInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private CheckBox agreeCheckBox;
    private TextView policyText;
    private Button submitButton;
    private TextView linkedAccountLabel;
    private TextView linkedCardLabel;
    /**
     * Stays null until a link-mode resume finds a channel 7 card, so the copy button does nothing
     * before then.
     */
    private String linkedCardName;

    public AccountFormFragment() {
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentAccountForm;
    }

    @Override
    protected void bindViews(View root) {
        // Back is shown and close is hidden by default; updateMode swaps them when a channel 7
        // card already exists.
        root.findViewById(ViewIds.toolbarBack).setVisibility(View.VISIBLE);
        root.findViewById(ViewIds.toolbarClose).setVisibility(View.GONE);

        accountInput = root.findViewById(ViewIds.accountInput);
        passwordInput = root.findViewById(ViewIds.passwordInput);
        passwordToggle = root.findViewById(ViewIds.passwordToggle);
        agreeCheckBox = root.findViewById(ViewIds.agreeCheckBox);
        policyText = root.findViewById(ViewIds.policyText);
        submitButton = root.findViewById(ViewIds.submitButton);
        linkedAccountLabel = root.findViewById(ViewIds.linkedAccountText);
        linkedCardLabel = root.findViewById(ViewIds.linkedCardText);

        // Without a saved bundle both fields start empty.
        if (savedState != null) {
            accountInput.setText(savedState.getCharSequence("sf.extra.account"));
            passwordInput.setText(savedState.getCharSequence("sf.extra.password"));
        }

        // RegisterSuccessTask stores true after a plain registration, so later forms open with the
        // box already ticked.
        agreeCheckBox.setChecked(AccountStore.getRegisterProtocol());
        submitButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);

        root.findViewById(ViewIds.toolbarBack).setOnClickListener(this);
        root.findViewById(ViewIds.toolbarClose).setOnClickListener(this);
        root.findViewById(ViewIds.copyButton).setOnClickListener(this);
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public void setListener(AccountFormListener listener) {
        this.listener = listener;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Repeated taps on the same view are dropped, so a double tap cannot send two requests.
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }

        // Back and close both only ask the listener to refresh.
        if (viewId == ViewIds.toolbarBack) {
            if (listener != null) {
                listener.refresh();
            }
        } else if (viewId == ViewIds.toolbarClose) {
            if (listener != null) {
                listener.refresh();
            }
        } else if (viewId == ViewIds.passwordToggle) {
            passwordVisible = !passwordVisible;
            togglePasswordVisibility();
        } else if (viewId == ViewIds.submitButton) {
            // A true result from any check ends the submit. Account emptiness and format are
            // checked before the password, so the user sees one message at a time.
            if (UiUtils.checkNotEmpty(activity, accountInput,
                    getString(StringIds.accountEmpty))) {
                return;
            }

            if (UiUtils.validateAccount(activity, accountInput,
                    getString(StringIds.accountInvalid))) {
                return;
            }

            if (UiUtils.checkNotEmpty(activity, passwordInput,
                    getString(StringIds.passwordEmpty))) {
                return;
            }

            if (UiUtils.validatePassword(activity, passwordInput,
                    getString(StringIds.passwordInvalid))) {
                return;
            }

            // In register mode an unticked agreement box stops the submit with a toast naming both
            // documents, and nothing is sent.
            if (TextUtils.equals(action, "sf.action.register")) {
                if (registerMode && !agreeCheckBox.isChecked()) {
                    String terms = getString(StringIds.termsOfService);
                    String privacy = getString(StringIds.privacyPolicy);
                    String policy = String.format(getString(StringIds.policyPairFormat), terms, privacy);
                    String message = String.format(getString(StringIds.policyRequiredFormat), policy);
                    LocaleUtils.showToast(activity, message);
                    return;
                }

                // A null id takes the plain register-and-login branch.
                submitRegistration(null);
            } else if (TextUtils.equals(action, "sf.action.link")) {
                submitLink();
            }
        } else if (viewId == ViewIds.copyButton) {
            // A copy only happens once a card name is loaded, and the toast appears only if the
            // copy call reports success.
            if (!TextUtils.isEmpty(linkedCardName)) {
                if (AppUtils.copyToClipboard(requireContext(), linkedCardName)) {
                    LocaleUtils.showToast(requireContext(), getString(StringIds.copied));
                }
            }
        }
    }

    // An empty accountId registers and logs in; otherwise the new account is linked to it.
    final void submitRegistration(String accountId) {
        // The loading indicator is closed by dismissDialog in RegisterFailureTask or
        // RegisterSuccessTask.
        showLoading();

        // Both inputs are trimmed, so surrounding spaces never reach the request or the saved
        // credentials.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // A plain registration reports a login start; a link reports a link start with the current
        // account. Both use channel 7.
        if (TextUtils.isEmpty(accountId)) {
            AnalyticsManager.getInstance().notifyLoginBegin(7);
        } else {
            UserAccount currentAccount = SdkManager.getInstance().getCurrentAccount();
            AnalyticsManager.getInstance().notifyLinkBegin(7, currentAccount);
        }
        // The callback keeps the account and password so that a successful plain registration can
        // save them as credentials.
        UserApi.sofishRegister(account, password, accountId, new RegisterCallback(
            this, accountId, account, password));
    }

    private void submitLink() {
        // The account is captured now and carried in LinkCallback, so a later register-and-link
        // after code 1030 uses this user id.
        UserAccount currentAccount = SdkManager.getInstance().getCurrentAccount();
        AnalyticsManager.getInstance().notifyLinkBegin(7, currentAccount);
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Linking uses its own loading dialog, which LinkSuccessTask or LinkFailureTask dismisses,
        // rather than showLoading.
        BaseDialog loadingDialog = LoadingDialogs.showLoadingDialog(activity, true);
        UserApi.bindAccount(account, password, new LinkCallback(this, loadingDialog,
                7, currentAccount));
    }

    private void setupPolicyText() {
        // Outside register mode the whole parent row is hidden, so link mode shows no agreement
        // line.
        if (!registerMode) {
            ((ViewGroup) policyText.getParent()).setVisibility(View.GONE);
            return;
        }

        ((ViewGroup) policyText.getParent()).setVisibility(View.VISIBLE);

        String term = getString(StringIds.termsOfService);
        String privacy = getString(StringIds.privacyPolicy);
        String policy = String.format(getString(StringIds.policyPairFormat), term, privacy);
        String message = String.format(getString(StringIds.policyAgreementFormat), policy);

        int index = message.indexOf(term);
        SpannableString spannable = new SpannableString(message);
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String terms = "https://www.provider.example/terms-of-service.html";
                AppUtils.openUrlInBrowser(getActivity(), terms);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The parent updateDrawState copies linkColor into the paint and underlines, so
                // linkColor must be set before that call.
                ds.linkColor = LocaleUtils.getColor(requireContext(), ColorIds.colorPrimary);
                super.updateDrawState(ds);
            }
        };
        spannable.setSpan(termsSpan, index, index + term.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        index = message.indexOf(privacy);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String privacy = "https://www.provider.example/privacy-policy.html";
                AppUtils.openUrlInBrowser(getActivity(), privacy);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.linkColor = LocaleUtils.getColor(requireContext(), ColorIds.colorPrimary);
                super.updateDrawState(ds);
            }
        };
        spannable.setSpan(privacySpan, index, index + privacy.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        policyText.setText(spannable);
        policyText.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background
                                                         // when highlighted.
        MovementMethod method = LinkMovementMethod.getInstance();
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        policyText.setMovementMethod(method);
    }

    private void togglePasswordVisibility() {
        // HideReturnsTransformationMethod shows the password as plain text, and
        // PasswordTransformationMethod masks it.
        if (passwordVisible) {
            passwordToggle.setImageResource(DrawableRes.icEyeOpen);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordToggle.setImageResource(DrawableRes.icEyeClosed);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // The cursor is put back at the end so that typing continues after the text is redrawn.
        if (passwordInput.isFocused()) {
            passwordInput.setSelection(passwordInput.length());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Late callbacks then find a null listener instead of a host that is gone.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because this runs on every resume, the panels follow the current account map each time
        // the fragment comes back.
        updateMode();
    }

    private void updateMode() {
        View content = requireView();
        if (TextUtils.equals(action, "sf.action.register")) {
            registerMode = true;
            submitButton.setText(getString(StringIds.registerAction));
            content.findViewById(ViewIds.formPanel).setVisibility(View.VISIBLE);
            content.findViewById(ViewIds.linkedPanel).setVisibility(View.GONE);
        } else if (TextUtils.equals(action, "sf.action.link")) {
            registerMode = false;
            submitButton.setText(getString(StringIds.linkAction));

            // A card under key 7 means this channel is already linked. The form is hidden, close
            // replaces back, and the linked panel shows the user id and card name.
            Channel card = SdkManager.getInstance().getAccountInfoMap().get(7);
            if (card != null) {
                content.findViewById(ViewIds.toolbarBack).setVisibility(View.GONE);
                content.findViewById(ViewIds.toolbarClose).setVisibility(View.VISIBLE);
                content.findViewById(ViewIds.formPanel).setVisibility(View.GONE);
                content.findViewById(ViewIds.linkedPanel).setVisibility(View.VISIBLE);

                UserAccount currentAccount = SdkManager.getInstance().getCurrentAccount();
                linkedAccountLabel.setText(String.format(getString(
                        StringIds.linkedAccountFormat), currentAccount.getUserId()));
                linkedCardLabel.setText(String.format(getString(
                        StringIds.linkedCardFormat), card.getName()));
                linkedCardName = card.getName();
            } else {
                content.findViewById(ViewIds.formPanel).setVisibility(View.VISIBLE);
                content.findViewById(ViewIds.linkedPanel).setVisibility(View.GONE);
            }
        }

        // The policy text is built last because it reads registerMode, which is set above.
        setupPolicyText();
    }

    /**
     * RegisterSuccessTask calls onRegistered or onLinked, and LinkSuccessTask calls onLinked.
     * refresh comes from Refreshable and is used for back and close.
     */
    public interface AccountFormListener extends Refreshable {

        void onRegistered(UserAccount account);
        void onLinked(UserAccount account);
    }
}
