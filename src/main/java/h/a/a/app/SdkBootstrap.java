/*
 * Static entry points that SdkApplication calls from its lifecycle callbacks. attachContext sets
 * up logging and the HTTP manager. init stores the Application, attaches it to SdkManager, logs
 * the version, queues the config, analytics and advertising-ID work on workers, and initializes
 * login. teardown shuts down logging and HTTP, and onConfigChanged does nothing.
 */
package h.a.a.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.util.DeviceUtils;
import h.a.a.config.SdkConfig;
import h.a.a.config.SdkManager;
import h.a.a.config2.AppConfig;
import sdk.log.SdkLogger;
import app.net.HttpManager;
import sdk.plugin.PluginManager;
import app.sdk.core.context.SdkContext;
import sdk.thread.ExecutorUtil;
import h.a.a.util.AppUtils;

/**
 * Handles the SDK's application lifecycle callbacks.
 */
public class SdkBootstrap {

	/**
	 * This stays null until init runs, so anything that calls getApplication earlier, such as
	 * AppUtils, gets null.
	 */
	private static Application application;

	public static Application getApplication() {
		return application;
	}

	public static void attachContext(Context base) {
		SdkLogger.init(base);
		HttpManager.getInstance().configure(true);
	}

	public static void onConfigChanged(Configuration newConfig) {
	}

	public static void init(Application app) {
		application = app;
		SdkManager.getInstance().attachApplication(app);
		SdkLogger.info("SFSDK", "The sdk version is " + AppUtils.getSdkVersion() + ", platform is "
				+ SdkContext.getInstance().getPlatformName() + ".");

		ExecutorUtil.runOnWorker(new Runnable() {
			@Override
			public void run() {
				// Applying the config and starting analytics share one task, so analytics starts
				// only after any init config is stored in SdkContext.
				AppConfig initConfig = SdkConfig.getInitConfig();
				if (initConfig != null) {
					SdkContext.getInstance().setAppConfig(initConfig);
				}
				PluginManager.getInstance().initAnalytics(app);
			}
		});
		ExecutorUtil.runOnWorker(new Runnable() {
			@Override
			public void run() {
				DeviceUtils.collectAdvertisingId(app);
			}
		});
		SdkManager.getInstance().getLoginService().initialize(app);
	}

	public static void teardown(Application app) {
		SdkLogger.destroy();
		HttpManager.getInstance().shutdown();
	}
}
