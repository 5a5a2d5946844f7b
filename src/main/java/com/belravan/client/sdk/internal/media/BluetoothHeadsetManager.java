/*
 * Asks Android for the Bluetooth headset profile proxy and, when the callback delivers it, stores
 * it and passes it to every registered listener. The stored proxy is the shared state: the service
 * callbacks set and clear it, and disconnectProxy clears it. Because the proxy arrives
 * asynchronously, getBluetoothDevice and isBluetoothHeadsetAvailable return null or false until
 * connectProxy has been called and the callback has run. Audio routing works through AudioManager
 * SCO calls alone, whether or not the proxy is held.
 */
package com.belravan.client.sdk.internal.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.belravan.client.sdk.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connects to the Bluetooth headset profile and routes call audio to a connected headset over
 * SCO. Listeners hear when the profile proxy connects or disconnects.
 */
public class BluetoothHeadsetManager {

    public interface onBluetoothHeadSetListener {
        void disconnectedToProxy();

        void connectedToProxy(BluetoothHeadset aBluetoothHeadset);
    }

    private final Logger logger = new Logger(this);
    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    private final AudioManager audioManager;
    /**
     * Iteration works on a snapshot, so adding a listener while a callback is notifying does not
     * throw ConcurrentModificationException.
     */
    private final List<onBluetoothHeadSetListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null before the proxy connects and after disconnect, which makes getBluetoothDevice return
     * null and lets connectProxy ask again.
     */
    private BluetoothHeadset bluetoothHeadset;

    private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // Callbacks for any profile other than HEADSET are ignored.
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = (BluetoothHeadset) proxy;
                for (onBluetoothHeadSetListener listener : listeners) {
                    listener.connectedToProxy(bluetoothHeadset);
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = null;
                for (onBluetoothHeadSetListener listener : listeners) {
                    listener.disconnectedToProxy();
                }
            }
        }
    };

    public BluetoothHeadsetManager(Context context) {
        this.context = context;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void addListener(onBluetoothHeadSetListener listener) {
        // The contains check stops the same listener from being notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean hasEnableBluetooth() {
        // getDefaultAdapter returns null on devices without Bluetooth, so a missing adapter counts
        // as not enabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Asks for the headset profile proxy; connectedToProxy follows when it is ready.
     */
    public void connectProxy() {
        // No request is made while a proxy is held, so repeated calls do not open a second proxy.
        if (hasEnableBluetooth() && bluetoothHeadset == null) {
            // A false result means the request was not started, so no connectedToProxy callback
            // will follow.
            if (!bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.HEADSET)) {
                logger.w("-headset profile proxy not available-");
            }
        }
    }

    public void disconnectProxy() {
        if (bluetoothAdapter != null && bluetoothHeadset != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
        }
        // Cleared even when no close was possible, so a later connectProxy requests a fresh proxy;
        // listeners are not notified here.
        bluetoothHeadset = null;
    }

    public BluetoothDevice getBluetoothDevice() {
        if (bluetoothHeadset == null) {
            return null;
        }
        List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
        // Only the first connected device is used; an empty list yields null.
        return devices.isEmpty() ? null : devices.get(0);
    }

    public boolean isBluetoothHeadsetAvailable() {
        return hasEnableBluetooth() && getBluetoothDevice() != null;
    }

    public boolean isUsingBluetoothAudioRoute() {
        return audioManager.isBluetoothScoOn();
    }

    public void routeAudioToBluetooth() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }

    public void disableBluetoothSCO() {
        // Does nothing unless SCO is on, so it can be called when audio was never routed to
        // Bluetooth.
        if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }
}
