/*
 * Counts outstanding restrictions and runs a stored callback when decrease brings the count back
 * to zero.
 */
package co.pridania.thebudapp.util;

import java.util.concurrent.atomic.AtomicInteger;

public class Rundown {
    public static final int INITIAL_VALUE = 0;

    private volatile AtomicInteger mCounter = new AtomicInteger(INITIAL_VALUE);
    private Runnable mRunnableToLaunchOnNoRestrictions;

    public Rundown() {

    }

    public Rundown(Runnable runnableToLaunch) {
        mRunnableToLaunchOnNoRestrictions = runnableToLaunch;
    }

    /**
     * May be set or replaced at any time; the callback stored when the count reaches zero is the
     * one that runs.
     */
    public void setRunnableToLaunchOnNoRestrictions(Runnable runnableToLaunch) {
        mRunnableToLaunchOnNoRestrictions = runnableToLaunch;
    }

    public void increase() {
        mCounter.incrementAndGet();
    }

    /**
     * Decreasing at zero throws. For example, two increases followed by two decreases run the
     * callback once, on the thread making the second decrease.
     */
    public void decrease() {
        if (mCounter.get() == 0) {
            throw new IllegalStateException("Rundown already has 0 restrictions");
        }

        if (mCounter.decrementAndGet() == 0) {
            if (mRunnableToLaunchOnNoRestrictions != null) {
                mRunnableToLaunchOnNoRestrictions.run();
            }
        }
    }

    public void clear() {
        // Resets the count to zero without running the callback.
        mCounter.set(INITIAL_VALUE);
    }

    public void clearRunnable() {
        mRunnableToLaunchOnNoRestrictions = null;
    }
}
