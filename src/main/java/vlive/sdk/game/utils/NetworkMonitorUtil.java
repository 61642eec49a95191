/*
 * Tracks whether the device has validated internet access, through a default network callback that
 * updates one flag. register checks the active network once and then subscribes; unRegister
 * unsubscribes and resets. ActivityRetriever calls unRegister when the base activity is destroyed.
 * getEnableNetwork returns the last known value, without querying the system.
 */
package vlive.sdk.game.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

public class NetworkMonitorUtil {

    private static NetworkMonitorUtil instance;
    /**
     * Captured once when the singleton is first built, so getInstance must first run after
     * ActivityRetriever.initActivity; otherwise it stays null and every method returns early or
     * false.
     */
    private final Application application = ActivityRetriever.getInstance().getApplication();
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Volatile because the callback writes it on a system thread while other threads read it; it
     * starts as true until a check runs.
     */
    private volatile boolean isEnableNetwork = true;
    private boolean isRegistered = false;
    private NetworkMonitorUtil() {

    }

    public static NetworkMonitorUtil getInstance() {
        if (instance == null) {
            instance = new NetworkMonitorUtil();
        }
        return instance;
    }

    public void register() {
        // Repeated calls do nothing while a callback is registered.
        if (isRegistered || application == null){
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                isEnableNetwork = false;
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // Internet capability alone is not enough; the network must also be validated.
                isEnableNetwork = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        };

        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null){
            return;
        }
        // Seeds the flag from the current network, so it is correct before the first callback
        // fires.
        isNetworkAvailable();

        try {
            manager.registerDefaultNetworkCallback(networkCallback);
            isRegistered = true;
        } catch (Exception e) {
            // On failure the state is reset, so a later register call can try again.
            networkCallback = null;
            isRegistered = false;
            e.printStackTrace();
        }
    }

    public void unRegister() {
        if (networkCallback == null || application == null) {
            return;
        }

        try {
            ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                manager.unregisterNetworkCallback(networkCallback);
            }
            // State is cleared on both success and failure, so register works again afterwards.
            networkCallback = null;
            isRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
            networkCallback = null;
            isRegistered = false;
        }
    }

    public boolean isNetworkAvailable() {
        if (application == null) return false;

        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = network != null ? cm.getNetworkCapabilities(network) : null;

        boolean isAvailable = capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        // Each explicit check also overwrites the flag kept up by the callback.
        isEnableNetwork = isAvailable;
        return isAvailable;
    }
    public boolean getEnableNetwork(){
        return isEnableNetwork;
    }
}
