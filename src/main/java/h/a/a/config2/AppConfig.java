/*
 * Holds the app configuration sent by the server. The constructor reads a JSON object into fields,
 * and toJson writes those fields back under the same keys. Login, visitor, payment and protocol
 * switches are ints, and social login and bind types arrive as comma-separated strings that are
 * split into lists. The nested "version" and "gameFunctionSwitch" objects become VersionInfo and
 * FeatureSwitches. sessionState is set only through its setter, and SocialLinks is built lazily
 * from the five community fields and then cached.
 */
package h.a.a.config2;

import android.app.Application;
import android.text.TextUtils;

import h.a.a.app.SdkBootstrap;
import h.a.a.util.AppUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Application configuration parsed from JSON. */
public class AppConfig {
    private int loginMode;
    private int loginState;
    private int visitorMode;
    private int emailLoginState;
    private int socialLoginState;
    /**
     * Null when the source string is empty. Otherwise it is a fixed-size list from Arrays.asList,
     * so adding or removing elements throws UnsupportedOperationException.
     */
    private List<String> socialLoginTypes;
    private List<String> socialBindTypes;
    private int payState;
    private int protocolState;
    private String userProtocolUrl;
    private String privacyProtocolUrl;
    private String riskUrl;
    private String customerServiceBaseUrl;
    private String customerServiceJumpUrl;
    private String communityLine;
    private String communityDiscord;
    private String communityFacebook;
    private String communityIns;
    private String communityTwitter;
    private String ipAddress;
    private String googleProductId;
    private String googleWebClientId;
    private double googleStoreScore;
    private int shushuState;
    /**
     * Null unless the JSON held a "version" key.
     */
    private VersionInfo versionInfo;
    private SocialLinks socialLinks;
    /**
     * Kept as the raw JSON object. It is null when the key is absent or its value is not a JSON
     * object, because optJSONObject returns null then.
     */
    private JSONObject gameFunctionSwitch;
    /**
     * Kept only at runtime: the constructor never reads it and toJson never writes it.
     */
    private int sessionState;

    /**
     * Keys read with getInt or getString are required, and a missing or mistyped one throws
     * JSONException. These are loginState, visitorMode, emailLoginState, socialLoginState,
     * socialLoginTypes, payState and, when "version" exists, its four keys. optInt keys default to
     * 0, and optString keys default to an empty string, never null.
     */
    public AppConfig(JSONObject object) throws JSONException {
        loginMode = object.optInt("loginMode");
        loginState = object.getInt("loginState");
        visitorMode = object.getInt("visitorMode");
        emailLoginState = object.getInt("emailLoginState");
        socialLoginState = object.getInt("socialLoginState");

        String socialLoginTypesString = object.getString("socialLoginTypes");
        if (!TextUtils.isEmpty(socialLoginTypesString)) {
            // The string is split on commas without trimming. "google,facebook" gives [google,
            // facebook], but "google, facebook" keeps the space in " facebook". Trailing empty
            // parts are dropped, so "google," gives [google].
            socialLoginTypes = Arrays.asList(socialLoginTypesString.split(","));
        }

        String socialBindTypesString = object.optString("socialBindTypes");
        if (!TextUtils.isEmpty(socialBindTypesString)) {
            socialBindTypes = Arrays.asList(socialBindTypesString.split(","));
        }

        payState = object.getInt("payState");
        protocolState = object.optInt("protocolState");
        userProtocolUrl = object.optString("userProtocolUrl");
        privacyProtocolUrl = object.optString("privacyProtocolUrl");
        // JSON key spellings differ from the field names: riskURL, communityLINE, communityINS and
        // googleProductID must match exactly, and toJson writes the same spellings.
        riskUrl = object.optString("riskURL");
        customerServiceBaseUrl = object.optString("customerServiceBaseUrl");
        customerServiceJumpUrl = object.optString("customerServiceJumpUrl");
        communityLine = object.optString("communityLINE");
        communityDiscord = object.optString("communityDiscord");
        communityFacebook = object.optString("communityFacebook");
        communityIns = object.optString("communityINS");
        communityTwitter = object.optString("communityTwitter");
        ipAddress = object.optString("ipAddress");
        googleProductId = object.optString("googleProductID");
        googleWebClientId = object.optString("googleWebClientId");
        // A missing or non-numeric score becomes 0.
        googleStoreScore = object.optDouble("googleStoreScore", 0);
        shushuState = object.optInt("shushuState", 0);

        // has() is also true when the value is JSON null, and getJSONObject then throws
        // JSONException.
        if (object.has("version")) {
            JSONObject versionObject = object.getJSONObject("version");
            versionInfo = new VersionInfo();
            versionInfo.versionCode = versionObject.getInt("versionCode");
            versionInfo.versionName = versionObject.getString("versionName");
            versionInfo.url = versionObject.getString("url");
            versionInfo.forceUpdate = versionObject.getInt("forceUpdate");
        }

        if (object.has("gameFunctionSwitch")) {
            gameFunctionSwitch = object.optJSONObject("gameFunctionSwitch");
        }
    }

    /**
     * putOpt skips null values, so null lists, a null version or null switches leave their keys
     * out. Int and double fields are always written, and optString fields are written as "" when
     * they were absent.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("loginMode", loginMode);
        object.putOpt("loginState", loginState);
        object.putOpt("visitorMode", visitorMode);
        object.putOpt("emailLoginState", emailLoginState);
        object.putOpt("socialLoginState", socialLoginState);

        // The list is joined back with commas, so [google, facebook] becomes "google,facebook",
        // the same form the constructor splits.
        if (socialLoginTypes != null) {
            object.putOpt("socialLoginTypes", TextUtils.join(",", socialLoginTypes));
        }

        if (socialBindTypes != null) {
            object.putOpt("socialBindTypes", TextUtils.join(",", socialBindTypes));
        }

        object.putOpt("payState", payState);
        object.putOpt("protocolState", protocolState);
        object.putOpt("userProtocolUrl", userProtocolUrl);
        object.putOpt("privacyProtocolUrl", privacyProtocolUrl);
        object.putOpt("riskURL", riskUrl);
        object.putOpt("customerServiceBaseUrl", customerServiceBaseUrl);
        object.putOpt("customerServiceJumpUrl", customerServiceJumpUrl);
        object.putOpt("communityLINE", communityLine);
        object.putOpt("communityDiscord", communityDiscord);
        object.putOpt("communityFacebook", communityFacebook);
        object.putOpt("communityINS", communityIns);
        object.putOpt("communityTwitter", communityTwitter);
        object.putOpt("ipAddress", ipAddress);
        object.putOpt("googleProductID", googleProductId);
        object.putOpt("googleWebClientId", googleWebClientId);
        object.putOpt("googleStoreScore", googleStoreScore);
        object.putOpt("shushuState", shushuState);

        if (versionInfo != null) {
            JSONObject versionObject = new JSONObject();
            versionObject.putOpt("versionCode", versionInfo.versionCode);
            versionObject.putOpt("versionName", versionInfo.versionName);
            versionObject.putOpt("url", versionInfo.url);
            versionObject.putOpt("forceUpdate", versionInfo.forceUpdate);
            object.putOpt("version", versionObject);
        }

        if (gameFunctionSwitch != null) {
            object.putOpt("gameFunctionSwitch", gameFunctionSwitch);
        }

        return object;
    }

    public void setSessionState(int sessionState) {
        this.sessionState = sessionState;
    }

    public int getSessionState(){
        return sessionState;
    }

    /**
     * Built on the first call and cached. Later calls return the same instance, so changes made
     * through its setters persist, and later changes to the community fields are not picked up.
     */
    public SocialLinks getSocialLinks() {
        if (socialLinks == null) {
            socialLinks = new SocialLinks();
            socialLinks.setLine(communityLine);
            socialLinks.setDiscord(communityDiscord);
            socialLinks.setFacebook(communityFacebook);
            socialLinks.setInstagram(communityIns);
            socialLinks.setTwitter(communityTwitter);
        }
        return socialLinks;
    }

    public String getCustomerServiceBaseUrl() {
        return customerServiceBaseUrl;
    }

    public String getCustomerServiceJumpUrl() {
        return customerServiceJumpUrl;
    }

    public int getEmailLoginState() {
        return emailLoginState;
    }

    public String getGoogleWebClientId() {
        return googleWebClientId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public int getLoginState() {
        return loginState;
    }

    public int getPayState() {
        return payState;
    }

    public String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public int getProtocolState() {
        return protocolState;
    }

    public int getShushuState() {
        return shushuState;
    }

    public List<String> getSocialBindTypes() {
        return socialBindTypes;
    }

    public int getSocialLoginState() {
        return socialLoginState;
    }

    public List<String> getSocialLoginTypes() {
        return socialLoginTypes;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public int getVisitorMode() {
        return visitorMode;
    }

    /** Switches of game functions ("gameFunctionSwitch"); null when the server sent none. */
    public FeatureSwitches getFeatureSwitches() {
        // Each call wraps the same stored JSON object in a new FeatureSwitches.
        return gameFunctionSwitch == null ? null : new FeatureSwitches(gameFunctionSwitch);
    }

    public static final class FeatureSwitches {
        private final JSONObject switches;

        FeatureSwitches(JSONObject switches) {
            this.switches = switches;
        }

        /**
         * True for a numeric 1 or a boolean true under "community". A missing key, 0 or another
         * number such as 2 gives false.
         */
        public boolean isCommunityEnabled() {
            return switches.optInt("community") == 1 || switches.optBoolean("community");
        }
    }

    /** Version metadata. */
    public static final class VersionInfo {
        private String url;
        private int versionCode;
        private String versionName;
        private int forceUpdate;

        public String getUrl() {
            return url;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        /**
         * Only the exact value 1 means a forced update; 0, 2 or any other value does not.
         */
        public boolean isForceUpdate() {
            return forceUpdate == 1;
        }
    }

    /** Social community links. */
    public static final class SocialLinks {
        private String line;
        private String discord;
        private String facebook;
        private String instagram;
        private String twitter;

        public String getDiscord() {
            return discord;
        }

        /**
         * The platform must be one of the five lower-case names. Any other value, including "Line"
         * in another case, throws IllegalStateException. A null platform makes the String switch
         * throw NullPointerException.
         */
        public String getLinkByPlatform(String platform) {
            switch (platform) {
                case "line":
                    return line;
                case "discord":
                    return discord;
                case "facebook":
                    // Only the Facebook link is passed through AppUtils.buildFacebookUrl, using
                    // the Application from SdkBootstrap. The other links are returned as stored.
                    Application app = SdkBootstrap.getApplication();
                    return AppUtils.buildFacebookUrl(app, facebook);
                case "instagram":
                    return instagram;
                case "twitter":
                    return twitter;
            }
            throw new IllegalStateException("Unexpected value: " + platform);
        }

        public String getFacebook() {
            return facebook;
        }

        public void setDiscord(String discord) {
            this.discord = discord;
        }

        public String getInstagram() {
            return instagram;
        }

        public void setFacebook(String facebook) {
            this.facebook = facebook;
        }

        public String getLine() {
            return line;
        }

        public void setInstagram(String instagram) {
            this.instagram = instagram;
        }

        public String getTwitter() {
            return twitter;
        }

        public void setLine(String line) {
            this.line = line;
        }

        public void setTwitter(String twitter) {
            this.twitter = twitter;
        }

        /**
         * True when at least one link is non-null and non-empty. A missing config key arrives as
         * "" from optString and so counts as no link.
         */
        public boolean hasAnyLink() {
            return (!TextUtils.isEmpty(line)
                    || !TextUtils.isEmpty(discord)
                    || !TextUtils.isEmpty(facebook)
                    || !TextUtils.isEmpty(instagram)
                    || !TextUtils.isEmpty(twitter));
        }
    }
}
