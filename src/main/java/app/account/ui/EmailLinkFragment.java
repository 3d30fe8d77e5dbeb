/*
 * Shows a screen that links a new email address to the signed-in account, or unlinks the one
 * already linked, depending on whether setLinkInfo received a channel. The send control requests a
 * verification code through UserApi, and EmailCodeCallback and its runnables then close the
 * loading dialog and start a 60-second wait before another send. Submit checks the inputs and
 * calls bind or delete-bind with the code, then reports the result to the LinkListener on the main
 * thread. updateViews reads the mode that setLinkInfo set each time the fragment resumes.
 */
package app.account.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import analytics.plugin.AnalyticsManager;
import app.server.api.UserApi;
import sdk.callback.Callback;
import h.a.a.config.SdkManager;
import sdk.log.SdkLogger;
import ads.fragment.BaseFragment;
import ads.fragment.Refreshable;
import app.res.LayoutRes;
import app.sf.sdk.res.StringIds;
import app.res.ViewIds;
import sdk.thread.ExecutorUtil;
import h.a.a.util.UiUtils;
import app.util.CallThrottle;
import app.util.LocaleUtils;
import com.sf.sdk.data.Channel;
import com.sf.sdk.data.UserAccount;

public class EmailLinkFragment extends BaseFragment implements View.OnClickListener {

  private EditText emailInput;
  private EditText codeInput;
  private TextView titleView;
  private Button submitButton;
  private TextView sendCodeView;
  /**
   * True when setLinkInfo got null, meaning a new address is being linked; false means the
   * existing channel's address is being unlinked.
   */
  private boolean isLinking;
  private Channel linkInfo;
  private LinkListener listener;
  /**
   * Set by updateViews to "2" when linking and "1" when unlinking, and sent with each code
   * request; it stays null until the first resume.
   */
  private String emailType;
  /**
   * Package-private so EmailCodeSuccessRunnable can pass it to analytics.
   */
  String emailAction;

  /**
   * Counts 60 s in 1 s ticks; for example, with 42,300 ms left, 42300 / 1000 = 42 is put into the
   * resend text. When it finishes, the send control is enabled again.
   */
  private final CountDownTimer countDownTimer = new CountDownTimer(60_000L, 1_000L) {
    @Override
    public void onTick(long millisUntilFinished) {
      String text = getString(StringIds.resendCountdown);
      sendCodeView.setText(String.format(text, millisUntilFinished / 1000L));
    }

    @Override
    public void onFinish() {
      resetSendButton();
    }
  };

  @Override
  protected int getLayoutId() {
    return LayoutRes.fragmentEmailLink;
  }

  @Override
  protected void bindViews(View v) {
    titleView = v.findViewById(ViewIds.emailLinkTitle);
    emailInput = v.findViewById(ViewIds.emailLinkEmail);
    codeInput = v.findViewById(ViewIds.emailLinkCode);
    sendCodeView = v.findViewById(ViewIds.emailLinkSendCode);
    submitButton = v.findViewById(ViewIds.emailLinkSubmit);
    sendCodeView.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    v.findViewById(ViewIds.headerSkip).setVisibility(View.VISIBLE);
    v.findViewById(ViewIds.headerClose).setVisibility(View.GONE);
    v.findViewById(ViewIds.headerSkip).setOnClickListener(this);
  }

  /**
   * A null channel selects link mode with action "link_email"; any channel selects unlink mode
   * with "unlink_email".
   */
  public void setLinkInfo(Channel linkInfo) {
    this.linkInfo = linkInfo;
    this.isLinking = linkInfo == null;
    if (linkInfo == null) {
      emailAction = "link_email";
    } else {
      emailAction = "unlink_email";
    }
  }

  public void setListener(LinkListener listener) {
    this.listener = listener;
  }

  /**
   * Repeated clicks on the same view are dropped by CallThrottle before any branch runs.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (CallThrottle.shouldThrottle(id)) {
      return;
    }
    if (id == ViewIds.headerSkip) {
      if (listener != null) {
        listener.onSkip();
      }
    } else if (id == ViewIds.emailLinkSendCode) {
      if (isLinking) {
        // A true result from either check ends the click, so no code is requested for an empty or
        // rejected address.
        if (UiUtils.checkNotEmpty(activity, emailInput, getString(StringIds.emailEmpty))) return;
        if (UiUtils.validateEmail(activity, emailInput, getString(StringIds.emailInvalid))) return;
      }
      // When unlinking, the code goes to the linked login name, because the email field is hidden
      // in that mode.
      String email = isLinking ? emailInput.getText().toString().trim() : linkInfo.getLoginName();
      sendCode(email);
    } else if (id == ViewIds.emailLinkSubmit) {
      if (isLinking) {
        if (UiUtils.checkNotEmpty(activity, emailInput, getString(StringIds.emailEmpty))) return;
        if (UiUtils.validateEmail(activity, emailInput, getString(StringIds.emailInvalid))) return;
      }
      // The code must be non-empty in both modes; the email checks apply only when linking.
      if (UiUtils.checkNotEmpty(activity, codeInput, getString(StringIds.codeEmpty))) return;
      // With no listener set, submit does nothing, so nothing is sent to the server.
      if (listener != null) {
        if (isLinking) {
          linkAccount(emailInput.getText().toString().trim(), codeInput.getText().toString().trim());
        } else {
          unlinkAccount(linkInfo.getLoginName(), codeInput.getText().toString().trim());
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the listener so later server callbacks, which check it for null, do not reach it.
    listener = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels the countdown when the views go, so no further tick writes to the send control.
    resetSendButton();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume clears both inputs and re-applies the texts and visibility for the current mode.
    updateViews();
  }

  private void sendCode(String email) {
    showLoading();
    // The callback keeps this fragment and the address so the main-thread runnables can update the
    // screen and report the address.
    UserApi.sendEmailCode(email, emailType, new EmailCodeCallback(this, email));
  }

  private void resetSendButton() {
    sendCodeView.setEnabled(true);
    sendCodeView.setText(getString(StringIds.sendCode));
    countDownTimer.cancel();
  }

  /**
   * Called by EmailCodeSuccessRunnable; the send control stays disabled until the countdown ends
   * or resetSendButton runs.
   */
  final void startCountdown() {
    sendCodeView.setEnabled(false);
    countDownTimer.start();
  }

  private void updateViews() {
    emailInput.setText(null);
    codeInput.setText(null);
    if (isLinking) {
      emailType = "2";
      emailInput.setVisibility(View.VISIBLE);
      titleView.setText(getString(StringIds.linkEmailTitle));
      submitButton.setText(getString(StringIds.linkEmailButton));
    } else {
      emailType = "1";
      emailInput.setVisibility(View.GONE);
      // In unlink mode, the title and button both fill the unlink format with the email label.
      titleView.setText(String.format(getString(StringIds.unlinkFormat), getString(StringIds.emailLabel)));
      submitButton.setText(String.format(getString(StringIds.unlinkFormat), getString(StringIds.emailLabel)));
    }
  }

  public interface LinkListener extends Refreshable {
    void onLinked(Channel info);

    void onUnlinked(Channel info);

    void onSkip();
  }

  /**
   * Requires a signed-in account, otherwise it shows a message and stops. It then shows loading,
   * reports the start to analytics and calls bindEmail; both results are handled on the main
   * thread, where success builds a type-2 Channel for the listener and failure goes to
   * SdkManager.onSdkError.
   */
  private void linkAccount(final String email, String code) {
    UserAccount account = SdkManager.getInstance().getCurrentAccount();
    if (account == null) {
      LocaleUtils.showMessage(getContext(), getString(StringIds.notLoggedIn));
      return;
    }
    showLoading();
    // The value 2 is the same one given to SdkManager.onLinkSuccess and Channel.setType below.
    AnalyticsManager.getInstance().notifyLinkBegin(2, account);
    UserApi.bindEmail(account.getUserId(), email, code, new Callback<UserAccount>() {
      @Override
      public void onSuccess(UserAccount account) {
        ExecutorUtil.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            dismissDialog();
            // Reads the current account again at this point instead of using the account the
            // server returned.
            UserAccount currentAccount = SdkManager.getInstance().getCurrentAccount();
            SdkManager.getInstance().onLinkSuccess(2, currentAccount);
            if (listener != null) {
              Channel info = new Channel();
              info.setName(email);
              info.setLoginName(email);
              info.setType(2);
              listener.onLinked(info);
            }
          }
        });
      }

      @Override
      public void onFailure(final int code, final String message) {
        SdkLogger.error("SFSDK", "Link account failed. code:" + code + "; message:" + message);
        ExecutorUtil.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            dismissDialog();
            SdkManager.getInstance().onSdkError(code, message);
          }
        });
      }
    });
  }

  /**
   * Works like linkAccount but calls deleteBindEmail, and on success calls SdkManager.onUnlink(2)
   * before passing a type-2 Channel to onUnlinked.
   */
  private void unlinkAccount(final String email, String code) {
    UserAccount account = SdkManager.getInstance().getCurrentAccount();
    if (account == null) {
      LocaleUtils.showMessage(getContext(), getString(StringIds.notLoggedIn));
      return;
    }
    showLoading();
    AnalyticsManager.getInstance().notifyLinkBegin(2, account);
    UserApi.deleteBindEmail(account.getUserId(), email, code, new Callback<Object>() {
      @Override
      public void onSuccess(Object data) {
        ExecutorUtil.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            dismissDialog();
            SdkManager.getInstance().onUnlink(2);
            if (listener != null) {
              Channel info = new Channel();
              info.setName(email);
              info.setLoginName(email);
              info.setType(2);
              listener.onUnlinked(info);
            }
          }
        });
      }

      @Override
      public void onFailure(final int code, final String message) {
        SdkLogger.error("SFSDK", "UnLink account failed. code:" + code + "; message:" + message);
        ExecutorUtil.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            dismissDialog();
            SdkManager.getInstance().onSdkError(code, message);
          }
        });
      }
    });
  }

}
