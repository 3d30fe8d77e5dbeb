package sdk.plugin;

/**
 * Plugin meta information definition.
 */
public class PluginInfo {
    // Plugin type, including login, payment, and analytics.
    private String type;

    // Plugin name
    private String name;

    /**
     * The plugin class, instantiated by reflection; it must implement {@link Plugin}.
     */
    private Class<?> pluginClass;

    // Instance of the plugin
    private Plugin plugin;

    public PluginInfo() {
    }

    public static PluginInfo ofAnalytics(String name, Class<?> pluginClass) {
        return new PluginInfo("analytics", name, pluginClass);
    }

    public static PluginInfo ofPayment(String name, Class<?> pluginClass) {
        return new PluginInfo("payment", name, pluginClass);
    }

    public static PluginInfo ofLogin(String name, Class<?> pluginClass) {
        return new PluginInfo("login", name, pluginClass);
    }

    /**
     * The type must be one of "login", "payment" or "analytics". PluginManager sorts and registers
     * plugins by these exact strings and ignores any other value.
     */
    public PluginInfo(String type, String name, Class<?> pluginClass) {
        this.type = type;
        this.name = name;
        this.pluginClass = pluginClass;
    }

    public Class<?> getPluginClass() {
        return pluginClass;
    }

    /**
     * Left null until PluginManager creates the instance by reflection from the plugin class. An
     * instance set here beforehand is kept and not replaced.
     */
    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public String getName() {
        return name;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public String getType() {
        return type;
    }
}
