package co.pridania.thebudapp.manager;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.SdkConfigurationData;
import com.belravan.client.sdk.internal.CredentialsStore;

import java.util.EnumMap;
import java.util.Map;

import org.puremvc.java.multicore.patterns.facade.Facade;

/**
 * Bridge between the application's resources and the SDK: builds the SDK configuration and owns
 * the ConfigurationsProxy. The application creates the single instance with init before the MVC
 * core starts.
 */
public class AppResources {

    private static AppResources sInstance;

    private final BaseApp mApp;

    private AppResources(BaseApp app) {
        mApp = app;
    }

    static void init(BaseApp app) {
        sInstance = new AppResources(app);
    }

    /**
     * @throws IllegalStateException before the application has called init
     */
    public static AppResources getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("AppResources is not initialised");
        }
        return sInstance;
    }

    /**
     * The backend addresses and the OAuth consumer come from res/values/config.xml. A run may
     * override each of them with a Java system property of the same meaning: bud.api.url,
     * bud.rtu.url, bud.balancer.url, bud.xmpp.host, bud.api.key and bud.api.secret.
     */
    public SdkConfigurationData createSdkConfigData() {
        ConfigurationsProxy configurationsProxy = getOrCreateConfigurationsProxy();

        ApiConfiguration apiConfiguration = new ApiConfiguration()
                .setBundleId(mApp.getPackageName())
                .setApplicationKey(setting("bud.api.key", R.string.api_application_key))
                .setApplicationSecret(setting("bud.api.secret", R.string.api_application_secret))
                .setApiBaseURLString(setting("bud.api.url", R.string.api_base_url))
                .setRtuBaseURLString(setting("bud.rtu.url", R.string.rtu_base_url))
                .setBalancerBaseURLString(setting("bud.balancer.url", R.string.balancer_base_url))
                .setXmppStreamHostName(setting("bud.xmpp.host", R.string.xmpp_stream_host));

        Map<ISdkProxy.MediaSoundType, Integer> mediaSounds = new EnumMap<>(ISdkProxy.MediaSoundType.class);
        mediaSounds.put(ISdkProxy.MediaSoundType.DOORBELL, R.raw.sonnette);
        // The SDK plays and stops the dial and waiting sounds of a call, so they must be registered too.
        mediaSounds.put(ISdkProxy.MediaSoundType.PHONE_DIAL, R.raw.sonnette);
        mediaSounds.put(ISdkProxy.MediaSoundType.WAITING_CALL, R.raw.sonnette);

        SdkConfigurationData data = new SdkConfigurationData();
        data.setApiConfiguration(apiConfiguration);
        data.setCredentialsStore(new CredentialsStore(mApp));
        data.setConfigurationsProxy(configurationsProxy);
        data.setContext(mApp);
        data.setMediaSounds(mediaSounds);
        // Sent as the bud-version header of every request.
        data.setVersionName(configurationsProxy.getAppVersion());
        data.setSenderId(mApp.getString(R.string.fcm_sender_id));
        // The SDK's timers tick into the groups mediator, which passes them on to the screens.
        data.setTemporaryDisconnectRemainingTimeListener(new SdkConfigurationData.RemainingTimeListener() {
            @Override
            public void onTick(long remainingTime) {
                Utils.getCoreGroupsMediator().onTempDisconnectTimerTick(remainingTime);
            }
        });
        data.setConnectedTimeCounterListener(new SdkConfigurationData.RemainingTimeListener() {
            @Override
            public void onTick(long remainingTime) {
                Utils.getCoreGroupsMediator().onConnectedTimeTimerTick(remainingTime);
            }
        });
        return data;
    }

    /**
     * Registers the proxy under "ConfigurationsProxy" on first use; later calls return that one.
     */
    public ConfigurationsProxy getOrCreateConfigurationsProxy() {
        Facade facade = Utils.getFacade();
        if (!facade.hasProxy("ConfigurationsProxy")) {
            facade.registerProxy(new ConfigurationsProxy(mApp));
        }
        return (ConfigurationsProxy) facade.retrieveProxy("ConfigurationsProxy");
    }

    private String setting(String property, int resId) {
        String value = System.getProperty(property);
        return value != null ? value : mApp.getString(resId);
    }
}
