/*
 * A checked Exception subtype, despite its name, so callers must declare or catch it; each of its
 * four constructors passes its message and cause straight to Exception.
 */
package co.pridania.thebudapp.util.stub;

public class NonFatalIssueThrowable extends Exception {

    public NonFatalIssueThrowable() {
    }

    public NonFatalIssueThrowable(String detailMessage) {
        super(detailMessage);
    }

    public NonFatalIssueThrowable(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NonFatalIssueThrowable(Throwable throwable) {
        super(throwable);
    }

}
