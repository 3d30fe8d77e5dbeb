/*
 * Runs a two-step password reset by email. The first step checks the account and email with the
 * server. The second sends an email code and submits that code with a new password. codeStep
 * decides which panel shows, what submit sends and what back does. Server calls show a loading
 * dialog and hand their results to the main thread, where errors become toasts and a successful
 * reset calls the listener's onBack. A sixty-second CountDownTimer locks the send-code button
 * after each successful send.
 */
package app.account.ui;

import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ads.fragment.BaseFragment;
import ads.fragment.Refreshable;
import analytics.plugin.AnalyticsManager;
import app.res.StringIds;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.server.api.UserApi;
import app.sf.launcher.AccountLauncher;
import app.util.CallThrottle;
import app.util.ErrorMessages;
import app.util.LocaleUtils;
import h.a.a.util.UiUtils;
import sdk.callback.Callback;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {

	private EditText accountInput;
	private EditText emailInput;
	private EditText confirmInput;
	private EditText passwordInput;
	private ImageView toggleIcon;
	private TextView sendCodeButton;
	private Button submitButton;
	private TextView switchModeView;

	private ResetPasswordListener listener;
	/**
	 * False shows the account panel and true shows the code panel. Only setCodeStep changes it,
	 * and that needs the root view, so late callbacks check getView first.
	 */
	private boolean codeStep;
	/**
	 * Flipped in onClick before togglePasswordVisibility reads it; it starts as false.
	 */
	private boolean passwordVisible;
	/**
	 * Counts down 60 seconds in one-second ticks, and each tick writes the whole seconds left, so
	 * 42700 ms shows 42. When it finishes, onCountdownFinished resets the button.
	 */
	private final CountDownTimer resendTimer = new CountDownTimer(60000L, 1000L) {
		@Override
		public void onTick(long millisUntilFinished) {
			String format = getString(StringIds.resendCountdownFormat);
			sendCodeButton.setText(String.format(format, millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			onCountdownFinished();
		}
	};

	/**
	 * Besides swapping the panels, this hides the switch-mode link on the code step and relabels
	 * the submit button.
	 */
	private void setCodeStep(boolean codeStep) {
		this.codeStep = codeStep;
		View rootView = requireView();
		if (this.codeStep) {
			rootView.findViewById(ViewIds.accountStep).setVisibility(View.GONE);
			rootView.findViewById(ViewIds.codeStep).setVisibility(View.VISIBLE);
			switchModeView.setVisibility(View.GONE);
			submitButton.setText(getString(StringIds.resetSubmit));
		} else {
			rootView.findViewById(ViewIds.accountStep).setVisibility(View.VISIBLE);
			rootView.findViewById(ViewIds.codeStep).setVisibility(View.GONE);
			switchModeView.setVisibility(View.VISIBLE);
			submitButton.setText(getString(StringIds.nextStep));
		}
	}

	private void verifyResetPassword() {
		showLoading();
		// Both values are read again at submit time from the same inputs, which stay in the layout
		// while hidden.
		final String account = accountInput.getText().toString().trim();
		final String email = emailInput.getText().toString().trim();
		// Only a successful check moves on to the code step. A failure leaves the first step
		// shown, with an error toast.
		UserApi.sofishIfBindEmail(account, email, new Callback<Object>() {
			@Override
			public void onFailure(final int code, final String message) {
				SdkLogger.error("SFSDK", "Reset password check failed. code:" + code + "; message:" + message);
				ExecutorUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						// The toast text comes from ErrorMessages, which is given both the code
						// and the server message.
						LocaleUtils.showToast(activity, ErrorMessages.getErrorMessage(code, message));
					}
				});
			}

			@Override
			public void onSuccess(Object data) {
				SdkLogger.info("SFSDK", "Reset password check success.");
				ExecutorUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						// The view is gone when the user left the screen before the answer came.
						if (getView() != null) {
							setCodeStep(true);
						}
					}
				});
			}
		});
	}

	private void sendVerificationCode() {
		showLoading();
		final String email = emailInput.getText().toString().trim();
		UserApi.sendEmailCode(email, "1", new Callback<Object>() {
			@Override
			public void onFailure(final int code, final String message) {
				SdkLogger.info("SFSDK", "Email verification code sent failed. code:" + code + "; message:" + message);
				ExecutorUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						LocaleUtils.showToast(activity, ErrorMessages.getErrorMessage(code, message));
					}
				});
			}

			@Override
			public void onSuccess(Object data) {
				SdkLogger.info("SFSDK", "Email verification code sent successfully");
				ExecutorUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						// The countdown starts only after a successful send, so a failed send
						// leaves the button enabled for another try. Without a view (the user
						// left) there is no button to count down on.
						if (getView() != null) {
							startCountdown();
						}
						// The toast and the analytics event run whether or not the view still
						// exists.
						LocaleUtils.showToast(activity, StringIds.codeSentMessage);
						AnalyticsManager.getInstance().notifyEmailVerify(email, "reset_password");
					}
				});
			}
		});
	}

	/**
	 * Runs both when the timer ends and when the view is destroyed. Cancelling here stops further
	 * ticks from writing to the button.
	 */
	private void onCountdownFinished() {
		sendCodeButton.setEnabled(true);
		sendCodeButton.setText(getString(StringIds.resendLabel));
		resendTimer.cancel();
	}

	private void submitNewPassword() {
		showLoading();
		final String account = accountInput.getText().toString().trim();
		final String email = emailInput.getText().toString().trim();
		final String code = confirmInput.getText().toString().trim();
		// All four values are trimmed, so a password with leading or trailing spaces is sent
		// without them.
		final String password = passwordInput.getText().toString().trim();
		UserApi.resetSofishPassword(account, email, code, password, new Callback<Object>() {
			@Override
			public void onFailure(final int code, final String message) {
				SdkLogger.error("SFSDK", "Reset password failed. code:" + code + "; message:" + message);
				ExecutorUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						LocaleUtils.showToast(activity, ErrorMessages.getErrorMessage(code, message));
					}
				});
			}

			@Override
			public void onSuccess(Object data) {
				SdkLogger.info("SFSDK", "Reset password success.");
				ExecutorUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						LocaleUtils.showToast(activity, StringIds.passwordResetSuccess);
						if (listener != null) {
							// onBack runs after the success toast, and only while a listener is
							// set.
							listener.onBack();
						}
					}
				});
			}
		});
	}

	private void startCountdown() {
		// The button is disabled before the timer starts, so no second send can be tapped during
		// the countdown.
		sendCodeButton.setEnabled(false);
		resendTimer.start();
	}

	private void togglePasswordVisibility() {
		// When passwordVisible is true the text shows plain with the open-eye icon; when false it
		// is masked with the closed-eye icon.
		if (passwordVisible) {
			toggleIcon.setImageResource(DrawableRes.eyeOpen);
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			toggleIcon.setImageResource(DrawableRes.eyeClosed);
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Puts the cursor back at the end of the text when the field has focus.
		if (passwordInput.isFocused()) {
			passwordInput.setSelection(passwordInput.length());
		}
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.resetPassword;
	}

	@Override
	protected void bindViews(View view) {
		accountInput = view.findViewById(ViewIds.accountInput);
		emailInput = view.findViewById(ViewIds.emailInput);
		confirmInput = view.findViewById(ViewIds.confirmInput);
		passwordInput = view.findViewById(ViewIds.passwordInput);
		toggleIcon = view.findViewById(ViewIds.passwordToggle);
		sendCodeButton = view.findViewById(ViewIds.sendCode);
		submitButton = view.findViewById(ViewIds.submit);
		switchModeView = view.findViewById(ViewIds.switchMode);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		switchModeView.setOnClickListener(this);
		toggleIcon.setOnClickListener(this);

		// This screen shows back and hides retry, though both still get the click handler.
		view.findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
		view.findViewById(ViewIds.retry).setVisibility(View.GONE);
		view.findViewById(ViewIds.backButton).setOnClickListener(this);
		view.findViewById(ViewIds.retry).setOnClickListener(this);
		view.findViewById(ViewIds.serviceLink).setOnClickListener(this);
	}

	public void setListener(ResetPasswordListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// prevent fast clicks
		if (CallThrottle.shouldThrottle(viewId)) {
			return;
		}
		if (viewId == ViewIds.backButton) {
			// On the code step, back returns to the account panel with the typed values kept. On
			// the first step it asks the listener to refresh.
			if (codeStep) {
				setCodeStep(false);
			} else if (listener != null) {
				listener.refresh();
			}
		} else if (viewId == ViewIds.retry) {
			if (listener != null)
				listener.refresh();
		} else if (viewId == ViewIds.passwordToggle) {
			passwordVisible = !passwordVisible;
			togglePasswordVisibility();
		} else if (viewId == ViewIds.sendCode) {
			// Any UiUtils check that returns true ends the click, so the request runs only when
			// every check returns false.
			if (UiUtils.checkNotEmpty(activity, emailInput, getString(StringIds.emailRequiredForCode)))
				return;
			sendVerificationCode();
		} else if (viewId == ViewIds.switchMode) {
			if (listener != null) {
				listener.onSwitchMode();
			}
		} else if (viewId == ViewIds.serviceLink) {
			AccountLauncher.openService(activity);
		} else if (viewId == ViewIds.submit) {
			if (codeStep) {
				// The checks run in order: code presence, then password presence, then password
				// rules. Only the first one that returns true takes effect.
				if (UiUtils.checkNotEmpty(activity, confirmInput, getString(StringIds.codeRequired)))
					return;
				if (UiUtils.checkNotEmpty(activity, passwordInput, getString(StringIds.newPasswordRequired)))
					return;
				if (UiUtils.validatePassword(activity, passwordInput, getString(StringIds.passwordInvalid)))
					return;

				submitNewPassword();
			} else {
				// The first step checks the account's presence and format, then the email's
				// presence and format, before asking the server.
				if (UiUtils.checkNotEmpty(activity, accountInput, getString(StringIds.accountRequired)))
					return;
				if (UiUtils.validateAccount(activity, accountInput, getString(StringIds.accountInvalid)))
					return;
				if (UiUtils.checkNotEmpty(activity, emailInput, getString(StringIds.emailRequired)))
					return;
				if (UiUtils.validateEmail(activity, emailInput, getString(StringIds.invalidEmailMsg)))
					return;

				verifyResetPassword();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Callbacks that arrive after this find no listener, so a successful reset then only shows
		// its toast.
		listener = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the countdown and re-enables the button, so a new view does not start with a
		// running timer.
		onCountdownFinished();
	}

	/**
	 * Represents the reset password listener
	 */
	public interface ResetPasswordListener extends Refreshable {
		
		/**
		 * Called after the password has been reset
		 */
		void onBack();

		/**
		 * Called when the switch mode view is clicked
		 */
		void onSwitchMode();
	}

}
