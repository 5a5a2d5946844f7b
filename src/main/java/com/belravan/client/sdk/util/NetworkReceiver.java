/*
 * Receives connectivity broadcasts, works out whether cellular or Wi-Fi switched on or off, and
 * reports this to a weakly held listener through two callbacks. onReceive combines the intent
 * extras with ConnectivityManager queries, and falls back between Network handles and NetworkInfo
 * depending on the API level. The noConnectivity field carries the previous EXTRA_NO_CONNECTIVITY
 * value from one broadcast to the next so that connectivity being lost or regained can be
 * detected. onNetworkChanges fires only when at least one interface change was found.
 * onActiveNetworkChanged fires when the broadcast concerns the active network, when it cannot be
 * compared, or when connectivity flipped.
 */
package com.belravan.client.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import co.pridania.budrtcclient.BudRTCClient;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Network conditions handler, used to check for connectivity / network changes.
 */

public class NetworkReceiver extends BroadcastReceiver {

    public interface OnNetworkChangedListener {
        /**
         * Method that will be called when network changes occur
         *
         * @param networkChanges map containing network type as the key
         *                       and {@link BudRTCClient.BudRTCNetworkInterfaceChange} as the value.
         * @param noActiveNetwork true if there are no networks available anymore (or we switched all networks off), false otherwise.
         */
        void onNetworkChanges(Map<BudRTCClient.BudRTCNetworkInterface, BudRTCClient.BudRTCNetworkInterfaceChange> networkChanges, boolean noActiveNetwork);

        /**
         * Method that will be called when active network changes.
         *
         * @param hasNetwork true if the active network is connected, false otherwise
         */
        void onActiveNetworkChanged(boolean hasNetwork);
    }

    private static Logger sLogger = new Logger(Logger.getLogTag(NetworkReceiver.class));

    /**
     * Held weakly so the receiver does not keep the listener alive; once it is collected, both
     * callbacks are silently skipped.
     */
    private WeakReference<OnNetworkChangedListener> networkChangedListener;
    /**
     * Last seen EXTRA_NO_CONNECTIVITY value; it starts false, so the first broadcast carrying true
     * counts as an on-to-off transition.
     */
    private boolean noConnectivity = false;

    public NetworkReceiver(OnNetworkChangedListener listener) {
        networkChangedListener = new WeakReference<>(listener);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        final ConnectivityManager conn =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Defaults to false when the broadcast does not carry the extra.
        boolean isNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        sLogger.d("isNoConnectivity = " + isNoConnectivity);

        // Keep track if ConnectivityManager.EXTRA_NO_CONNECTIVITY returned to false after being true already.
        boolean detectedOffToOnConnectivityChange = noConnectivity != isNoConnectivity && !isNoConnectivity;
        sLogger.d("detectedNoConnectivityChange = " + detectedOffToOnConnectivityChange);

        Map<BudRTCClient.BudRTCNetworkInterface, BudRTCClient.BudRTCNetworkInterfaceChange> networkChanges = new HashMap<>();

        // Only on the transition into no connectivity are both interfaces marked off; the
        // per-interface step below may later overwrite one of these entries.
        if (noConnectivity != isNoConnectivity && isNoConnectivity) {
            sLogger.d("no connectivity - add all networks switches off");

            networkChanges.put(BudRTCClient.BudRTCNetworkInterface.WIFI, BudRTCClient.BudRTCNetworkInterfaceChange.SWITCH_OFF);
            networkChanges.put(BudRTCClient.BudRTCNetworkInterface.CELLULAR, BudRTCClient.BudRTCNetworkInterfaceChange.SWITCH_OFF);
        }

        // Must be stored after both transition checks above, since they compare against the
        // previous broadcast's value.
        noConnectivity = isNoConnectivity;

        Network activeNetwork = null;
        // getActiveNetwork needs API 23; below that activeNetwork stays null and the later checks
        // rely on activeNetworkInfo alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activeNetwork = conn.getActiveNetwork();
            sLogger.d("activeNetwork = " + activeNetwork);
        }

        NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();
        // Fallback for when getActiveNetworkInfo returns null although an active Network handle
        // exists.
        if (activeNetwork != null && activeNetworkInfo == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activeNetworkInfo = conn.getNetworkInfo(activeNetwork);
        }
        sLogger.d("activeNetworkInfo = " + activeNetworkInfo);

        // -1 means the type is unknown; it is filled from networkInfo further down if the extra is
        // missing.
        int networkType = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            networkType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
            sLogger.d("networkType at 1 = " + networkType);
        }

        Network network = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            network = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK);
            sLogger.d("network value at 1 = " + network);

            // The network request is only logged and takes no part in any decision.
            NetworkRequest networkRequest = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_REQUEST);
            sLogger.d("networkRequest = " + networkRequest);
        }

        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        sLogger.d("networkInfo at 1 = " + networkInfo);//can return null

        // Fills whichever half is missing: a NetworkInfo without a Network is matched against all
        // networks, and a Network without a NetworkInfo is queried directly.
        if (networkInfo != null) {
            if (network == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Network[] allNetworks = conn.getAllNetworks();
                sLogger.d("-getAllNetworks: " + Arrays.toString(allNetworks));
                // The first network whose info matches wins, so if two networks share state, type
                // and subtype, the earlier one in getAllNetworks is taken.
                for (Network mNetwork : allNetworks) {
                    NetworkInfo info = conn.getNetworkInfo(mNetwork);
                    if (info != null) {
                        if (isNetworkInfosSame(info, networkInfo)) {
                            network = mNetwork;
                            sLogger.d("network value at 2 = " + network);
                            break;
                        }
                    }
                }
            }
        } else {

            if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                networkInfo = conn.getNetworkInfo(network);
                sLogger.d("networkInfo at 2 = " + networkInfo);
            }

        }

        if (networkType == -1 && networkInfo != null) {
            networkType = networkInfo.getType();
            sLogger.d("networkType at 2 = " + networkType);
        }

        // Only mobile and Wi-Fi types add entries. A CONNECTING state is neither connected nor
        // disconnected, so it adds nothing.
        if (networkInfo != null) {
            if (isNetworkTypeMobile(networkInfo)) {
                sLogger.d("network cellular change detected with info = " + networkInfo);

                if (isNetworkConnected(networkInfo)) {
                    networkChanges.put(BudRTCClient.BudRTCNetworkInterface.CELLULAR, BudRTCClient.BudRTCNetworkInterfaceChange.SWITCH_ON);
                } else if (isNetworkDisconnected(networkInfo)) {
                    networkChanges.put(BudRTCClient.BudRTCNetworkInterface.CELLULAR, BudRTCClient.BudRTCNetworkInterfaceChange.SWITCH_OFF);
                }

            } else if (isNetworkTypeWifi(networkInfo)) {
                sLogger.d("network wifi change detected with info = " + networkInfo);

                if (isNetworkConnected(networkInfo)) {
                    networkChanges.put(BudRTCClient.BudRTCNetworkInterface.WIFI, BudRTCClient.BudRTCNetworkInterfaceChange.SWITCH_ON);
                } else if (isNetworkDisconnected(networkInfo)) {
                    networkChanges.put(BudRTCClient.BudRTCNetworkInterface.WIFI, BudRTCClient.BudRTCNetworkInterfaceChange.SWITCH_OFF);
                }

            }
        }

        // notify listener of changes
        if (!networkChanges.isEmpty()) {

            // True when the broadcast reports no connectivity or when neither an active Network
            // nor its info could be found.
            boolean noActiveNetwork = isNoConnectivity || (activeNetwork == null && activeNetworkInfo == null);
            // True only if each interface is either reported SWITCH_OFF or is absent while no
            // network is active. Example: {WIFI: SWITCH_OFF} with no active network gives true,
            // but the same map with cellular still active gives false.
            boolean onToOffNetworkChange = ( ( !networkChanges.containsKey(BudRTCClient.BudRTCNetworkInterface.WIFI)
                    && noActiveNetwork )
                    || ( networkChanges.get(BudRTCClient.BudRTCNetworkInterface.WIFI)
                            == BudRTCClient.BudRTCNetworkInterfaceChange.SWITCH_OFF) )
                    && ( ( !networkChanges.containsKey(BudRTCClient.BudRTCNetworkInterface.CELLULAR)
                            && noActiveNetwork )
                            || ( networkChanges.get(BudRTCClient.BudRTCNetworkInterface.CELLULAR)
                            == BudRTCClient.BudRTCNetworkInterfaceChange.SWITCH_OFF) );

            sLogger.d("some changes took place with onToOffNetworkChange = " + onToOffNetworkChange);

            if (networkChangedListener != null && networkChangedListener.get() != null) {
                networkChangedListener.get().onNetworkChanges(networkChanges, onToOffNetworkChange);
            }
        }

        // Stays true when no active network is known, since there is then nothing to compare the
        // broadcast against.
        boolean shouldRespondToNetworkChange = true;

        if (activeNetwork != null || activeNetworkInfo != null) {

            // With both handles available, the broadcast counts only if it is about the active
            // Network and its info matches the active info.
            if (network != null
                    && activeNetwork != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shouldRespondToNetworkChange = network.equals(activeNetwork);
                if (shouldRespondToNetworkChange) {
                    shouldRespondToNetworkChange = isNetworkInfosSame(activeNetworkInfo, networkInfo);
                }
                sLogger.d("networks are equal with shouldRespondToNetworkChange = " + shouldRespondToNetworkChange);
            } else if (activeNetworkInfo != null) {
                if (networkInfo != null) {
                    shouldRespondToNetworkChange = isNetworkInfosSame(activeNetworkInfo, networkInfo);
                } else {
                    // Without any NetworkInfo only the type is compared; a networkType still at -1
                    // never matches.
                    shouldRespondToNetworkChange = (networkType == activeNetworkInfo.getType());
                }

                sLogger.d("networkInfos are equal = " + shouldRespondToNetworkChange);
            } else {
                sLogger.d("activeNetworkInfo is null (we cant check active network) -> shouldRespondToNetworkChange stays true");
            }

        }

        // Losing or regaining connectivity is always reported, even when the broadcast named a
        // network other than the active one.
        if (!shouldRespondToNetworkChange
                && (isNoConnectivity || detectedOffToOnConnectivityChange)) {
            sLogger.d("shouldRespondToNetworkChange set to true because of isNoConnectivity= "
                                   + isNoConnectivity
                                   + " or detectedNoConnectivityChange = "
                                   + detectedOffToOnConnectivityChange);
            shouldRespondToNetworkChange = true;
        }
        sLogger.d("shouldRespondToNetworkChange= " + shouldRespondToNetworkChange);

        if (shouldRespondToNetworkChange) {
            // Based solely on the active network's info, not on the network named in the
            // broadcast.
            boolean hasActiveNetwork = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            if (networkChangedListener != null && networkChangedListener.get() != null) {
                networkChangedListener.get().onActiveNetworkChanged(hasActiveNetwork);
            }
        }

    }

    /**
     * Both must be non-null; type matches by constant or by name, and state and subtype must be
     * equal. Example: a connected Wi-Fi info against a disconnected Wi-Fi info gives false.
     */
    private static boolean isNetworkInfosSame(NetworkInfo info1, NetworkInfo info2) {
        return info1 != null
                && info2 != null
                && info1.getState() == info2.getState()
                && (info1.getType() == info2.getType() || info1.getTypeName().equals(info2.getTypeName()))
                && info1.getSubtype() == info2.getSubtype();
    }

    /**
     * Matches either by the type constant or by the type name string.
     */
    public static boolean isNetworkTypeMobile(NetworkInfo networkInfo) {
        return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                || networkInfo.getTypeName().equals("MOBILE");
    }

    public static boolean isNetworkTypeWifi(NetworkInfo networkInfo) {
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                || networkInfo.getTypeName().equals("WIFI");
    }


    private static boolean isNetworkConnected(NetworkInfo networkInfo) {
        return networkInfo.isConnected();
    }

    /**
     * Connecting counts as not disconnected, so a connecting network yields neither SWITCH_ON nor
     * SWITCH_OFF.
     */
    private static boolean isNetworkDisconnected(NetworkInfo networkInfo) {
        return !networkInfo.isConnectedOrConnecting();
    }
}
