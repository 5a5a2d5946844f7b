/*
 * Adds an on/off flag to TextWatcherStub, enabled by default; the flag is only stored here.
 */
package co.pridania.thebudapp.util.stub;

public class DisablableTextWatcher extends TextWatcherStub {
    private boolean isDisabled = false;

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(final boolean mustBeDisabled) {
        isDisabled = mustBeDisabled;
    }

}
