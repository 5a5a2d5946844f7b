/*
 * Answers microphone and speaker queries from the proxy registered as "SdkProxy" in the PureMVC
 * facade, and reports true for both while that proxy is not registered. It keeps no state of its
 * own and init does nothing, so it can be queried at any time.
 */
package co.pridania.thebudapp.manager;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

/**
 * Manages '_current_' global application state
 */
public class StateManager implements AppManagerInitializer {
    private static final boolean IS_SPEAKER_ENABLED_DEFAULT = true;
    private static final boolean IS_MIC_ENABLED_DEFAULT = true;

    public StateManager() {
        // Empty constructor
    }

    @Override
    public void init(BaseApp context) {
    }

    public boolean isMicEnabled() {
        // The proxy is looked up on every call, so answers change from the default to live values
        // as soon as the proxy is registered.
        if (Utils.getFacade().hasProxy("SdkProxy")) {
            return isMicEnabledInSdkProxy();
        } else
            return IS_MIC_ENABLED_DEFAULT;
    }

    public boolean isSpeakerEnabled() {
        if (Utils.getFacade().hasProxy("SdkProxy")) {
            return isSpeakerEnabledInSdkProxy();
        } else
            return IS_SPEAKER_ENABLED_DEFAULT;
    }

    private boolean isMicEnabledInSdkProxy() {
        ISdkProxy sdkProxy = (ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy");
        return sdkProxy.isMicEnabled();
    }

    private boolean isSpeakerEnabledInSdkProxy() {
        ISdkProxy sdkProxy = (ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy");
        return sdkProxy.getIsSpeakerModeEnabled();
    }
}
