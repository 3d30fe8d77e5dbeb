/*
 * Builds a single PluginManager that keeps login, payment and analytics plugin entries in separate
 * lists. It fills them on creation from built-in entries plus any providers returned by the
 * platform login service. initLogin, initPayment and initAnalytics each process their list once:
 * they instantiate each plugin class by reflection if needed, skip plugins that are missing or not
 * installed, register the rest with the manager for their type, and then initialize them.
 * Analytics plugins are initialized on another thread and are unregistered again when disabled.
 * Other plugin types are initialized on the calling thread.
 */
package sdk.plugin;

import android.content.Context;

import analytics.plugin.AnalyticsManager;
import analytics.plugin.AnalyticsPlugin;

import app.plugin.LoginPluginManager;
import app.thinkingdata.ThinkingDataPlugin;
import app.util.ReflectUtil;
import app.visitor.VisitorLogin;

import sdk.core.analytics.AppsFlyerTracker;
import h.a.a.config.PlatformSdk;
import h.a.a.config.SdkManager;
import sdk.log.SdkLogger;
import sdk.login.FacebookLogin;
import sdk.internal.core.login.GoogleLoginProvider;
import sdk.pay.PaymentManager;
import sdk.thread.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {

    private static PluginManager instance;

    // Plugin initialization status management
    private LoginPluginManager loginManager;
    private PaymentManager paymentManager;
    private AnalyticsManager analyticsManager;
    private boolean loginInitialized = false;
    private boolean paymentInitialized = false;
    private boolean analyticsInitialized = false;

    // Plugins by type
    private final List<PluginInfo> loginPlugins = new ArrayList<>();
    private final List<PluginInfo> paymentPlugins = new ArrayList<>();
    private final List<PluginInfo> analyticsPlugins = new ArrayList<>();

    /**
     * Plugin lists are filled only here, so providers that the platform service returns later are
     * not picked up by this instance.
     */
    private PluginManager() {
        registerDefaultPlugins();
    }

    private void startPlugin(Context context, PluginInfo pluginInfo) {
        if ((pluginInfo.getPlugin() instanceof AnalyticsPlugin)) {
            // This check runs after registerPlugin, so a disabled analytics plugin is registered
            // and then removed again.
            if (!pluginInfo.getPlugin().isEnabled()) {
                AnalyticsManager.getInstance().unregisterPlugin(pluginInfo);
                return;
            }
            if ("HuaWei".equals(pluginInfo.getName())) {
                // Init HuaWei plugin in main thread
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        pluginInfo.getPlugin().initialize(context, pluginInfo.getName());
                    }
                });
            } else {
                // Initialization is queued, so initAnalytics returns before analytics plugins have
                // finished initializing.
                ExecutorUtil.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        pluginInfo.getPlugin().initialize(context, pluginInfo.getName());
                    }
                });
            }
        } else {
            // Login and payment plugins initialize synchronously, so the calling thread waits for
            // them.
            pluginInfo.getPlugin().initialize(context, pluginInfo.getName());
        }
    }

    private void initPlugins(Context context, List<PluginInfo> pluginInfos) {
        if (pluginInfos == null || pluginInfos.isEmpty()) {
            return;
        }
        // An exception from one plugin skips only that plugin; the rest of the list still runs.
        for (PluginInfo pluginInfo : pluginInfos) {
            try {
                // The instance is created only once. A later pass reuses the plugin already stored
                // in the PluginInfo. A class that does not implement Plugin fails the cast, and
                // that exception is caught below.
                if (pluginInfo.getPluginClass() != null && pluginInfo.getPlugin() == null) {
                    pluginInfo.setPlugin((Plugin) ReflectUtil.createInstance(pluginInfo.getPluginClass()));
                }
                if (pluginInfo.getPlugin() == null) {
                    SdkLogger.error("SFSDK", pluginInfo.getName() + " " + pluginInfo.getType() + " initialization failed. The plugin is null.");
                } else if (!pluginInfo.getPlugin().isInstalled()) {
                    SdkLogger.error("SFSDK", pluginInfo.getName() + " " + pluginInfo.getType() + " initialization failed. The plugin is not installed.");
                } else {
                    // Registration comes before initialization, so the type's manager already
                    // holds the plugin when initialize runs.
                    registerPlugin(pluginInfo);
                    startPlugin(context, pluginInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static PluginManager getInstance() {
        // Creates the instance on the first call, and that call also runs plugin registration and
        // the remote provider lookup.
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    private void registerDefaultPlugins() {
        loginPlugins.add(PluginInfo.ofLogin("Google", GoogleLoginProvider.class));
        loginPlugins.add(PluginInfo.ofLogin("Facebook", FacebookLogin.class));
        loginPlugins.add(PluginInfo.ofLogin("Visitor", VisitorLogin.class));
        analyticsPlugins.add(PluginInfo.ofAnalytics("ThinkingData", ThinkingDataPlugin.class));
        analyticsPlugins.add(PluginInfo.ofAnalytics("AppsFlyer", AppsFlyerTracker.class));

        // Built-in entries are added first, so they are initialized before any provider entries.
        loadRemotePlugins();
    }

    private void loadRemotePlugins() {
        PlatformSdk platformSdk = SdkManager.getInstance().getLoginService();
        // A missing login service or a null provider list leaves only the built-in plugins.
        List<PluginInfo> pluginInfos = platformSdk == null ? null : platformSdk.getProviders();
        if (pluginInfos != null && !pluginInfos.isEmpty()) {
            for (PluginInfo pluginInfo : pluginInfos) {
                String type = pluginInfo.getType();
                // Entries whose type is not one of the three names are ignored.
                if ("login".equals(type)) {
                    loginPlugins.add(pluginInfo);
                } else if ("payment".equals(type)) {
                    paymentPlugins.add(pluginInfo);
                } else if ("analytics".equals(type)) {
                    analyticsPlugins.add(pluginInfo);
                }
            }
        }
    }

    public AnalyticsManager getAnalyticsManager() {
        if (analyticsManager == null) {
            analyticsManager = new AnalyticsManager();
        }
        return analyticsManager;
    }

    public void initAnalytics(Context context) {
        if (!analyticsInitialized) {
            SdkLogger.info("SFSDK", "Start initializing the analytics plugins.");
            initPlugins(context, analyticsPlugins);
            // The flag is set even if every plugin failed, so calling again does not retry them.
            analyticsInitialized = true;
        }
    }

    public void registerPlugin(PluginInfo pluginInfo) {
        SdkLogger.info("SFSDK", "Start registering new " + pluginInfo.getType() + " type plugin: " + pluginInfo.getName());
        String pluginType = pluginInfo.getType();
        // A type that matches no case registers nothing. A null type makes the switch throw a
        // NullPointerException, which initPlugins catches for that plugin.
        switch (pluginType) {
            case "login":
                LoginPluginManager.getInstance().registerPlugin(pluginInfo);
                break;
            case "payment":
                PaymentManager.getInstance().registerPlugin(pluginInfo);
                break;
            case "analytics":
                AnalyticsManager.getInstance().registerPlugin(pluginInfo);
                break;
        }
    }

    public void initLogin(Context context) {
        if (!loginInitialized) {
            SdkLogger.info("SFSDK", "Start initializing the login plugins.");
            initPlugins(context, loginPlugins);
            loginInitialized = true;
        }
    }

    public LoginPluginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = new LoginPluginManager();
        }
        return loginManager;
    }

    public void initPayment(Context context) {
        if (!paymentInitialized) {
            SdkLogger.info("SFSDK", "Start initializing the payment plugins.");
            initPlugins(context, paymentPlugins);
            paymentInitialized = true;
        }
    }

    public PaymentManager getPaymentManager() {
        if (paymentManager == null) {
            paymentManager = new PaymentManager();
        }
        return paymentManager;
    }
}
