/*
 * A mutable holder for what the SDK needs at setup. It carries the API configuration, a key store,
 * a credentials store, a configurations proxy, the Android context, per-sound resource numbers, a
 * version name, a sender id and three tick listeners. Nothing has a default value and nothing is
 * validated, so each getter returns null until its setter has been called. The caller fills it
 * through the setters and then hands it over as one object.
 */
package com.belravan.client.sdk.dataobjects;

import android.content.Context;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.internal.CredentialsStore;

import java.security.KeyStore;
import java.util.Map;

public class SdkConfigurationData {

    private ApiConfiguration apiConfiguration;
    private KeyStore keyStore;
    private CredentialsStore credentialsStore;
    private IConfigurationsProxy configurationsProxy;
    private Context context;
    /**
     * Maps each media sound type to an Integer that this class never reads. The map is stored by
     * reference, so later changes made by the caller remain visible here.
     */
    private Map<ISdkProxy.MediaSoundType, Integer> mediaSounds;
    private Map<String, Object> picturesCacheFormats;
    private String versionName;
    private String senderId;

    /**
     * The three listeners are only stored. This class never calls onTick, so whichever code runs
     * the matching countdown decides when and how often ticks arrive.
     */
    private RemainingTimeListener temporaryDisconnectRemainingTimeListener;
    private RemainingTimeListener connectionDelayRemainingTimeListener;
    private RemainingTimeListener connectedTimeCounterListener;

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public ApiConfiguration getApiConfiguration() {
        return apiConfiguration;
    }

    public void setApiConfiguration(ApiConfiguration apiConfiguration) {
        this.apiConfiguration = apiConfiguration;
    }

    public CredentialsStore getCredentialsStore() {
        return credentialsStore;
    }

    public void setCredentialsStore(CredentialsStore credentialsStore) {
        this.credentialsStore = credentialsStore;
    }

    public IConfigurationsProxy getConfigurationsProxy() {
        return configurationsProxy;
    }

    public void setConfigurationsProxy(IConfigurationsProxy configurationsProxy) {
        this.configurationsProxy = configurationsProxy;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(
            Context context) {
        this.context = context;
    }

    public Map<ISdkProxy.MediaSoundType, Integer> getMediaSounds() {
        return mediaSounds;
    }

    public void setMediaSounds(Map<ISdkProxy.MediaSoundType, Integer> mediaSounds) {
        this.mediaSounds = mediaSounds;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public RemainingTimeListener getTemporaryDisconnectRemainingTimeListener() {
        return temporaryDisconnectRemainingTimeListener;
    }

    public void setTemporaryDisconnectRemainingTimeListener(RemainingTimeListener temporaryDisconnectRemainingTimeListener) {
        this.temporaryDisconnectRemainingTimeListener = temporaryDisconnectRemainingTimeListener;
    }

    public RemainingTimeListener getConnectionDelayRemainingTimeListener() {
        return connectionDelayRemainingTimeListener;
    }

    public void setConnectionDelayRemainingTimeListener(RemainingTimeListener connectionDelayRemainingTimeListener) {
        this.connectionDelayRemainingTimeListener = connectionDelayRemainingTimeListener;
    }

    public RemainingTimeListener getConnectedTimeCounterListener() {
        return connectedTimeCounterListener;
    }

    public void setConnectedTimeCounterListener(RemainingTimeListener connectedTimeCounterListener) {
        this.connectedTimeCounterListener = connectedTimeCounterListener;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * A single-method callback, so it can be given as a lambda. The unit of remainingTime is set
     * by whatever code calls onTick.
     */
    public interface RemainingTimeListener {
        void onTick(long remainingTime);
    }
}
