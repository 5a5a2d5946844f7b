package co.pridania.budrtcclient.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;

/**
 * Runs tasks one after another on a thread of its own. Tasks given while the executor is stopped
 * are dropped.
 */
public class LooperExecutor implements Executor {

    private static final String TAG = "LooperExecutor";

    private final Object lock = new Object();
    private Handler handler;

    public void requestStart() {
        synchronized (lock) {
            if (handler != null) {
                return;
            }
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /**
     * The thread ends after the tasks already queued have run.
     */
    public void requestStop() {
        synchronized (lock) {
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Looper.myLooper().quit();
                }
            });
            handler = null;
        }
    }

    private Handler getHandler(Runnable command) {
        synchronized (lock) {
            if (handler == null) {
                Log.w(TAG, "Executor is not running, dropping " + command);
            }
            return handler;
        }
    }

    /**
     * On the executor's own thread the task runs at once; from any other thread it is queued.
     */
    @Override
    public void execute(Runnable command) {
        Handler h = getHandler(command);
        if (h == null) {
            return;
        }
        if (Looper.myLooper() == h.getLooper()) {
            command.run();
        } else {
            h.post(command);
        }
    }

    /**
     * Always queues the task, also from the executor's own thread.
     */
    public void executeDeferred(Runnable command) {
        Handler h = getHandler(command);
        if (h != null) {
            h.post(command);
        }
    }

    public void removeAllPendingRunnables() {
        synchronized (lock) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
