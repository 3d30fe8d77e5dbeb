/*
 * Drives one email form that serves four account actions set through setAction: register,
 * reset_password, link_email and delete_account. onResume calls applyActionMode, which relabels
 * the form, picks the code type sent with verification requests and, for deletion, swaps the
 * password field for an agreement checkbox with a clickable link. Each click is validated here. It
 * then either requests a code through UserApi, whose answer SendCodeCallback brings back to start
 * a 60 s resend lockout, or passes the trimmed inputs to the host's ActionListener. setAction must
 * run before the fragment resumes.
 */
package app.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.server.api.UserApi;
import ads.fragment.BaseFragment;
import ads.fragment.Refreshable;
import app.sf.launcher.AccountLauncher;
import app.res.ColorIds;
import app.res.StringIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import h.a.a.util.UiUtils;
import app.util.CallThrottle;
import app.util.LocaleUtils;

/**
 * Account action fragment.
 */
public class AccountActionFragment extends BaseFragment implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    private EditText confirmField;
    private TextView resendView;
    private CheckBox agreeCheckBox;
    private TextView titleView;
    private TextView agreementView;
    private Button submitButton;
    private TextView switchView;

    /**
     * Both flags start at the values used by the non-delete actions. Only the delete_account
     * branch of applyActionMode changes them, and nothing sets them back.
     */
    private boolean passwordRequired = true;
    private boolean agreeRequired = false;
    /**
     * Package-private so SendCodeSuccessTask can report it. A null value makes the string switch
     * in applyActionMode throw, so it must be set before onResume.
     */
    String action;
    /**
     * Code type sent with every verification request. Only applyActionMode assigns it, so it stays
     * null until the first onResume and for any unrecognised action.
     */
    private String actionCode;
    /**
     * Cleared in onDestroy, which is why every use checks for null first.
     */
    private ActionListener actionListener;

    /**
     * One lockout of 60 s with a tick each second, reused for every send. SendCodeSuccessTask
     * starts it and stopResendCountdown cancels it.
     */
    private final CountDownTimer resendTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onFinish() {
            // Once the full minute has run, the resend view is re-enabled and relabelled.
            stopResendCountdown();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String format = getString(StringIds.countdownFormat);
            // Shows the remaining whole seconds by integer division: a tick with 59,400 ms left
            // shows 59, and one with 800 ms left shows 0.
            resendView.setText(String.format(format, millisUntilFinished / 1000));
        }
    };

    @Override
    protected int getLayoutId() {
        return LayoutRes.accountActionLayout;
    }

    @Override
    protected void bindViews(View root) {
        emailField = root.findViewById(ViewIds.emailView);
        passwordField = root.findViewById(ViewIds.passwordView);
        confirmField = root.findViewById(ViewIds.confirmView);
        resendView = root.findViewById(ViewIds.resendView);
        // The resend and switch views are plain text views, so they share onClick with the buttons
        // and are told apart by id.
        resendView.setOnClickListener(this);
        agreeCheckBox = root.findViewById(ViewIds.agreeView);
        titleView = root.findViewById(ViewIds.titleView);
        agreementView = root.findViewById(ViewIds.agreementView);

        submitButton = root.findViewById(ViewIds.submitButton);
        submitButton.setOnClickListener(this);
        switchView = root.findViewById(ViewIds.switchView);
        switchView.setClickable(true);
        underlineText(switchView);
        switchView.setOnClickListener(this);

        root.findViewById(ViewIds.closeButton).setOnClickListener(this);
    }

    /**
     * Sets action listener.
     *
     * @param listener the action listener.
     */
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Sets action type.
     *
     * @param action the action: "register", "reset_password", "delete_account" or "link_email".
     */
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Every tap first passes CallThrottle, keyed by view id. A tap it rejects does nothing,
        // not even validation.
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }

        if (viewId == ViewIds.closeButton) {
            if (actionListener != null) {
                actionListener.refresh();
            }
        } else if (viewId == ViewIds.resendView) {
            // Each UiUtils check returns true when its field fails, and the handler stops at the
            // first failure, so later checks run only after earlier ones pass.
            if (UiUtils.checkNotEmpty(activity, emailField, getString(StringIds.emptyAccountMsg))) {
                return;
            }
            if (UiUtils.validateEmail(activity, emailField, getString(StringIds.invalidEmailMsg))) {
                return;
            }
            // Requesting a code also needs a password, unless delete_account has turned
            // passwordRequired off.
            if (passwordRequired) {
                if (UiUtils.checkNotEmpty(activity, passwordField, getString(StringIds.emptyPasswordMsg))) {
                    return;
                }
            }
            // With the agreement unchecked, the request is dropped. Only delete_account shows a
            // message, and it is also the only action that turns agreeRequired on.
            if (agreeRequired && !agreeCheckBox.isChecked()) {
                if ("delete_account".equals(action)) {
                    LocaleUtils.showToast(getContext(), getString(StringIds.agreeRequiredMsg));
                }
                return;
            }

            sendVerificationCode();
        } else if (viewId == ViewIds.submitButton) {
            if (UiUtils.checkNotEmpty(activity, emailField, getString(StringIds.emptyAccountMsg))) {
                return;
            }
            if (passwordRequired) {
                if (UiUtils.checkNotEmpty(activity, passwordField, getString(StringIds.emptyPasswordMsg))) {
                    return;
                }
            }
            // Unlike resend, submit skips the email format check and requires the confirmation
            // code field instead.
            if (UiUtils.checkNotEmpty(activity, confirmField, getString(StringIds.emptyConfirmMsg))) {
                return;
            }
            if (agreeRequired && !agreeCheckBox.isChecked()) {
                if ("delete_account".equals(action)) {
                    LocaleUtils.showToast(activity, getString(StringIds.agreeRequiredMsg));
                }
                return;
            }

            if (actionListener != null) {
                // All three values are trimmed before they reach the host. In delete_account the
                // hidden password field is still read and passed as whatever it holds.
                String email = emailField.getText().toString().trim();
                String password = passwordField.getText().toString().trim();
                String confirm = confirmField.getText().toString().trim();
                actionListener.onSubmit(email, password, confirm);
            }
        } else if (viewId == ViewIds.switchView) {
            // Only register and reset_password show the switch link, and each leads to the other
            // screen. The host is asked to refresh either way.
            if ("register".equals(action)) {
                AccountLauncher.openEmailLogin(activity);
            } else if ("reset_password".equals(action)) {
                AccountLauncher.openEmailRegister(activity);
            }
            if (actionListener != null) {
                actionListener.refresh();
            }
        }
    }

    /**
     * Sends verification code to email.
     */
    private void sendVerificationCode() {
        // The loading dialog shown here is dismissed by SendCodeFailureTask or SendCodeSuccessTask
        // once the API answers.
        showLoading();
        // The email is sent as typed, without trimming, and SendCodeCallback keeps the same string
        // for the analytics report.
        final String email = emailField.getText().toString();
        UserApi.sendEmailCode(email, actionCode, new SendCodeCallback(this, email));
    }

    /**
     * Starts resend countdown timer.
     */
    final void startResendCountdown() {
        // A disabled view receives no clicks, so no second request can start during the lockout.
        resendView.setEnabled(false);
        resendTimer.start();
    }

    /**
     * Stops resend countdown timer.
     */
    private void stopResendCountdown() {
        // Also serves as a reset: it restores the enabled, labelled state. Cancelling a timer that
        // is not running has no effect, so both onFinish and onDestroyView can call it.
        resendView.setEnabled(true);
        resendView.setText(getString(StringIds.resendText));
        resendTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        actionListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops further ticks from writing to a resend view whose layout is being
        // torn down.
        stopResendCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the mode is applied again to freshly bound views after the view
        // is recreated.
        applyActionMode();
    }

    /**
     * Applies UI for current action.
     */
    private void applyActionMode() {
        final Context context = getContext();
        // The string lookups below need an attached context, so without one the mode waits for a
        // later resume.
        if (context == null) {
            return;
        }

        // Each case sets actionCode and relabels the title, submit button and switch link. An
        // unknown action falls to default and leaves both the layout and actionCode as they were.
        switch (action) {
            case "register":
                actionCode = "2";
                titleView.setText(getString(StringIds.registerTitle));
                submitButton.setText(getString(StringIds.registerButton));
                switchView.setText(getString(StringIds.switchRegisterText));
                break;
            case "reset_password":
                actionCode = "1";
                titleView.setText(getString(StringIds.resetPasswordTitle));
                passwordField.setHint(getString(StringIds.passwordHint));
                submitButton.setText(getString(StringIds.confirmText));
                switchView.setText(getString(StringIds.resetSwitchText));
                break;
            case "link_email":
                actionCode = "2";
                titleView.setText(getString(StringIds.linkEmailTitle));
                submitButton.setText(getString(StringIds.confirmText));
                switchView.setText(getString(StringIds.linkEmailSwitchText));
                // link_email sets the switch text but hides the link, so onClick never sees a
                // switch tap in this mode.
                switchView.setVisibility(View.GONE);
                break;
            case "delete_account":
                actionCode = "0";
                // Deletion drops the password requirement and requires the checkbox. It then
                // reveals the agreement row by showing the agreement view's parent group.
                passwordRequired = false;
                agreeRequired = true;
                titleView.setVisibility(View.VISIBLE);
                ((ViewGroup) agreementView.getParent()).setVisibility(View.VISIBLE);
                passwordField.setVisibility(View.GONE);
                switchView.setVisibility(View.GONE);

                titleView.setText(getString(StringIds.deleteAccountTitle));
                submitButton.setText(getString(StringIds.confirmText));

                String agreeformat = getString(StringIds.agreementFormat);
                String linktext = getString(StringIds.agreementLinkText);
                String agree = String.format(agreeformat, linktext);

                int start = agree.indexOf(linktext);
                Spannable span = new SpannableString(agree);
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // Acts only while still in delete mode and only if the host implements
                        // DeleteAccountListener, passing the checkbox state at the moment of the
                        // tap.
                        if ("delete_account".equals(action)
                            && actionListener instanceof DeleteAccountListener) {

                            ((DeleteAccountListener) actionListener).onDeleteConfirmed(agreeCheckBox.isChecked());
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // The colour is set before super because ClickableSpan.updateDrawState
                        // paints the text with ds.linkColor.
                        ds.linkColor = LocaleUtils.getColor(context, ColorIds.colorPrimary);
                        super.updateDrawState(ds);
                    }
                }, start, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                agreementView.setText(span);
                // The transparent highlight hides the tap flash. LinkMovementMethod is what lets
                // the span receive touches.
                agreementView.setHighlightColor(Color.TRANSPARENT);
                agreementView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            default:
                break;
        }
    }

    /**
     * Listener for action callbacks.
     */
    public interface ActionListener extends Refreshable {
        /**
         * Called when submit button clicked.
         *
         * @param email    The email address.
         * @param password The password.
         * @param confirm  The confirmation code.
         */
        void onSubmit(String email, String password, String confirm);
    }

    /**
     * Delete account specific callback.
     */
    public interface DeleteAccountListener extends ActionListener {
        void onDeleteConfirmed(boolean agreeChecked);
    }
}
