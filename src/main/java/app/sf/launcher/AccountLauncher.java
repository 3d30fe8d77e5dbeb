/*
 * Builds intents for the SDK's login, register, reset, link, user-center, contact and web-view
 * screens. Each intent names its screen mode in the "sf.extra.action" extra. Screens that return a
 * result start through UiUtils.startActivityWithResult with a request code shared by the screens
 * doing the same job: 8001 for both link screens, 8002 for both logins, 8003 for both registers
 * and 8004 for both resets. The other screens start through launchActivity or launchFromContext,
 * which log the call first.
 */
package app.sf.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;
import com.sf.sdk.ui.activity.ContactActivity;
import com.sf.sdk.ui.activity.EmailAccountActivity;
import com.sf.sdk.ui.activity.LinkActivity;
import com.sf.sdk.ui.activity.LoginActivity;
import com.sf.sdk.ui.activity.SofishAccountActivity;
import com.sf.sdk.ui.activity.UserCenter1Activity;
import com.sf.sdk.ui.activity.UserCenter2Activity;
import com.sf.sdk.ui.activity.WebViewActivity;

import app.sdk.core.context.SdkContext;
import h.a.a.util.UiUtils;

/**
 * Starts the SDK's account, contact and web screens.
 */
public class AccountLauncher {

  /**
   * Uses request code 8002, the same as openEmailLogin, which differs only by the "sf.enter.email"
   * flag.
   */
  public static void openLogin(Activity context) {
    Intent intent = new Intent(context, LoginActivity.class);
    UiUtils.startActivityWithResult(context, intent, 8002);
  }

  /**
   * Account and password may be null; openRegister passes null for both to open an empty form.
   */
  public static void openRegisterWithAccount(Activity context, CharSequence account,
                                            CharSequence password) {
    Intent intent = new Intent(context, SofishAccountActivity.class);
    intent.putExtra("sf.extra.account", account);
    intent.putExtra("sf.extra.password", password);
    intent.putExtra("sf.extra.action", "sf.action.register");
    UiUtils.startActivityWithResult(context, intent, 8003);
  }

  /**
   * No result is expected from this screen, so it starts without a request code.
   */
  public static void openUserCenter(Activity context, String action) {
    Intent intent = new Intent(context, UserCenter2Activity.class);
    intent.putExtra("sf.extra.action", action);
    launchActivity(context, intent);
  }

  /**
   * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
   * context. Any exception while building or starting the intent is printed and not passed to the
   * caller.
   */
  public static void openWebView(Context context, String title, String url) {
    try {
      Intent intent = new Intent(context, WebViewActivity.class);
      intent.putExtra("title", title);
      intent.putExtra("url", url);
      if (!(context instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      launchFromContext(context, intent);
    } catch(Exception exc) {
      exc.printStackTrace();
    }
  }

  public static void openRegister(Activity context) {
    openRegisterWithAccount(context, null, null);
  }

  /**
   * Shares request code 8001 and the link action with openLinkActivity but opens
   * SofishAccountActivity.
   */
  public static void openSofishLink(Activity context) {
    Intent intent = new Intent(context, SofishAccountActivity.class);
    intent.putExtra("sf.extra.action", "sf.action.link");
    UiUtils.startActivityWithResult(context, intent, 8001);
  }

  public static void openCommunity(Activity context) {
    Intent intent = new Intent(context, ContactActivity.class);
    intent.putExtra("sf.extra.action", "sf.action.community");
    launchActivity(context, intent);
  }

  public static void openEmailLogin(Activity context) {
    Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("sf.enter.email", true);
    UiUtils.startActivityWithResult(context, intent, 8002);
  }

  public static void openEmailReset(Activity context) {
    Intent intent = new Intent(context, EmailAccountActivity.class);
    intent.putExtra("sf.extra.action", "sf.action.reset");
    UiUtils.startActivityWithResult(context, intent, 8004);
  }

  public static void openEmailRegister(Activity activity) {
    Intent registerIntent = new Intent(activity, EmailAccountActivity.class);
    registerIntent.putExtra("sf.extra.action", "sf.action.register");
    UiUtils.startActivityWithResult(activity, registerIntent, 8003);
  }

  public static void openLinkActivity(Activity context) {
    Intent intent = new Intent(context, LinkActivity.class);
    intent.putExtra("sf.extra.action", "sf.action.link");
    UiUtils.startActivityWithResult(context, intent, 8001);
  }

  public static void openPolicy(Activity context) {
    Intent intent = new Intent(context, ContactActivity.class);
    intent.putExtra("sf.extra.action", "sf.action.policy");
    launchActivity(context, intent);
  }

  public static void openSofishReset(Activity context) {
    Intent intent = new Intent(context, SofishAccountActivity.class);
    intent.putExtra("sf.extra.action", "sf.action.reset");
    UiUtils.startActivityWithResult(context, intent, 8004);
  }

  public static void openService(Activity context) {
    Intent intent = new Intent(context, ContactActivity.class);
    intent.putExtra("sf.extra.action", "sf.action.service");
    launchActivity(context, intent);
  }

  /**
   * The default UI version opens UserCenter1Activity with no action extra; any other version opens
   * UserCenter2Activity with the "account" action.
   */
  public static void openAccountCenter(Activity context) {
    if (SdkContext.getInstance().getSdkConfig().isUiVersionDefault()) {
      launchActivity(context, new Intent(context, UserCenter1Activity.class));
      return;
    }
    openUserCenter(context, "account");
  }

  // Logs the call before starting; a null intent is ignored.
  public static void launchActivity(Activity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    activity.startActivity(intent);
  }

  // Logs the call before starting; a null intent is ignored.
  public static void launchFromContext(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    context.startActivity(intent);
  }

}
