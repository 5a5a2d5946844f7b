/*
 * Base for core mediators that relays progress, message, notification and network callbacks to
 * listeners. It also tracks a NORMAL, PROGRESS or UNREACHABLE state and the time that state last
 * changed. Registering subscribes the mediator to the top notifications mediator and removing
 * unsubscribes it, unless a subclass turns that off. onNetworkError also installs a one-shot
 * observer on the session-established notification. That observer calls onNetworkAvailable, which
 * returns UNREACHABLE to NORMAL and gives an optional OnNetworkAvailableListener the mediator's
 * name before the listeners are told.
 */
package co.pridania.thebudapp.api.mediators.core;

import android.util.Log;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.INetworkingMediator;
import co.pridania.thebudapp.api.interfaces.OnNetworkAvailableListener;
import co.pridania.thebudapp.api.mediators.NotifyingMediator;
import co.pridania.thebudapp.api.mediators.ui.MutableListener;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.BudNotificationData;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.mediators.IProgressMediator;

import org.puremvc.java.multicore.core.view.View;
import org.puremvc.java.multicore.interfaces.IFunction;
import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.observer.Observer;

/**
 * Maintains common logic for all {@link NotifyingMediator}-s with basic support of basic
 * {@link IProgressMediator}
 */
public class CoreProgressMediator<Listener extends IProgressMediator & INetworkingMediator & MutableListener>
        extends NotifyingMediator<Listener> implements
        IProgressMediator, INetworkingMediator, MutableListener {

    /**
     * Method names that double as keys for getErrorMessageResId; the first two are also passed as
     * methodName to onNetworkError.
     */
    public static final String SHOW_NETWORK_UNAVAILABLE_MESSAGE = "showNetworkUnavailableMessage";
    public static final String SHOW_SERVICE_UNAVAILABLE_MESSAGE = "showServiceUnavailableMessage";
    public static final String SHOW_NETWORK_ERROR_MESSAGE = "showNetworkErrorMessageFromError";

    /**
     * Optional; when null, onNetworkAvailable skips this extra call.
     */
    private OnNetworkAvailableListener mOnNetworkAvailableListener;
    private MediatorState mMediatorState = MediatorState.NORMAL;
    /**
     * Wall-clock milliseconds of the last setMediatorState call; 0 until the state is first set.
     */
    private long mLastStateChangeTime = 0;


    public CoreProgressMediator(String mediatorName) {
        super(mediatorName, null);
    }


    public void setOnNetworkAvailableListener(OnNetworkAvailableListener listener) {
        mOnNetworkAvailableListener = listener;
    }

    @Override
    public final boolean isMuted() {
        return false;
    }

    @Override
    public boolean isRemove() {
        return false;
    }

    @Override
    public void onRegister() {
        super.onRegister();

        // Subclasses returning false stay off the top notifications mediator; onRemove checks the
        // same method, so unsubscribing mirrors subscribing.
        if (shouldRegisterForTopNotifications()) {
            Utils.getTopNotificationsMediator().subscribeToCallbacks(this);
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();

        if (shouldRegisterForTopNotifications()) {
            Log.d("NotifyingMediator", "CoreProgressMediator");
            Utils.getTopNotificationsMediator().unsubscribeFromCallbacks(this);
        }
    }

    protected boolean shouldRegisterForTopNotifications() {
        return true;
    }

    private void setMediatorState(MediatorState newState) {
        // The time is updated even when the state is unchanged, e.g. actionDoneOk while already
        // NORMAL.
        mMediatorState = newState;
        mLastStateChangeTime = System.currentTimeMillis();
    }

    public MediatorState getMediatorState() {
        return mMediatorState;
    }

    public long getLastStateChangeTime() {
        return mLastStateChangeTime;
    }

    @Override
    public void showMessage(final String message) {
        final String clazz = this.getClass().getSimpleName();
        Utils.TRACE_LOGGER.d(String.format("%s.showMessage(%s)", clazz, message));

        notifyListeners(new CallbackSender<Listener>() {
            @Override
            public void sendCallback(Listener listener) {
                listener.showMessage(message);
            }
        });
    }

    @Override
    public void actionInProgress(final String message) {
        final String clazz = this.getClass().getSimpleName();
        Utils.TRACE_LOGGER.d(String.format("%s.actionInProgress(%s)", clazz, message));

        setMediatorState(MediatorState.PROGRESS);
        notifyListeners(new CallbackSender<Listener>() {
            @Override
            public void sendCallback(Listener listener) {
                listener.actionInProgress(message);
            }
        });
    }

    @Override
    public void actionInProgressForceDisplay() {
        final String clazz = this.getClass().getSimpleName();
        Utils.TRACE_LOGGER.d(String.format("%s.actionInProgressForceDisplay()", clazz));

        notifyListeners(new CallbackSender<Listener>() {
            @Override
            public void sendCallback(Listener listener) {
                listener.actionInProgressForceDisplay();
            }
        });
    }

    @Override
    public void actionDoneOk() {
        final String clazz = this.getClass().getSimpleName();
        Utils.TRACE_LOGGER.d(String.format("%s.actionDoneOk()", clazz));

        setMediatorState(MediatorState.NORMAL);
        notifyListeners(new CallbackSender<Listener>() {
            @Override
            public void sendCallback(Listener listener) {
                listener.actionDoneOk();
            }
        });
    }

    @Override
    public void actionDoneWithError(final String error) {
        final String clazz = this.getClass().getSimpleName();
        Utils.TRACE_LOGGER.d(String.format("%s.actionDoneWithError(%s)", clazz, error));

        // An error still ends the action in NORMAL, not UNREACHABLE.
        setMediatorState(MediatorState.NORMAL);
        notifyListeners(new CallbackSender<Listener>() {
            @Override
            public void sendCallback(Listener listener) {
                listener.actionDoneWithError(error);
            }
        });
    }

    @Override
    public void showNotification(final BudNotificationData data) {
        mLogger.d(String.format("showNotification(%s)", data.toString()));

        notifyListeners(new CallbackSender<Listener>() {
            @Override
            public void sendCallback(Listener listener) {
                listener.showNotification(data);
            }
        });
    }

    @Override
    public void hideNotification() {
        mLogger.d(String.format("hideNotification"));

        notifyListeners(new CallbackSender<Listener>() {
            @Override
            public void sendCallback(Listener listener) {
                listener.hideNotification();
            }
        });
    }

    @Override
    public void showNetworkUnavailableMessage() {
        // overlay is not displayed for this type of problem
        onNetworkError(SHOW_NETWORK_UNAVAILABLE_MESSAGE, false);
    }

    @Override
    public void showServiceUnavailableMessage() {
        // overlay is not displayed for this type of problem
        onNetworkError(SHOW_SERVICE_UNAVAILABLE_MESSAGE, false);
    }

    @Override
    public void onNetworkError(final String methodName, final boolean showNoNetworkOverlay) {
        final String clazz = this.getClass().getSimpleName();
        Utils.TRACE_LOGGER.d(String.format("%s.%s()", clazz, methodName));

        // Each call replaces this mediator's observer. The facade keeps one command per name, so
        // an observer per mediator is used instead: every mediator waiting here is recovered.
        setMediatorState(MediatorState.UNREACHABLE);
        // The View of this mediator's multiton core, where the session notification is observed.
        final View view = View.getInstance(multitonKey);
        view.removeObserver("SdkUserSessionFullyEstablished", this);
        // one-shot observer: becomes available again once the session is re-established
        view.registerObserver("SdkUserSessionFullyEstablished", new Observer(new IFunction() {
            @Override
            public void onNotification(INotification iNotification) {
                // Removed before onNetworkAvailable() runs, so an error raised from that call
                // registers a fresh observer that stays in place.
                view.removeObserver("SdkUserSessionFullyEstablished", CoreProgressMediator.this);
                // Recovery runs only if this very instance is still registered under its name; a
                // removed or replaced mediator just drops the observer.
                if (getFacade().retrieveMediator(mediatorName) == CoreProgressMediator.this) {
                    onNetworkAvailable();
                }
            }
        }, this));

        notifyListeners(new CallbackSender<Listener>() {
            @Override
            public void sendCallback(Listener listener) {
                listener.onNetworkError(methodName, showNoNetworkOverlay);
            }
        });
    }

    /**
     * Example: SHOW_NETWORK_ERROR_MESSAGE and SHOW_NETWORK_UNAVAILABLE_MESSAGE both give
     * network_unavailable_error_for_dialog, SHOW_SERVICE_UNAVAILABLE_MESSAGE gives
     * service_unavailable, and any other name gives unknown_problem; a null name throws
     * NullPointerException from the string switch.
     */
    public static int getErrorMessageResId(String methodAndroidName) {
        int resId;
        switch (methodAndroidName) {
            case SHOW_NETWORK_ERROR_MESSAGE:
            case SHOW_NETWORK_UNAVAILABLE_MESSAGE:
                resId =  R.string.network_unavailable_error_for_dialog;
                break;
            case SHOW_SERVICE_UNAVAILABLE_MESSAGE:
                resId = R.string.service_unavailable;
                break;
            default:
                resId = R.string.unknown_problem;
        }
        return resId;
    }

    @Override
    public void showNetworkErrorMessageFromError(final SdkErrorMessage errorMessage) {
        final String clazz = this.getClass().getSimpleName();
        Utils.TRACE_LOGGER.d(String.format("%s.showNetworkErrorMessageFromError()", clazz));

        // No recovery observer is registered here, unlike onNetworkError, so this state is left
        // only through a later onNetworkAvailable() call.
        setMediatorState(MediatorState.UNREACHABLE);
        notifyListeners(new CallbackSender<Listener>() {
            @Override
            public void sendCallback(Listener listener) {
                listener.showNetworkErrorMessageFromError(errorMessage);
            }
        });
    }

    @Override
    public void onNetworkAvailable() {
        final String clazz = this.getClass().getSimpleName();
        Utils.TRACE_LOGGER.d(String.format("%s.onNetworkAvailable()", clazz));

        // Only UNREACHABLE is cleared; a mediator in PROGRESS stays there with its timestamp.
        if (mMediatorState == MediatorState.UNREACHABLE) {
            setMediatorState(MediatorState.NORMAL);
        }
        // The listener gets the mediator name on every call, whatever the previous state was.
        if (mOnNetworkAvailableListener != null) {
            mOnNetworkAvailableListener.onNetworkAvailable(mediatorName);
        }

        notifyListeners(new CallbackSender<Listener>() {
            @Override
            public void sendCallback(Listener listener) {
                listener.onNetworkAvailable();
            }
        });
    }


    /**
     * PROGRESS is entered only via actionInProgress; UNREACHABLE via onNetworkError, its two
     * show... wrappers and showNetworkErrorMessageFromError; NORMAL via actionDoneOk,
     * actionDoneWithError or onNetworkAvailable.
     */
    public enum MediatorState {
        NORMAL,
        PROGRESS,
        UNREACHABLE;
    }
}
