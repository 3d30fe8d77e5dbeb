/*
 * Plain holder for the values the ad SDK reports at initialization. Each setter stores its
 * argument as given and each getter returns it, with no checks or conversion. Until set, the
 * country code, the id list and the geography are null and test mode is false.
 */
package com.sf.sdk.data;

import java.util.List;

/**
 * What the ad SDK reports at initialization: the user's country, test mode and consent geography.
 */
public class ConsentData {
    /**
     * A field that was never set holds null, not UNKNOWN, so callers must handle both.
     */
    public enum ConsentGeography { UNKNOWN, GDPR, OTHER }

    private String countryCode;
    private boolean testModeEnabled;
    /**
     * Kept by reference: the setter does not copy the list, so later changes to the caller's list
     * show through the getter.
     */
    private List<String> enabledAmazonAdUnitIds;
    private ConsentGeography consentFlowUserGeography;

    /**
     * Gets the country code
     *
     * @return the country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Sets country code.
     *
     * @param countryCode the country code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Is test mode enabled.
     *
     * @return whether test mode enabled
     */
    public boolean isTestModeEnabled() {
        return testModeEnabled;
    }

    /**
     * Sets test mode enabled.
     *
     * @param testModeEnabled the test mode enabled
     */
    public void setTestModeEnabled(boolean testModeEnabled) {
        this.testModeEnabled = testModeEnabled;
    }

    /**
     * Gets the enabled amazon ad unit ids
     *
     * @return the enabled amazon ad unit ids
     */
    public List<String> getEnabledAmazonAdUnitIds() {
        return enabledAmazonAdUnitIds;
    }

    /**
     * Sets enabled amazon ad unit ids.
     *
     * @param ids the enabled amazon ad unit ids
     */
    public void setEnabledAmazonAdUnitIds(List<String> ids) {
        this.enabledAmazonAdUnitIds = ids;
    }

    /**
     * Gets the consent flow user geography
     *
     * @return the consent flow user geography
     */
    public ConsentGeography getConsentFlowUserGeography() {
        return consentFlowUserGeography;
    }

    /**
     * Sets consent flow user geography.
     *
     * @param geography the consent flow user geography
     */
    public void setConsentFlowUserGeography(ConsentGeography geography) {
        this.consentFlowUserGeography = geography;
    }
}
