/*
 * Implements a guest login that needs no external account. On the first login() call, while ready
 * is false, initialize() takes a temporary device uid and sets ready. sendLogin() then reports
 * that uid to LoginPluginManager as a success under pluginType 1. Any exception along this path is
 * logged and reported as failure 1006.
 */
package app.visitor;

import ads.fragment.FragmentWrapper;
import h.a.a.model.PlatformAccount;
import app.plugin.BasePlugin;
import app.plugin.LoginPluginManager;
import sdk.log.SdkLogger;
import app.util.DeviceUtils;

/**
 * Guest login
 *
 */
public class VisitorLogin extends BasePlugin {
    /**
     * Null until initialize() runs, which login() guarantees through the ready check.
     */
    private String visitorId;

    public VisitorLogin() {
        pluginType = 1;
    }

    /**
     * Reports a successful visitor login with the given id.
     */
    private void sendLogin(String name) {
        PlatformAccount platformAccount = new PlatformAccount();
        // The platform field carries pluginType, here 1, and the account id carries the visitor
        // id.
        platformAccount.setPlatform(pluginType);
        platformAccount.setAccountId(name);
        LoginPluginManager.getInstance().notifySuccess(pluginType, platformAccount);
    }

    @Override
    public void logout() {
        SdkLogger.warn("SFSDK", "Visitor login doesn't support logout.");
    }

    @Override
    public void login(FragmentWrapper fragment) {
        try {
            if (!ready) {
                initialize();
            }
            SdkLogger.info("SFSDK", "Visitor login start...");
            // visitorId was set by initialize() above on the first call; later calls reuse the
            // same id.
            sendLogin(visitorId);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.error("SFSDK", "Visitor login failed with exception:" + e.getMessage());
            LoginPluginManager.getInstance().notifyFailure(pluginType, 1006, "Visitor login failed with exception:" + e.getMessage());
        }
    }

    @Override
    public boolean isInstalled() {
        return true;
    }

    public void initialize() {
        // Each call to initialize() overwrites the id with the uid current at that moment.
        visitorId = DeviceUtils.getTempUid();
        SdkLogger.info("SFSDK", "Visitor login initialized.");
        ready = true;
    }
}
