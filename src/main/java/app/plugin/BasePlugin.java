package app.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.fragment.FragmentWrapper;

import java.lang.ref.WeakReference;

public abstract class BasePlugin implements LoginPlugin {

  protected String pluginName;
  protected Context context;
  protected int pluginType;
  protected WeakReference<FragmentWrapper> fragmentRef;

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
    return pluginName;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void initialize(@NonNull Context context, String pluginName) {
    this.pluginName = pluginName;
    this.context = context;
  }

  /**
   * Held weakly so the plugin does not keep the fragment alive. A reference to a different
   * fragment is cleared before being replaced.
   */
  public void setFragment(FragmentWrapper fragment) {
    if (this.fragmentRef != null) {
      if (this.fragmentRef.get() != fragment) {
        this.fragmentRef.clear();
        this.fragmentRef = null;
      }
    }
    this.fragmentRef = new WeakReference<>(fragment);
  }
}
