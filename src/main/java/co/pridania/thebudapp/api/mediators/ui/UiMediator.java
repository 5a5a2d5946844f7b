/*
 * Base for screen-level mediators that attach themselves to a core-level NotifyingMediator to
 * receive its callbacks. Subscribing and unsubscribing both unmute the mediator and look up the
 * NotifyingMediator in the facade under this mediator's own name. They run the onSubscribed or
 * onUnsubscribed hook only when the core mediator reports that the change took effect. A missing
 * or wrongly typed core mediator is logged, not thrown.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.mediators.BaseMediator;
import co.pridania.thebudapp.api.mediators.NotifyingMediator;
import co.pridania.thebudapp.util.Utils;

public abstract class UiMediator extends BaseMediator implements MutableListener {
    private boolean mIsMuted = false;

    public UiMediator(String mediatorName, Object viewComponent) {
        super(mediatorName, viewComponent);
    }

    @Override
    public boolean isMuted() {
        return mIsMuted;
    }

    @Override
    public boolean isRemove() {
        return false;
    }

    public void setMuted(boolean mute) {
        mIsMuted = mute;
    }

    public void mute() {
        setMuted(true);
    }

    public void unmute() {
        setMuted(false);
    }

    protected void onSubscribed(NotifyingMediator coreMediator) {

       //nothing by default

    }

    protected void onUnsubscribed(NotifyingMediator coreMediator) {

        //nothing by default

    }

    public void subscribeToCallbacks() {
        try {
            unmute();
            NotifyingMediator coreMediator = getNotifyingMediator();
            // A false return means this listener was already in the core mediator's list, so the
            // hook is skipped. Null pointer and class cast exceptions thrown by the hook itself
            // are also caught and logged below.
            boolean result = !coreMediator.subscribeToCallbacks(this);
            if (result) {
                mLogger.w("already subscribed. check codes");
            } else {
                onSubscribed(coreMediator);
            }
        } catch (NullPointerException | ClassCastException e) {
            mLogger.w("Can't find appropriate core-level mediator to register", e);
        }
    }

    public void unsubscribeFromCallbacks() {
        try {
            unmute();
            NotifyingMediator coreMediator = getNotifyingMediator();
            boolean result = !coreMediator.unsubscribeFromCallbacks(this);
            if (result) {
                mLogger.w("was not subscribed. check codes");
            } else {
                onUnsubscribed(coreMediator);
            }
        } catch (NullPointerException | ClassCastException e) {
            mLogger.w("Can't find appropriate core-level mediator to unregister", e);
        }
    }

    private NotifyingMediator getNotifyingMediator() {
        return (NotifyingMediator) Utils.getFacade().retrieveMediator(mediatorName);
    }




}
