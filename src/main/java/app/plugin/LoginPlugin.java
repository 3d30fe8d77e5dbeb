package app.plugin;

import ads.fragment.FragmentWrapper;
import sdk.plugin.Plugin;

/**
 * An interface for login related plugin.
 */
public interface LoginPlugin extends Plugin {

  /**
   * The login plugin type.
   */
  int getType();

  /**
   * Start new login flow.
   *
   * @param fragment the fragment wrapper.
   */
  void login(FragmentWrapper fragment);

  /**
   * Start new logout flow.
   */
  void logout();
}
