// Stand-in for AppsFlyer's ad revenue connector: keeps the revenue events it is given, readable by a run.
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerAdRevenue {
    /** One logged revenue. */
    public static final class Revenue {
        public final String monetizationNetwork;
        public final MediationNetwork mediationNetwork;
        public final Currency currency;
        public final Double amount;
        public final Map<String, String> params;
        Revenue(String n, MediationNetwork m, Currency c, Double a, Map<String, String> p) { monetizationNetwork = n; mediationNetwork = m; currency = c; amount = a; params = p; }
        @Override public String toString() { return monetizationNetwork + "/" + mediationNetwork + " " + amount + " " + currency + " " + params; }
    }

    private static AppsFlyerAdRevenue instance;
    private static final List<Revenue> revenues = new ArrayList<>();

    private final Application application;

    private AppsFlyerAdRevenue(Application application) { this.application = application; }

    public static class Builder {
        private final Application application;
        public Builder(Application application) { this.application = application; }
        public AppsFlyerAdRevenue build() { return new AppsFlyerAdRevenue(application); }
    }

    public static synchronized void initialize(AppsFlyerAdRevenue adRevenue) { instance = adRevenue; }

    public static synchronized void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork, Currency currency,
                                                 Double revenue, Map<String, String> params) {
        if (instance == null) {
            Log.w("AppsFlyerAdRevenue", "logAdRevenue before initialize: dropped");
            return;
        }
        // Unlike the real connector, which reports each ad revenue event to AppsFlyer, this stub
        // sends nothing. It copies each event into a static in-process list that lasts for the
        // whole process, whichever instance was initialized.
        revenues.add(new Revenue(monetizationNetwork, mediationNetwork, currency, revenue,
                params == null ? new HashMap<String, String>() : new HashMap<>(params)));
    }

    /** For a run: what was given. */
    public static synchronized List<Revenue> getLoggedRevenues() { return new ArrayList<>(revenues); }
}
