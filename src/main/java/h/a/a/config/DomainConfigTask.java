/*
 * Runs as the first step of SdkManager.initialize(). If a cached domain config lists any domains,
 * it is stored and init goes on straight away. Otherwise DomainManager loads one, and
 * DomainConfigCallback continues init from the result.
 */
package h.a.a.config;

import android.app.Activity;

import sdk.log.SdkLogger;
import app.sdk.core.context.SdkContext;
import h.a.a.domain.DomainManager;
import h.a.a.model.DomainConfig;

class DomainConfigTask implements Runnable {
  final Activity activity;
  final SdkManager sdkManager;

  DomainConfigTask(SdkManager sdkManager, Activity activity) {
    this.sdkManager = sdkManager;
    this.activity = activity;
  }

  @Override
  public void run() {
    // Connectivity is read once, before any ping, so this value reflects the state when the task
    // started.
    boolean connected = NetworkMonitor.getInstance().isConnected();
    if (!connected) {
      SdkConfig.pingNetwork();
    }
    DomainConfig domainConfig = SdkConfig.getDomainConfig();
    if (domainConfig != null && domainConfig.hasDomains()) {
      SdkContext.getInstance().setDomainConfig(domainConfig);
      SdkLogger.info("SFSDK", "Sdk domain config has been read successfully.");
      sdkManager.initWithDomain(activity, domainConfig.getCurrentDomain());
      // After a cache hit, DomainManager.init() runs only if the network was up at the start; an
      // offline start relies on the cached domains alone.
      if (connected) {
        DomainManager.init();
      }
    } else {
      SdkLogger.info("SFSDK", "Sdk is waiting for domain config request to succeed.");
      DomainManager.loadConfig(new DomainConfigCallback(this));
    }
  }
}
