package com.sf.sdk.data;

import java.util.List;

/**
 * What the ad SDK reports at initialization: the user's country, test mode and consent geography.
 */
public class ConsentData {
    public enum ConsentGeography { UNKNOWN, GDPR, OTHER }

    private String countryCode;
    private boolean testModeEnabled;
    private List<String> enabledAmazonAdUnitIds;
    private ConsentGeography consentFlowUserGeography;

    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public boolean isTestModeEnabled() { return testModeEnabled; }
    public void setTestModeEnabled(boolean testModeEnabled) { this.testModeEnabled = testModeEnabled; }
    public List<String> getEnabledAmazonAdUnitIds() { return enabledAmazonAdUnitIds; }
    public void setEnabledAmazonAdUnitIds(List<String> ids) { this.enabledAmazonAdUnitIds = ids; }
    public ConsentGeography getConsentFlowUserGeography() { return consentFlowUserGeography; }
    public void setConsentFlowUserGeography(ConsentGeography geography) { this.consentFlowUserGeography = geography; }
}
