/*
 * Tracks device connectivity in a lazily created singleton and passes changes on to listeners. The
 * constructor takes the application context from SdkBootstrap and snapshots the network type and
 * the connected flag, so the application must be available before the first getInstance call.
 * After register(), platform callbacks (or a broadcast receiver on old releases) call
 * updateNetworkState. That method re-queries or forces an offline state, logs it, and posts
 * listener notification to the main thread. The getters return the last snapshot, which changes
 * only on those events.
 */
package h.a.a.config;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import h.a.a.app.SdkBootstrap;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {

    /**
     * The holder class delays construction until getInstance first runs. JVM class initialization
     * then makes the constructor run once, even if several threads make the first call at the same
     * time.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean available, String networkType);
    }

    /**
     * Set only below Lollipop, where connectivity changes arrive as broadcasts.
     */
    private ConnectivityReceiver receiver;

    // API 21 新增的回调类
    // API 24 添加监听默认网络接口
    private ConnectivityCallback networkCallback;

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final List<NetworkListener> listeners = new ArrayList<>();
    /**
     * Written from connectivity callbacks and read from any thread through the getters.
     */
    private volatile String networkType;
    private volatile boolean connected;
    private boolean registered;
    private NetworkMonitor() {
        context = SdkBootstrap.getApplication();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkType = resolveNetworkType(connectivityManager);
        connected = isNetworkConnected(connectivityManager);
    }

    public static NetworkMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Classifies the active network as NONE, VPN, WIFI, a cellular generation, or UNKNOWN(...). On
     * Marshmallow and later the capability check runs first, and VPN is tested before Wi-Fi, so
     * Wi-Fi with a VPN up reports VPN. Cellular transports fall through to the legacy NetworkInfo
     * subtype switch. For example, an LTE link on a recent device has neither transport, reaches
     * the switch with subtype LTE, and returns 4G.
     */
    private static String resolveNetworkType(ConnectivityManager connectivityManager) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                if (network == null) {
                    return "NONE";
                }
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                if (nc == null) {
                    return "NONE";
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return "VPN";
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                    return "WIFI";
                }
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case 19:    // TelephonyManager.NETWORK_TYPE_LTE_CA
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    // Subtype codes the switch does not list fall back to a case-insensitive name
                    // comparison, so "wcdma" still maps to 3G. Any other name is embedded in the
                    // UNKNOWN result.
                    String subtypeName = info.getSubtypeName();
                    if ("TD-SCDMA".equalsIgnoreCase(subtypeName)) {
                        return "3G";
                    } else if ("WCDMA".equalsIgnoreCase(subtypeName)) {
                        return "3G";
                    } else if ("CDMA2000".equalsIgnoreCase(subtypeName)) {
                        return "3G";
                    } else {
                        return "UNKNOWN(" + subtypeName + ")";
                    }
            }
        } catch (Exception e) {
            // If any query throws, the result is UNKNOWN with the exception message, which reads
            // UNKNOWN(null) when the message is null.
            return "UNKNOWN(" + e.getMessage() + ")";
        }
    }

    /**
     * On loss of the default network the state is forced offline without re-querying; the next
     * onAvailable re-reads it. Listeners are notified in both cases.
     */
    private void updateNetworkState(boolean register) {
        if (register) {
            networkType = resolveNetworkType(connectivityManager);
            connected = isNetworkConnected(connectivityManager);
        } else {
            networkType = "NONE";
            connected = false;
        }
        if (connected) {
            SdkLogger.info("SFSDK", "The network is available, network type is " + networkType + ".");
        } else {
            SdkLogger.error("SFSDK", "The network is unavailable.");
        }
        // Listeners are notified even when nothing changed; for example, onAvailable for a second
        // network re-reports the same state.
        notifyListeners();
    }

    /**
     * On Marshmallow and later this checks only the INTERNET capability, which a network can
     * declare before it is validated. Older releases require the active NetworkInfo to be both
     * connected and available.
     */
    private static boolean isNetworkConnected(ConnectivityManager connectivityManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
            if (nc == null) {
                return false;
            }
            return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            return info.isConnected() && info.isAvailable();
        }
    }

    public static boolean isCleartextAllowed() {
        // Before Marshmallow no NetworkSecurityPolicy query is made, and cleartext is reported as
        // permitted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
        }
        return true;
    }

    private void notifyListeners() {
        // The post is skipped when there are no listeners. The posted runnable reads connected and
        // networkType when it runs, so it reports the values current at that moment.
        if (listeners.isEmpty()) {
            return;
        }
        ExecutorUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NetworkListener listener : listeners) {
                    listener.onNetworkChanged(connected, networkType);
                }
            }
        });
    }

    public void addListener(NetworkListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            // A new listener is called at once, on the caller's thread, with the current snapshot.
            // Adding an equal listener again neither stores it nor calls it.
            listener.onNetworkChanged(connected, networkType);
        }
    }

    public String getNetworkType() {
        return networkType;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Does nothing after the first call because of the registered flag. It uses the
     * default-network callback on Nougat and later, a match-all network request on Lollipop and
     * Marshmallow, and the CONNECTIVITY_ACTION broadcast below those.
     */
    public void register() {
        if (registered) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback = new ConnectivityCallback();
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = new ConnectivityCallback();
            // With this request, callbacks can fire for any matching network, not only the active
            // default one, so onLost re-reads the state there.
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
        } else {
            receiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    private static class ConnectivityCallback
            extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            // Any network becoming available triggers a full re-query; the network argument itself
            // is not inspected.
            getInstance().updateNetworkState(true);
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            // Below API 24 the lost network may be another than the default one.
            getInstance().updateNetworkState(Build.VERSION.SDK_INT < Build.VERSION_CODES.N);
        }
    }

    private static class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action are ignored. Connectivity broadcasts trigger a full
            // re-query.
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            getInstance().updateNetworkState(true);
        }
    }

}
