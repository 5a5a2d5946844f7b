/*
 * Abstract PureMVC mediator base that gives subclasses a Handler and a Logger. It writes a debug
 * line after the framework's register and remove callbacks have run.
 */
package co.pridania.thebudapp.api.mediators;

import android.os.Handler;

import com.belravan.client.sdk.util.Logger;

import org.puremvc.java.multicore.patterns.mediator.Mediator;

public abstract class BaseMediator extends Mediator {

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the mediator, so
     * construction must happen on a thread that has a Looper.
     */
    protected final Handler mMainThreadHandler = new Handler();
    protected final Logger mLogger = new Logger(this);

    public BaseMediator(String mediatorName, Object viewComponent) {
        super(mediatorName, viewComponent);
    }

    @Override
    public void onRegister() {
        super.onRegister();
        mLogger.d("registered");
    }

    @Override
    public void onRemove() {
        super.onRemove();
        mLogger.d("removed");
    }
}
