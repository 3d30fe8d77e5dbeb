/*
 * Takes the domain config that a remote load returns and passes its current domain to the owning
 * task's SdkManager, so init continues with that task's activity.
 */
package h.a.a.config;

import sdk.core.ValueCallback2;
import sdk.log.SdkLogger;
import h.a.a.model.DomainConfig;

class DomainConfigCallback implements ValueCallback2<DomainConfig> {
  final DomainConfigTask task;

  DomainConfigCallback(DomainConfigTask task) {
    this.task = task;
  }

  @Override
  public void accept(DomainConfig domainConfig) {
    SdkLogger.info("SFSDK", "Sdk domain config has been requested successfully.");
    task.sdkManager.initWithDomain(task.activity, domainConfig.getCurrentDomain());
  }
}
