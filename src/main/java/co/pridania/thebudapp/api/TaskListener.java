package co.pridania.thebudapp.api;

/**
 * Told how a task creation or a chatter post ended.
 */
public interface TaskListener {

    void success();

    /**
     * @param message the error type of the failed request
     */
    void error(String message);
}
