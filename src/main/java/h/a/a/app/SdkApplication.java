/*
 * Application subclass that first calls the superclass in each lifecycle callback and then hands
 * the event to the matching static SdkBootstrap method.
 */
package h.a.a.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class SdkApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// This runs before onCreate, so logging is set up before SdkBootstrap.init.
		SdkBootstrap.attachContext(base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SdkBootstrap.onConfigChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SdkBootstrap.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		SdkBootstrap.teardown(this);
	}
}
