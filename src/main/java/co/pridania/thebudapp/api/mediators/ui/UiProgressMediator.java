/*
 * Screen-side progress and error presenter driven by SDK progress callbacks and network errors.
 * Progress requests schedule a reusable progress dialog on the main-thread handler after a delay,
 * and completion or error cancels that pending show and hides the dialog. Depending on the
 * SdkErrorMessage failure type, an error becomes either an alert dialog message or a full-screen
 * popup overlay with an animated background and rotating messages. Mediators without a core part
 * hook into the top notifications mediator and watch for session establishment to clear the
 * overlay. clean releases the dialog, overlay and EventBus registration on removal or
 * unsubscription.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.INetworkingMediator;
import co.pridania.thebudapp.api.mediators.NotifyingMediator;
import co.pridania.thebudapp.api.mediators.core.CoreProgressMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.dialog.BudStringAlertDialog;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.BudNotificationData;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.mediators.IProgressMediator;

import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.puremvc.java.multicore.interfaces.IFunction;
import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.observer.Observer;

public class UiProgressMediator extends UiMediator implements
        IProgressMediator,
        INetworkingMediator {

    private static final String MESSAGE = "MESSAGE";
    private static final String NETWORK_ERROR = "NETWORK_ERROR";

    /**
     * Milliseconds actionInProgress waits before showing the dialog. An action finishing in 900 ms
     * cancels the pending show so no dialog appears, while one taking 2000 ms shows it at 1500 ms
     * and hides it on completion.
     */
    public static final int PROGRESS_DIALOG_DELAY = 1500;

    protected final Context mContext;
    private final View mRootView;
    protected IBaseMediatorSupport mBaseMediatorSupport;
    private ProgressDialog mProgressDialog;

    private ImageView mStaticBackground;

    private ImageButton mCloseButton;
    private ImageButton mRetryButton;
    private TextView mMessageText;
    private PopupWindow mPopupWindow;
    private ProgressBar mSpinner;

    /**
     * One shared instance so removeProgressDialogCallbacks can cancel a pending show; a fresh
     * Runnable per call could not be removed from the handler.
     */
    private Runnable mShowProgressDialogRunnable = new Runnable() {
        private final String clazz = UiProgressMediator.this.getClass().getSimpleName();
        @Override
        public void run() {
            showProgressDialog();
            mProgressDialog.setContentView(R.layout.simple_progress_dialog);
            Utils.TRACE_LOGGER.d(String.format("%s.actionInProgress()", clazz));
        }
    };

    public IBaseMediatorSupport getBaseMediatorSupport() {
        return mBaseMediatorSupport;
    }

    /**
     * This is Mediator, in case of error we show dialog directly via {@link #mBaseMediatorSupport}
     *
     * @param wholeClassName     mediator class name
     * @param context            app context
     * @param rootView           view which is root
     * @param baseMediatorSupport fragment which represent current screen
     */
    public UiProgressMediator(String wholeClassName,
                              Context context,
                              View rootView,
                              IBaseMediatorSupport baseMediatorSupport) {
        // The context is passed up as the view component. The progress dialog is created once here
        // and cannot be cancelled by back or an outside touch. Between uses it is only hidden,
        // until clean dismisses it.
        super(wholeClassName, context);

        mContext = context;
        mRootView = rootView;
        mBaseMediatorSupport = baseMediatorSupport;

        mProgressDialog = new ProgressDialog(mContext, R.style.CustomProgressDialogStyle);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Registration lets onDismissEvent receive alert dismissal events; clean unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * This is Mediator, in case of error we show dialog directly via {@link #mBaseMediatorSupport}
     *
     * @param wholeClassName     mediator class name
     * @param activity activity which represent current screen
     */
    public UiProgressMediator(String wholeClassName, BaseActivity activity) {
        // The activity supplies the context, the root view for the overlay, and the mediator
        // support used to show dialogs and notifications.
        this(wholeClassName, activity, activity.getRootView(), activity);
    }

    protected void hideProgressDialogRemoveCallbacks() {
        // Cancels a pending delayed show first, so the dialog cannot appear after the hide that is
        // posted next.
        removeProgressDialogCallbacks();
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        });
    }

    private void inflateOverlayAndFindViews() {
        View v = View.inflate(mContext, R.layout.error_popup_content, null);
        // Subclasses adjust the content before the popup is built, and the views below are looked
        // up in the returned view. A subclass may therefore hide these views but must keep their
        // ids.
        v = customizeErrorPopupContent(v);
        mPopupWindow = new NetworkErrorPopupWindow(v);
        mMessageText = (TextView) v.findViewById(R.id.error_popup_text);
        mSpinner = (ProgressBar) v.findViewById(R.id.progress_bar);
        mRetryButton = (ImageButton) v.findViewById(R.id.no_network_retry_button);
        mCloseButton = (ImageButton) v.findViewById(R.id.no_network_close_button);
        mStaticBackground = (ImageView) v.findViewById(R.id.static_animation_view);
    }

    @Override
    public void showMessage(final String message) {
        final String clazz = getClass().getSimpleName();
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                BudStringAlertDialog dialog = BudStringAlertDialog.newErrorInstance(message);
                getBaseMediatorSupport().showDialog(dialog, MESSAGE);
                Utils.TRACE_LOGGER.d(String.format("%s.showMessage(%s)", clazz, message));
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissEvent(BudStringAlertDialog.OnDismissEvent event) {
        BudNotificationData notificationData = new BudNotificationData();
        notificationData.setText("Waiting for connection...");
        notificationData.setIsProgress(true);
        hideProgressDialog();
    }

    @Override
    public void actionInProgress(String tag) {
        final String clazz = getClass().getSimpleName();
        Utils.TRACE_LOGGER.d(String.format("%s.actionInProgress(%s)", clazz, tag));

        removeProgressDialogCallbacks();
        mMainThreadHandler.postDelayed(mShowProgressDialogRunnable, PROGRESS_DIALOG_DELAY);
    }

    @Override
    public void actionInProgressForceDisplay() {
        removeProgressDialogCallbacks();
        mMainThreadHandler.post(mShowProgressDialogRunnable);
    }

    protected void showProgressDialog() {
        mProgressDialog.show();
    }

    protected void removeProgressDialogCallbacks() {
        mMainThreadHandler.removeCallbacks(mShowProgressDialogRunnable);
    }

    /**
     * This content is to be used as popup alert window content for screen-specific error message
     * @param content {@link PopupWindow} content which is to be customized
     * @return customized content for {@link PopupWindow}
     */
    protected View customizeErrorPopupContent(View content) {
        return content;
    }

    @Override
    public void actionDoneOk() {
        final String clazz = getClass().getSimpleName();

        removeProgressDialogCallbacks();
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                hideOverlayIfShown();
                Utils.TRACE_LOGGER.d(String.format("%s.actionDoneOk()", clazz));
            }
        });
    }

    @Override
    public void actionDoneWithError(final String error) {

        final String clazz = getClass().getSimpleName();
        removeProgressDialogCallbacks();
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                String toastMessage = getErrorToastMessage(error);
                if (toastMessage != null) {
                    Toast.makeText(mContext, toastMessage, Toast.LENGTH_LONG).show();
                }
                Utils.TRACE_LOGGER.e(String.format("%s.actionDoneWithError(%s)", clazz, error));
            }
        });
    }

    /**
     * Uses hide, not dismiss, so the same dialog object can be shown again by the next progress
     * request.
     */
    protected void hideProgressDialog() {
        mProgressDialog.hide();
    }

    protected void hideProgressDialogInUiThread() {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        });
    }

    /**
     * Hook for subclasses: return text to toast on actionDoneWithError, or null for no toast.
     */
    protected String getErrorToastMessage(String error) {
        return null;
    }

    @Override
    public void showNotification(BudNotificationData data) {
        if (mBaseMediatorSupport != null) {
            mBaseMediatorSupport.showNotification(data);
        }
    }

    @Override
    public void hideNotification() {
        if (mBaseMediatorSupport != null) {
            mBaseMediatorSupport.hideNotification();
        }
    }

    @Override
    public void onNetworkAvailable() {
        final String clazz = getClass().getSimpleName();

        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                hideOverlayIfShown();
                Utils.TRACE_LOGGER.i(String.format("%s.onNetworkAvailable()", clazz));
            }
        });
    }

    public final boolean hasFacade() {
        return multitonKey != null;
    }

    private void hideOverlayIfShown() {
        // Clearing the background resource drops the animated frames before dismissing;
        // showAtLocation sets the drawable again on the next show.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mStaticBackground.setBackgroundResource(0);
            mPopupWindow.dismiss();
        }
    }

    /**
     * Full-screen popup for network errors that starts its background animation and a message
     * rotation each time it is shown. The rotation runs on its own single-thread executor, which
     * dismissal shuts down and clears.
     */
    private class NetworkErrorPopupWindow extends PopupWindow {
        /**
         * Milliseconds between message changes, used both as the initial delay and as the delay
         * between runs.
         */
        private static final long ERROR_MESSAGE_TEXT_CHANGE_INTERVAL = 10000;
        private volatile List<String> mErrorMessages;
        /**
         * Volatile because the executor thread advances the iterator while showAtLocation resets
         * it on the main thread.
         */
        private volatile ListIterator<String> mErrorMessagesListIterator;
        private ScheduledExecutorService mExecutorService;

        public NetworkErrorPopupWindow(View contentView) {
            super(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            String[] errorMessages = contentView.getContext().getResources().getStringArray(R.array.network_unavailable_error_messages);
            mErrorMessages = Arrays.asList(errorMessages);

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mExecutorService != null) {
                        mExecutorService.shutdownNow();
                        mExecutorService = null;
                    }
                }
            });

        }

        private final View.OnClickListener retryAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the spinner for 4000 ms. Taps while it is visible are ignored, so
                // hide callbacks do not stack.
                if (mSpinner.getVisibility() != View.VISIBLE) {
                    mSpinner.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mSpinner.setVisibility(View.INVISIBLE);
                        }

                    }, 4000);
                }
            }
        };

        private void moveIteratorToFirstElement() {
            // Restarts at index 0, so the next call to next returns the first message.
            mErrorMessagesListIterator = mErrorMessages.listIterator(0);
        }

        @Override
        public void showAtLocation(@NonNull final View parent, int gravity, final int x, final int y) {
            super.showAtLocation(parent, gravity, x, y);

            moveIteratorToFirstElement();

            mStaticBackground.setBackgroundResource(R.drawable.static_fullscreen);

            //firstly acquire persistent background and only then start animation
            AnimationDrawable frameAnimation = (AnimationDrawable) mStaticBackground.getBackground();
            frameAnimation.start();

            mSpinner.setVisibility(View.INVISIBLE);
            mRetryButton.setOnClickListener(retryAction);
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOverlayIfShown();
                    
                }
            });

            // The first message is shown at once, leaving the iterator on the second. An executor
            // left from an earlier show is stopped so only one rotation runs.
            mMessageText.setText(mErrorMessagesListIterator.next());
            if (mExecutorService != null) {
                mExecutorService.shutdownNow();
            }
            mExecutorService = new ScheduledThreadPoolExecutor(1);
            ScheduledExecutorService executorService = mExecutorService;
            final Runnable changeTextRunnable = new Runnable() {
                @Override
                public void run() {
                    // cycle through the error messages, wrapping around at the end
                    final String message = mErrorMessagesListIterator.next();

                    // Resetting right after taking the last message makes the following run start
                    // over. With messages A, B and C, the popup shows A, then B at 10 s, then C at
                    // 20 s with a reset, and A again at 30 s.
                    if (!mErrorMessagesListIterator.hasNext()) {
                        moveIteratorToFirstElement();
                    }

                    // The text is picked on the executor thread but set through the handler, where
                    // the views are changed.
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mMessageText.setText(message);
                        }
                    });
                }
            };
            // First change after 10000 ms, then 10000 ms after each run finishes.
            executorService.scheduleWithFixedDelay(changeTextRunnable, ERROR_MESSAGE_TEXT_CHANGE_INTERVAL, ERROR_MESSAGE_TEXT_CHANGE_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void showNetworkUnavailableMessage() {
        onNetworkError("showNetworkUnavailableMessage", false);
    }

    @Override
    public void showServiceUnavailableMessage() {
        onNetworkError("showServiceUnavailableMessage", false);
    }


    @Override
    public void showNetworkErrorMessageFromError(SdkErrorMessage errorMessage) {
        // A weak-network failure shows the overlay only when the error asks for the SHOW_OVERLAY
        // transition, and a message otherwise. A null error, a general failure, or a special error
        // with an undefined type gives the service-unavailable message. Every other failure type
        // gives the network-unavailable message, and neither of these uses the overlay.
        if (errorMessage != null && errorMessage.getFailureType() == ISdkProxy.SdkFailureType.WEAK_NETWORK) {
            onNetworkError("showNetworkErrorMessageFromError",
                    errorMessage.getOnFailureTransition() == ISdkProxy.OnFailureTransitionType.SHOW_OVERLAY);
        } else if (errorMessage == null || errorMessage.getFailureType() == ISdkProxy.SdkFailureType.GENERAL ||
                (errorMessage.getFailureType() == ISdkProxy.SdkFailureType.SPECIAL_ERROR && errorMessage.hasUndefinedErrorType())) {
            showServiceUnavailableMessage();
        } else {
            showNetworkUnavailableMessage();
        }
    }

    private void showNoNetworkOverlay() {
        // The overlay is inflated once, on the first call, and reused afterwards.
        if (mPopupWindow == null) {
            //not inflated yet
            inflateOverlayAndFindViews();
        }

        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                if (!mPopupWindow.isShowing()) {
                    // A BadTokenException, thrown when the root view's window token cannot host
                    // the popup, is logged so the error path does not crash.
                    try {
                        mPopupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);

                    } catch (WindowManager.BadTokenException e) {
                        mLogger.e("Can't show no network overlay", e);
                    }
                }
            }
        });
    }

    /**
     * Default true: the screen is paired with a core progress mediator. Subclasses returning false
     * are wired to the top notifications mediator in onRegister and onRemove, and they get the
     * session observer in onNetworkError.
     */
    protected boolean hasCorePart() {
        return true;
    }

    protected View getRootView() {
        return mRootView;
    }

    /**
     * Cancels any pending show, clears the overlay, dismisses the dialog for good and stops
     * EventBus delivery. It runs on both onRemove and onUnsubscribed.
     */
    protected void clean() {
        removeProgressDialogCallbacks();
        hideOverlayIfShown();

        mProgressDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRemove() {
        clean();

        if (!hasCorePart() && Utils.getTopNotificationsMediator() != null) {
            Utils.getTopNotificationsMediator().unsubscribeFromCallbacks(this);
        }

        // Cleanup and unsubscription happen before the inherited removal.
        super.onRemove();
    }

    @Override
    protected void onUnsubscribed(NotifyingMediator coreMediator) {
        super.onUnsubscribed(coreMediator);
        clean();
    }

    @Override
    protected void onSubscribed(NotifyingMediator coreMediator) {
        super.onSubscribed(coreMediator);
        //if we are in core mediator progress when subscribing we can call actionInProgress(null)
        CoreProgressMediator progressMediator = (CoreProgressMediator) coreMediator;
        if (progressMediator.getMediatorState() == CoreProgressMediator.MediatorState.PROGRESS) {
            actionInProgress(null);
        }
    }

    @Override
    public void onRegister() {
        super.onRegister();
        if (!hasCorePart() && Utils.getTopNotificationsMediator() != null) {
            Utils.getTopNotificationsMediator().subscribeToCallbacks(this);
        }
    }

    @Override
    public void onNetworkError(String methodName, boolean showNoNetworkOverlay) {
        final String clazz = getClass().getSimpleName();

        Utils.TRACE_LOGGER.e(String.format("%s.%s()", clazz, methodName));

        // The dialog is hidden and pending shows are removed, so a spinner scheduled before the
        // error cannot appear over the error display.
        hideProgressDialog();
        removeProgressDialogCallbacks();

        if (!hasCorePart()) {
            // One-shot observer, one per mediator (the facade keeps one command per name): it
            // removes itself on the first session establishment, then clears the overlay.
            final org.puremvc.java.multicore.core.view.View view = org.puremvc.java.multicore.core.view.View.getInstance(multitonKey);
            // Removing observers whose context is this mediator before registering keeps repeated
            // errors from stacking observers for the same notification.
            view.removeObserver("SdkUserSessionFullyEstablished", this);
            view.registerObserver("SdkUserSessionFullyEstablished",
                    new Observer(new IFunction() {
                        @Override
                        public void onNotification(INotification iNotification) {
                            view.removeObserver("SdkUserSessionFullyEstablished", UiProgressMediator.this);
                            onNetworkAvailable();
                        }
                    }, this));
        }

        if (showNoNetworkOverlay) {
            showNoNetworkOverlay();
        } else {
            // The message text is looked up by the calling method's name, for example
            // showServiceUnavailableMessage.
            showMessage(mContext.getString(CoreProgressMediator.getErrorMessageResId(methodName)));
        }
    }

}
