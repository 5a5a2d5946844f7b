/*
 * Mediator that keeps an ordered set of mute-aware listeners and fans callbacks out to them.
 * Callers subscribe and unsubscribe listeners. Subclasses pass a CallbackSender to
 * notifyListeners, which calls it for each unmuted listener in subscription order.
 */
package co.pridania.thebudapp.api.mediators;

import co.pridania.thebudapp.api.mediators.ui.MutableListener;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class NotifyingMediator<Listener extends MutableListener> extends BaseMediator {

    private static final String TAG = NotifyingMediator.class.getSimpleName();

    /**
     * LinkedHashSet keeps subscription order and ignores duplicates, so subscribing the same
     * listener twice returns false and it is still called once per notification.
     */
    private Set<Listener> mListeners = new LinkedHashSet<>();

    public NotifyingMediator(String mediatorName, Object viewComponent) {
        super(mediatorName, viewComponent);
    }

    public interface CallbackSender<Listener> {
        void sendCallback(Listener listener);
    }

    public synchronized boolean subscribeToCallbacks(Listener listener) {
        return mListeners.add(listener);
    }

    public synchronized boolean unsubscribeFromCallbacks(Listener listener) {
        return mListeners.remove(listener);
    }

    protected Iterator<Listener> getListenersIterator() {
        return mListeners.iterator();
    }

    /**
     * Subscribe, unsubscribe and notify share the instance lock, so the set cannot change through
     * those methods while a notification pass runs.
     */
    protected final synchronized void notifyListeners(CallbackSender<Listener> callbackSender) {
        if (!mListeners.isEmpty()) {
            for (Iterator<Listener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
                Listener listener = iterator.next();
                if (!listener.isMuted()) {
                    callbackSender.sendCallback(listener);
                    // isRemove is checked only after the callback, so a one-shot listener still
                    // receives this call before it is dropped; muted listeners are skipped and
                    // kept.
                    if (listener.isRemove()) {
                        iterator.remove();
                    }
                } else {
                    mLogger.d(String.format("not notifying %s because it is muted", listener));
                }
            }
        }
    }
}
