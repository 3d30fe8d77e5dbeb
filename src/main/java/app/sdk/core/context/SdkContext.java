/*
 * Holds one process-wide set of SDK state that the rest of the SDK reads and writes through
 * getInstance. The static SdkConfig is built lazily from the Application on first use, and
 * non-empty init params override its app id and key. Server-sent configs are stored by setters.
 * The AppConfig drives the feature switches and the login and bind channel checks, which all read
 * false until it arrives. Setting a DomainConfig also picks the ServerUrls that getApiBaseUrl
 * reads.
 */
package app.sdk.core.context;

import android.app.Application;
import android.text.TextUtils;

import com.sf.sdk.data.AppsFlyerData;
import com.sf.sdk.data.FloatConfig;
import com.sf.sdk.data.InitParams;
import com.sf.sdk.data.SessionInfo;

import h.a.a.app.SdkBootstrap;
import h.a.a.config2.AppConfig;
import h.a.a.config2.SdkConfig;
import h.a.a.model.DomainConfig;
import h.a.a.model.QuestionConfig;
import h.a.a.model.ServerClock;
import h.a.a.model.ServerUrls;
import h.a.a.model.TreeNode;
import sdk.platform.PlatformIds;

import java.util.List;

/**
 * Runtime state of the SDK: static config from the resources, init params, the configs the server
 * sends, the chosen server URLs and the server clock.
 */
public final class SdkContext {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static final SdkContext INSTANCE = new SdkContext();

    /**
     * Mutable fields are volatile so a value set on one thread, such as a network callback, is
     * seen by the others; no setter locks, so the last write wins.
     */
    private volatile SdkConfig sdkConfig;
    private volatile InitParams initParams;
    private volatile AppConfig appConfig;
    private volatile DomainConfig domainConfig;
    private volatile ServerUrls serverUrls;
    private volatile QuestionConfig questionConfig;
    private volatile SessionInfo sessionInfo;
    private volatile AppsFlyerData appsFlyerData;
    private volatile List<TreeNode> cachedFaq;
    private volatile String gameServerIp;
    private volatile long lastPingTime;
    private volatile long lastLoginTime;
    /**
     * Both final objects are made once with the context and shared; their getters hand out the
     * same instance every time.
     */
    private final ServerClock serverClock = ServerClock.createNow();
    private final FloatConfig floatConfig = new FloatConfig();

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    /** Built once from the resources of the application. */
    public SdkConfig getSdkConfig() {
        // Double-checked locking: the outer null test skips the lock once the config exists, and
        // the inner test stops two threads that both passed it from building it twice. If the
        // Application is not yet known, the field stays null, null is returned, and the next call
        // tries again.
        if (sdkConfig == null) {
            synchronized (this) {
                Application app = SdkBootstrap.getApplication();
                if (sdkConfig == null && app != null) {
                    sdkConfig = new SdkConfig(app);
                }
            }
        }
        return sdkConfig;
    }

    public void setInitParams(InitParams initParams) {
        this.initParams = initParams;
    }

    public String getAppId() {
        // A non-empty app id from the init params wins; only otherwise is the static resource
        // config used, and that may be null before the Application is known.
        if (initParams != null && !TextUtils.isEmpty(initParams.getAppId())) {
            return initParams.getAppId();
        }
        SdkConfig config = getSdkConfig();
        return config == null ? null : config.getSdkAppId();
    }

    public String getSignKey() {
        // Same precedence as getAppId: the init params' app key first, otherwise the static
        // config's key.
        if (initParams != null && !TextUtils.isEmpty(initParams.getAppKey())) {
            return initParams.getAppKey();
        }
        SdkConfig config = getSdkConfig();
        return config == null ? null : config.getSdkAppKey();
    }

    public String getPlatformId() {
        SdkConfig config = getSdkConfig();
        return config == null ? null : config.getPlatformId();
    }

    public String getPlatformName() {
        SdkConfig config = getSdkConfig();
        return config == null ? null : config.getPlatformName();
    }

    /** The channel id sent to the server: the numeric platform id of the static config, else 0. */
    public int getChannelId() {
        // Parses the trimmed platform id, so " 12 " gives 12; a non-numeric id such as "abc", or a
        // null id whose trim throws, is caught and gives 0.
        try {
            return Integer.parseInt(getPlatformId().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getSdkTag() {
        return "SFSDK";
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * True once the server's AppConfig is set; until then every switch below reads false and every
     * value reads null.
     */
    public boolean isConfigReady() {
        return appConfig != null;
    }

    public DomainConfig getDomainConfig() {
        return domainConfig;
    }

    /** Also makes the config's current domain the server the API calls go to. */
    public void setDomainConfig(DomainConfig domainConfig) {
        this.domainConfig = domainConfig;
        // A null config, or one without domains, is still stored but leaves the current serverUrls
        // unchanged.
        if (domainConfig != null && domainConfig.hasDomains()) {
            this.serverUrls = domainConfig.getCurrentDomain();
        }
    }

    public ServerUrls getServerUrls() {
        return serverUrls;
    }

    public void setServerUrls(ServerUrls serverUrls) {
        this.serverUrls = serverUrls;
    }

    public String getApiBaseUrl() {
        // Reads the volatile field once, so the null check and the call use the same object even
        // if another thread swaps it.
        ServerUrls urls = serverUrls;
        return urls == null ? null : urls.getApiUrl();
    }

    public String getGameServerIp() {
        return gameServerIp;
    }

    public void setGameServerIp(String gameServerIp) {
        this.gameServerIp = gameServerIp;
    }

    public QuestionConfig getQuestionConfig() {
        return questionConfig;
    }

    public void setQuestionConfig(QuestionConfig questionConfig) {
        this.questionConfig = questionConfig;
    }

    public ServerClock getServerClock() {
        return serverClock;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public AppsFlyerData getAppsFlyerData() {
        return appsFlyerData;
    }

    public void setAppsFlyerData(AppsFlyerData appsFlyerData) {
        this.appsFlyerData = appsFlyerData;
    }

    public List<TreeNode> getCachedFaq() {
        return cachedFaq;
    }

    public void setCachedFaq(List<TreeNode> cachedFaq) {
        this.cachedFaq = cachedFaq;
    }

    public long getLastPingTime() {
        return lastPingTime;
    }

    public void setLastPingTime(long lastPingTime) {
        this.lastPingTime = lastPingTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public FloatConfig getFloatConfig() {
        return floatConfig;
    }

    // ---- values taken from the AppConfig the server sent ----

    public AppConfig.FeatureSwitches getFeatureSwitches() {
        return appConfig == null ? null : appConfig.getFeatureSwitches();
    }

    public AppConfig.SocialLinks getSocialLinks() {
        return appConfig == null ? null : appConfig.getSocialLinks();
    }

    public AppConfig.VersionInfo getVersionInfo() {
        return appConfig == null ? null : appConfig.getVersionInfo();
    }

    public String getUserProtocolUrl() {
        return appConfig == null ? null : appConfig.getUserProtocolUrl();
    }

    public String getPrivacyProtocolUrl() {
        return appConfig == null ? null : appConfig.getPrivacyProtocolUrl();
    }

    public String getGoogleWebClientId() {
        return appConfig == null ? null : appConfig.getGoogleWebClientId();
    }

    /** Customer-service page; the account payload is appended to it. */
    public String getServiceUrl() {
        return appConfig == null ? null : appConfig.getCustomerServiceJumpUrl();
    }

    public String getCommonBaseUrl() {
        return appConfig == null ? null : appConfig.getCustomerServiceBaseUrl();
    }

    /**
     * Each switch counts as on only for the exact value 1; 0 or any other value reads as off.
     */
    public boolean isAutoLoginEnabled() {
        return appConfig != null && appConfig.getLoginMode() == 1;
    }

    /** The SDK's own accounts (platform 7): login, register and link. */
    public boolean isRegisterEnabled() {
        return appConfig != null && appConfig.getLoginState() == 1;
    }

    public boolean isVisitorEnabled() {
        return appConfig != null && appConfig.getVisitorMode() == 1;
    }

    public boolean isEmailEnabled() {
        return appConfig != null && appConfig.getEmailLoginState() == 1;
    }

    public boolean isPayAvailable() {
        return appConfig != null && appConfig.getPayState() == 1;
    }

    public boolean isPrivacyCheckEnabled() {
        return appConfig != null && appConfig.getProtocolState() == 1;
    }

    public boolean isThinkingDataEnabled() {
        return appConfig != null && appConfig.getShushuState() == 1;
    }

    /** Login with a platform (PlatformIds): visitor, email and SDK account by their switches, others by name. */
    public boolean isLoginChannelEnabled(int platform) {
        // Platform 1 follows the visitor switch alone. Any platform other than 1, 2 and 7 needs
        // both the social login switch at 1 and its PlatformIds name in the social login types.
        if (appConfig == null) {
            return false;
        }
        if (platform == 1) {
            return isVisitorEnabled();
        }
        if (platform == 2) {
            return isEmailEnabled();
        }
        if (platform == 7) {
            return isRegisterEnabled();
        }
        return appConfig.getSocialLoginState() == 1 && contains(appConfig.getSocialLoginTypes(), platform);
    }

    /** Linking a platform to the current account: email and SDK account by their switches, others by the bind list (or the login list). */
    public boolean isBindChannelEnabled(int platform) {
        if (appConfig == null) {
            return false;
        }
        // Visitor (1) has no special case here, so it goes through the bind list like a social
        // platform, and binding never checks the social login switch.
        if (platform == 2 || platform == 7) {
            return platform == 2 ? isEmailEnabled() : isRegisterEnabled();
        }
        List<String> types = appConfig.getSocialBindTypes();
        // Only a null bind list falls back to the login list; an empty bind list turns off every
        // social bind.
        return contains(types != null ? types : appConfig.getSocialLoginTypes(), platform);
    }

    private static boolean contains(List<String> types, int platform) {
        // Matches the platform's PlatformIds name against each entry case-insensitively after
        // trimming, so an entry " X " matches a name "x"; an unknown platform with an empty name
        // never matches.
        String name = PlatformIds.getPlatformName(platform);
        if (types == null || TextUtils.isEmpty(name)) {
            return false;
        }
        for (String type : types) {
            if (type != null && name.equalsIgnoreCase(type.trim())) {
                return true;
            }
        }
        return false;
    }
}
