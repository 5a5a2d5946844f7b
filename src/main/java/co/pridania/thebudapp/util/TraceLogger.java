/*
 * Extends the SDK logger with logTrace, which writes one debug message listing stack frames taken
 * from fixed offsets in the current thread's stack.
 */
package co.pridania.thebudapp.util;

import com.belravan.client.sdk.util.Logger;

public class TraceLogger extends Logger {

    public TraceLogger(Object object) {
        super(object);
    }

    public TraceLogger(String tag) {
        super(tag);
    }

    public void logTrace(int deepness) {
        StackTraceElement[] stackTraceElements = Thread.getAllStackTraces().get(Thread.currentThread());

        StringBuilder stringBuilder = new StringBuilder();
        // stack frame with current method call
        stringBuilder.append(stackTraceElements[4]);
        // frames after the one with the logTrace call
        int indexToFinishStrackTrace = Math.min(deepness + 5, stackTraceElements.length);
        // With the default deepness of 5 and a 20-frame stack, frames 4 through 9 are logged, six
        // lines in all; a shorter stack ends the loop at its length.
        for (int i = 5; i < indexToFinishStrackTrace; i++) {
            stringBuilder.append("\n").append(stackTraceElements[i]);
        }
        d(stringBuilder.toString());
    }

    public void logTrace() {
        logTrace(5);
    }

}
