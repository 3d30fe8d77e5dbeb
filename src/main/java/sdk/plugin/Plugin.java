package sdk.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * All type plugin abstract interface definition.
 */
public interface Plugin {

    /**
     * Is the plugin installed.
     */
    boolean isInstalled();

    /**
     * Does the plugin enabled.
     */
     boolean isEnabled();

    /**
     * Get the plugin name.
     *
     * @return the plugin name
     */
     String getName();

    /**
     * Initializes the plugin with the given context and plugin name.
     */
    void initialize(@NonNull Context context, String pluginName);
}
