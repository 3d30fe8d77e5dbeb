// Stand-in for AppsFlyer ad revenue's MediationNetwork: the mediation platform an ad came through.
package com.appsflyer.adrevenue.adnetworks.generic;

/**
 * Only one value here, unlike the SDK's enum, which lists many mediation networks.
 */
public enum MediationNetwork { applovinmax }
