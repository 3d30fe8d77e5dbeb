package app.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.fragment.FragmentWrapper;

import java.lang.ref.WeakReference;

public abstract class BasePlugin implements LoginPlugin {

  protected String appId;
  protected Context context;
  protected int pluginType;
  protected WeakReference<FragmentWrapper> listener;

  /**
   * Volatile so that a change made by initialize() is seen by event paths running on other
   * threads.
   */
  protected volatile boolean ready = false;

  @Override
  public int getType() {
    return pluginType;
  }

  /** The plugin name PluginManager passes to initialize. */
  @Override
  public String getName() {
    return appId;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void initialize(@NonNull Context context, String appId) {
    this.appId = appId;
    this.context = context;
  }

  /**
   * Held weakly so the plugin does not keep the fragment alive. A reference to a different
   * listener is cleared before being replaced.
   */
  public void setListener(FragmentWrapper listener) {
    if (this.listener != null) {
      if (this.listener.get() != listener) {
        this.listener.clear();
        this.listener = null;
      }
    }
    this.listener = new WeakReference<>(listener);
  }
}
