// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration (the ad network can't be reached here): built from the device locale and the settings.
package com.applovin.sdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography { UNKNOWN, GDPR, OTHER }

    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    private final String countryCode;
    private final boolean testMode;

    AppLovinSdkConfiguration(String countryCode, boolean testMode) {
        this.countryCode = countryCode == null ? "" : countryCode;
        this.testMode = testMode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isTestModeEnabled() {
        return testMode;
    }

    public List<String> getEnabledAmazonAdUnitIds() {
        return Collections.emptyList();
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        if (countryCode.isEmpty()) return ConsentFlowUserGeography.UNKNOWN;
        // Geography is looked up from the country code in a fixed list here, unlike the SDK, which
        // gets it from its servers.
        return GDPR_COUNTRIES.contains(countryCode.toUpperCase()) ? ConsentFlowUserGeography.GDPR : ConsentFlowUserGeography.OTHER;
    }
}
