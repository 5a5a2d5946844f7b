/*
 * Drives app startup as a PureMVC mediator: settings are loaded first, then the user is logged in
 * from stored data or the activation flow is started. Each step is begun by loadSettings or login,
 * which mark it as the single step in flight, and is finished by API notifications that
 * handleNotification routes to the success or failure handler for that step. Success records the
 * step as done and chains to the next one, while failure counts a retry, reports an initialization
 * error once the policy limit is passed, and reschedules the step 300 ms later. The in-flight
 * step, the done set and the retry count are shared state guarded by one reentrant lock, and calls
 * into other proxies are mostly posted to the main looper.
 */
package com.belravan.client.sdk.internal.modules;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.SettingsData;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.internal.ApiProxy;
import com.belravan.client.sdk.internal.MainDatabaseProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.UserNotificationsProxy;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.puremvc.java.multicore.interfaces.IFacade;
import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

public class InitialAppDataLoadModule extends Mediator{
    public static final String NAME = "InitialAppDataLoadModule";

    /**
     * Held weakly; every proxy getter below dereferences it and looks the proxy up by its
     * registered name on each call.
     */
    private WeakReference<IFacade> facadeWeakReference;

    private Logger logger = new Logger(this);

    /**
     * The one step awaiting a result, or null when idle; success and failure notifications for any
     * other step are ignored.
     */
    private AppInitializationStep stepInProcess;
    /**
     * Consecutive failures of the step in flight; compared against the retry policy limit to
     * decide when to report an error.
     */
    private int retriesCounter;


    /**
     * Guards stepInProcess, doneSteps and retriesCounter; reentrant, so logout() can call reset()
     * while already holding it.
     */
    private final Lock appDataStateLock = new ReentrantLock();
    /**
     * Steps that have completed; only LOAD_SETTINGS can survive reset().
     */
    private final EnumSet<AppInitializationStep> doneSteps = EnumSet.noneOf(AppInitializationStep.class);

    /**
     * LOGOUT is never added to doneSteps; it marks a state in which a settings success is still
     * accepted, so startLogin can restart the chain.
     */
    enum AppInitializationStep {
        LOAD_SETTINGS,
        LOGIN,
        LOGOUT;
        public static final EnumSet<AppInitializationStep> ALL_STEP_OPTS = EnumSet.allOf(AppInitializationStep.class);
    }
    
    /**
     * Follow-up work and retries are posted here so they run on the main looper after the lock has
     * been released.
     */
    protected final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());


    private SdkProxy getSdkProxy() {
        return ((SdkProxy) facadeWeakReference.get().retrieveProxy("SdkProxy"));
    }
    private ApiProxy getApiProxy() {
        return ((ApiProxy) facadeWeakReference.get().retrieveProxy("ApiProxy"));
    }
    private MainDatabaseProxy getDBProxy() {
        return  ((MainDatabaseProxy) facadeWeakReference.get().retrieveProxy("MainDatabaseProxy"));
    }

    private UserNotificationsProxy getUserNotificationsProxy() {
        return  ((UserNotificationsProxy) facadeWeakReference.get().retrieveProxy("UserNotificationsProxy"));
    }
    private void markTaskAsStartedIfNot() {
    }

    /**
     * Limit read from the network retry module's InitializationModule policy; the failure handler
     * calls it while holding the lock.
     */
    private int defaultRetryMaxCount() {
        return getApiProxy()
                .getNetworkRetryModule()
                .retryPolicyByType(NetworkRetryPolicy.PolicyType.InitializationModule)
                .getRetriesBeforeClientFailureAction();
    }

    //public

    public InitialAppDataLoadModule(IFacade facade) {
        super(NAME, null);
        facadeWeakReference = new WeakReference<IFacade>(facade);
    }

    @Override
    public String[] listNotificationInterests(){
        // Each of these four names is a success or failure for LOAD_SETTINGS or LOGIN.
        return new String[] {
                "ApiServerConfigurationsLoaded",
                "ApiServerConfigurationsLoadingError",
                "SdkUserLoggedIn",
                "ApiLogInError",
        };
    }

    private void resetRetriesCounter() {
        retriesCounter = 0;
    }

    //procedure

    public void startLoading() {
        // Does nothing if settings are already in flight or done.
        loadSettings();
    }

    /**
     * Feeds a settings success into the chain, which is accepted only when settings are in flight
     * or the state is LOGOUT; after logout() it marks settings done and moves on to the credential
     * check, while in the idle state left by reset() it is logged and ignored.
     */
    public void startLogin() {
        proceedLoadingWithSuccessAtStep(AppInitializationStep.LOAD_SETTINGS);
    }

    private void loadSettings() {
        appDataStateLock.lock();
        try {
            markTaskAsStartedIfNot();
            // Returns early when settings are in flight or already done, so repeated startLoading
            // calls and late retries do nothing.
            if (stepInProcess != null && stepInProcess == AppInitializationStep.LOAD_SETTINGS ||
                    doneSteps.contains(AppInitializationStep.LOAD_SETTINGS)) {
                logger.d("-loadSettings has already succeeded or in process-");
                return;
            }
            // Cleared first so that, if the server path below finds no ApiProxy, no step is left
            // in flight and a later call can start over.
            stepInProcess = null;
            logger.d("-loadSettings-");
            MainDatabaseProxy dbProxy = getDBProxy();
            SettingsData settingsDataLocal = dbProxy.getSettings();
            // Cached settings are applied at once, yet the server copy is still requested 300 ms
            // later; the step stays in flight until the server's loaded or error notification
            // arrives.
            if (settingsDataLocal != null) {
                stepInProcess = AppInitializationStep.LOAD_SETTINGS;
                IConfigurationsProxy on1FSdkConfig = (IConfigurationsProxy)
                        facadeWeakReference.get().retrieveProxy("ConfigurationsProxy");
                on1FSdkConfig.setupSettingsData(settingsDataLocal);
                // Runs outside the lock and looks the proxies up again; if no ApiProxy exists by
                // then, the step stays in flight with no request sent.
                mMainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiProxy apiProxy = getApiProxy();
                        if (apiProxy != null) {
                            IConfigurationsProxy on1FSdkConfig = (IConfigurationsProxy)
                                    facadeWeakReference.get().retrieveProxy("ConfigurationsProxy");
                            apiProxy.loadSettingsForAppVersion(on1FSdkConfig.getAppVersion());
                        }
                    }
                }, 300);
            } else {
                //getting the latest settings from the server
                ApiProxy apiProxy = getApiProxy();
                // Without cached settings the step is marked in flight only when an ApiProxy
                // exists to ask the server.
                if (apiProxy != null) {
                    stepInProcess = AppInitializationStep.LOAD_SETTINGS;
                    IConfigurationsProxy on1FSdkConfig = (IConfigurationsProxy)
                            facadeWeakReference.get().retrieveProxy("ConfigurationsProxy");
                    apiProxy.loadSettingsForAppVersion(on1FSdkConfig.getAppVersion());
                }
            }
        } finally {
            appDataStateLock.unlock();
        }
    }

    private void login() {
        appDataStateLock.lock();
        try {
            markTaskAsStartedIfNot();
            // Returns early when login is in flight or done; otherwise the step stays LOGIN until
            // a SdkUserLoggedIn or ApiLogInError notification is handled.
            if (stepInProcess != null && stepInProcess == AppInitializationStep.LOGIN ||
                    doneSteps.contains(AppInitializationStep.LOGIN)) {
                logger.d("-login has already succeeded or in process-");
                return;
            }
            logger.d("-login-");
            stepInProcess = AppInitializationStep.LOGIN;
            mMainThreadHandler.post(new Runnable() {
                @Override public void run() {
                    getSdkProxy().login();
                }
            });
        } finally {
            appDataStateLock.unlock();
        }
    }

    /**
     * Returns to idle with zero retries; loaded settings stay marked done, so a later startLoading
     * returns at once and only login must be redone.
     */
    public void reset() {
        appDataStateLock.lock();
        resetRetriesCounter();
        stepInProcess = null;
        if (doneSteps.contains(AppInitializationStep.LOAD_SETTINGS)) {
            // loaded settings are kept across resets
            doneSteps.clear();
            doneSteps.add(AppInitializationStep.LOAD_SETTINGS);
        } else {
            doneSteps.clear();
        }
        appDataStateLock.unlock();
    }

    public void logout() {
        appDataStateLock.lock();
        // The lock is held across reset() and the assignment, so no other thread sees the idle
        // state in between.
        reset();
        stepInProcess = AppInitializationStep.LOGOUT;
        appDataStateLock.unlock();
    }

    //events from Api

    @Override
    public void handleNotification(INotification notification){
        // Unknown names fall through the switch; error bodies are cast to SdkErrorMessage and may
        // be null, which the failure handler allows for.
        String name = notification.getName();
        logger.d("handleNotification with name = " + name);
        switch (name) {
            case "ApiServerConfigurationsLoaded":
                proceedLoadingWithSuccessAtStep(AppInitializationStep.LOAD_SETTINGS);
                break;
            case "ApiServerConfigurationsLoadingError":
                SdkErrorMessage errorMessage = (SdkErrorMessage) notification.getBody();
                proceedLoadingWithFailureAtStep(AppInitializationStep.LOAD_SETTINGS, errorMessage);
                break;
            case "SdkUserLoggedIn":
                proceedLoadingWithSuccessAtStep(AppInitializationStep.LOGIN);
                break;
            case "ApiLogInError":
                SdkErrorMessage errorMessageLogin = (SdkErrorMessage) notification.getBody();
                proceedLoadingWithFailureAtStep(AppInitializationStep.LOGIN, errorMessageLogin);
                break;
        }
    }

    /**
     * Records a step as done if it is the one in flight, then, for settings, chooses between a
     * local login, a server login and the activation flow.
     */
    private void proceedLoadingWithSuccessAtStep(AppInitializationStep step) {
        appDataStateLock.lock();
        try {
            // Cleared before the state check, so even an ignored success starts the failure count
            // over.
            resetRetriesCounter();
            // && binds tighter than ||, so the success is dropped when idle, or when the step
            // differs from the one in flight, except a LOAD_SETTINGS success while in LOGOUT,
            // which is accepted.
            if (stepInProcess == null || step != stepInProcess &&
                    !(step == AppInitializationStep.LOAD_SETTINGS
                            &&
                            stepInProcess == AppInitializationStep.LOGOUT)) {
                logger.d("initial loading app data succeeded but has been ignored: " + step);
                return;
            }
            logger.d("initial loading app data has succeeded at step " + step);
            doneSteps.add(step);
            stepInProcess = null; // ready for next step
        } finally {
            appDataStateLock.unlock();
        }
        // Only a settings success chains further; a LOGIN success just records the step.
        if (step == AppInitializationStep.LOAD_SETTINGS) {
            //login
            if (getSdkProxy().hasCredentials()) {
                logger.d("proceedLoadingWithSuccessAtStep: hasCredentials ");

                IConfigurationsProxy on1FSdkConfig = (IConfigurationsProxy)
                        facadeWeakReference.get().retrieveProxy("ConfigurationsProxy");

                // Guava Optional.get throws if the profile is absent, so this path requires a
                // stored profile whenever credentials exist.
                Optional<User> userProfile = on1FSdkConfig.getUserProfile();
                MainDatabaseProxy dbProxy = getDBProxy();
                User finalUser = dbProxy.getCurrentUser(userProfile.get().getUserId());
                if (finalUser != null) {
                    logger.d("proceedLoadingWithSuccessAtStep: has user ");

                    // LOGIN is put in flight before the posted success below, so that call is
                    // accepted rather than ignored.
                    appDataStateLock.lock();
                    stepInProcess = AppInitializationStep.LOGIN;
                    appDataStateLock.unlock();
                    // api proxy fields
                    ApiProxy apiProxy = getApiProxy();
                    apiProxy.updateCredentialsFromLocalLoginInfo(
                            finalUser,
                            userProfile.get().getEmail(),
                            userProfile.get().getPassword()
                    );
                    on1FSdkConfig.setUserProfile(finalUser);
                    // LOGIN is completed first, leaving no step in flight, and only then is
                    // SdkUserLoggedIn sent; if this mediator handles that notification, its second
                    // LOGIN success finds nothing in flight and is ignored.
                    mMainThreadHandler.post(new Runnable() {
                        @Override public void run() {
                            proceedLoadingWithSuccessAtStep(AppInitializationStep.LOGIN);
                            final ImmutableMap userParameter = new ImmutableMap.Builder()
                                    .put("userParameter", finalUser)
                                    .put("extraParameters", new ImmutableMap.Builder()
                                            .put("shouldForceGroupCreation", "false").build())
                                    .build();
                            facadeWeakReference.get().sendNotification("SdkUserLoggedIn",
                                    userParameter, "SdkUserLoggedInTypeRegular");
                        }
                    });
                    // 300 ms later the groups database dump is sent, login is refreshed and chat
                    // is started if delayed message notifications wait; any result of that login
                    // arrives with no step in flight.
                    mMainThreadHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            SdkProxy sdkProxy = getSdkProxy();
                            logger.d("proceedLoadingWithSuccessAtStep: send db dump on init ");
                            sdkProxy.sdkGroupsDatabaseDumpOnInit();

                            logger.d("proceedLoadingWithSuccessAtStep: refresh login data ");
                            sdkProxy.login();

                            if (getUserNotificationsProxy().hasDelayedMessageNotifications()) {
                                logger.d("proceedLoadingWithSuccessAtStep: hasDelayedMessageNotifications -> start chat ");
                                sdkProxy.startChatConnection();
                            }
                        }
                    }, 300);
                } else {
                    // Credentials exist but no matching local user was found, so a server login is
                    // started.
                    login();
                }
            } else {
                // Without credentials the state becomes LOGOUT, which lets a later startLogin
                // success through, and the activation notification is posted.
                appDataStateLock.lock();
                stepInProcess = AppInitializationStep.LOGOUT;
                appDataStateLock.unlock();
                logger.d("go to sign up flow from SDK_PROCEED_APP_START_WITH_ACTIVATION_NOTIFICATION");
                getApiProxy().clearCredentials();
                mMainThreadHandler.post(new Runnable() {
                    @Override public void run() {
                        sendNotification("SdkProceedAppStartWithActivation");
                    }
                });
            }
        }
    }

    /**
     * Counts a failure of the step in flight, reports an error once the limit is exceeded, and
     * always reschedules that step.
     */
    private void proceedLoadingWithFailureAtStep(final AppInitializationStep step, SdkErrorMessage errorMessage) {
        appDataStateLock.lock();
        try {
            if (stepInProcess == null || step != stepInProcess) {
                // A LOGIN error that arrives while idle with the SDK already logged in, for
                // instance from the refresh login posted after a local start, is turned into an
                // ApiLoggedIn notification carrying the current user.
                if (stepInProcess == null &&
                        step == AppInitializationStep.LOGIN &&
                        getSdkProxy().isLoggedIn()) {
                    final ImmutableMap userParameter = new ImmutableMap.Builder()
                            .put("userParameter", getApiProxy().getLoggedInUser())
                            .put("extraParameters", new ImmutableMap.Builder()
                                    .put("shouldForceGroupCreation", "false").build())
                            .build();
                    getFacade().sendNotification("ApiLoggedIn", userParameter, "SdkUserLoggedInTypeRegular");
                }
                logger.d("initial loading app data failed but has been ignored: " + step);
                return;
            }

            // Clearing stepInProcess lets the rescheduled loadSettings or login pass its in-flight
            // check.
            retriesCounter++;
            stepInProcess = null;
            logger.d("initial loading app data at step " + step + " has failed and retry= " + retriesCounter);
            // With a limit of 3, failures one to three only retry, while the fourth and each later
            // failure also sends SdkAppDataInitializationError; the count returns to zero only on
            // a success call or reset.
            if (retriesCounter > defaultRetryMaxCount()) {
                String errorType = null;
                switch (step) {
                    case LOAD_SETTINGS:
                        errorType = "SdkAppDataInitializationErrorTypeConfigurations";
                        break;
                    case LOGIN:
                        errorType = "SdkAppDataInitializationErrorTypeFirstLogin";
                        break;
                }
                if (errorMessage != null) {
                    errorMessage.setErrorType(errorType);
                    // A SPECIAL_ERROR failure type is reported as GENERAL once retries are
                    // exhausted.
                    if (errorMessage.getFailureType() == ISdkProxy.SdkFailureType.SPECIAL_ERROR) {
                        errorMessage.setFailureType(ISdkProxy.SdkFailureType.GENERAL);
                    }
                }
                getSdkProxy().sendErrorMessage("SdkAppDataInitializationError",
                        (errorMessage != null ? errorMessage.getBody() : null),
                        errorMessage);
            }

        } finally {
            appDataStateLock.unlock();
        }
        // Runs after the lock is released and for every counted failure, including those that just
        // reported the error, so the step keeps being retried.
        retryStep(step);
    }

    //retry

    private void retryStep(final AppInitializationStep step) {
        // Re-enters through loadSettings or login after 300 ms; their own checks turn the retry
        // into a no-op if the step has since started or finished.
        mMainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (step) {
                    case LOAD_SETTINGS:
                        loadSettings();
                        break;
                    case LOGIN:
                        login();
                }
            }
        }, 300);
    }
}
