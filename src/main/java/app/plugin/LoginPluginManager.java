/*
 * Keeps LoginPlugin instances by type and runs one login at a time through them. loginForLink and
 * loginForSignIn check that the type is registered and enabled. They then record the type, the
 * callback and the start time before calling plugin.login. The plugin reports back through
 * notifySuccess or notifyFailure, which deliver the result to that callback on the main thread and
 * end the login.
 */
package app.plugin;

import android.os.SystemClock;

import sdk.core.LoadCallback;
import sdk.log.SdkLogger;
import sdk.platform.PlatformIds;
import app.sdk.core.context.SdkContext;
import ads.fragment.FragmentWrapper;
import h.a.a.model.PlatformAccount;
import sdk.plugin.PluginInfo;
import sdk.plugin.PluginManager;
import app.res.StringIds;
import sdk.thread.ExecutorUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes login requests to registered plugins by type and keeps at most one pending callback,
 * which is cleared after it receives a result.
 */
public class LoginPluginManager {

  /**
   * Set from elapsedRealtime when a login starts and compared only against the 3000 ms window, so
   * changes to the wall clock do not affect it.
   */
  private long lastLoginTime = 0L;
  private volatile boolean loggingIn;
  private volatile int currentPluginType;
  /**
   * The single pending callback. It is written on whatever thread calls the login methods, and
   * read and cleared on the main thread in the notify methods.
   */
  private LoadCallback<PlatformAccount> callback;
  private final Map<Integer, LoginPlugin> plugins = new ConcurrentHashMap<>();

  public static LoginPluginManager getInstance() {
    // The instance is owned by PluginManager; this class never creates one itself.
    return PluginManager.getInstance().getLoginManager();
  }

  public void notifyFailure(final int pluginType, final int errorCode, final String message) {
    // Delivered on the main thread. The callback is then nulled, so a second notification does not
    // call it again. A result from a plugin other than the current one is stale and dropped.
    ExecutorUtil.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (pluginType != currentPluginType) {
          return;
        }
        if (callback != null) {
          callback.onError(errorCode, message);
        }
        callback = null;
        loggingIn = false;
      }
    });
  }

  public void notifySuccess(final int pluginType, final PlatformAccount account) {
    ExecutorUtil.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Only the type is compared, so a result carrying the current type is accepted whichever
        // request of that type it answers.
        if (pluginType != currentPluginType) {
          return;
        }
        if (callback != null) {
          callback.onSuccess(account);
        }
        callback = null;
        loggingIn = false;
      }
    });
  }

  public void loginForLink(FragmentWrapper fragment, int pluginType,
      LoadCallback<PlatformAccount> callback) {
    LoginPlugin plugin = plugins.get(pluginType);
    // An unknown or disabled type fails at once with onError(-1, ...) and leaves loggingIn and the
    // pending callback untouched.
    if (plugin == null || !SdkContext.getInstance().isBindChannelEnabled(pluginType)) {
      // This failure is reported synchronously on the caller's thread, not posted to the main
      // thread like plugin results.
      String message = fragment.getActivity()
          .getString(StringIds.plugin_unavailable);
      SdkLogger.error("SFSDK", PlatformIds.getPlatformName(pluginType)
          + " link failed." + message);
      if (callback != null) {
        callback.onError(-1, message);
      }
      return;
    }

    // Ignore a new request while a recent one is still running.
    if (loggingIn) {
      // A login still running after 3000 ms is treated as stale and replaced, and its callback is
      // overwritten without being called. For example, with a start at 10000, a request at 12500
      // is ignored while one at 13500 proceeds.
      if (SystemClock.elapsedRealtime() - lastLoginTime < 3000L) {
        SdkLogger.warn("SFSDK", "Already has a login task. just ignore.");
        // The ignored request's callback is never called, so its caller gets no result from this
        // request.
        return;
      }
    }
    // State is set before plugin.login, so any result the plugin posts during or after it already
    // matches currentPluginType and reaches this callback.
    loggingIn = true;
    currentPluginType = pluginType;
    this.callback = callback;
    lastLoginTime = SystemClock.elapsedRealtime();
    plugin.login(fragment);
  }

  public void registerPlugin(PluginInfo info) {
    // Plugins of any other kind are skipped without error.
    if (info.getPlugin() instanceof LoginPlugin) {
      LoginPlugin loginPlugin = (LoginPlugin) info.getPlugin();
      int pluginType = loginPlugin.getType();
      // Registering a second plugin of the same type replaces the first.
      plugins.put(pluginType, loginPlugin);
    }
  }

  public void logout() {
    // Logs out the plugin whose login was started most recently. Before any login, the type is 0.
    LoginPlugin plugin = plugins.get(currentPluginType);
    if (plugin != null) {
      // loggingIn and the pending callback are left as they are.
      plugin.logout();
    }
  }

  /**
   * Same flow as loginForLink(), but the gate is isLoginChannelEnabled instead of
   * isBindChannelEnabled.
   */
  public void loginForSignIn(FragmentWrapper fragment, int pluginType,
      LoadCallback<PlatformAccount> callback) {
    LoginPlugin plugin = plugins.get(pluginType);
    if (plugin == null || !SdkContext.getInstance().isLoginChannelEnabled(pluginType)) {
      String message = fragment.getActivity()
          .getString(StringIds.plugin_unavailable);
      SdkLogger.error("SFSDK", PlatformIds.getPlatformName(pluginType)
          + " login failed." + message);
      if (callback != null) {
        callback.onError(-1, message);
      }
      return;
    }

    // loggingIn is shared with loginForLink, so a link request and a sign-in request made within
    // 3000 ms of each other block one another.
    if (loggingIn) {
      if (SystemClock.elapsedRealtime() - lastLoginTime < 3000L) {
        SdkLogger.warn("SFSDK", "Already has a login task. just ignore.");
        return;
      }
    }
    loggingIn = true;
    currentPluginType = pluginType;
    this.callback = callback;
    lastLoginTime = SystemClock.elapsedRealtime();
    plugin.login(fragment);
  }
}
