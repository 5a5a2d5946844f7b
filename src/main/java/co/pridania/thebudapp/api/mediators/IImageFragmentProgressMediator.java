/*
 * Adds a predicate and a handler for error codes that need special treatment.
 */
package co.pridania.thebudapp.api.mediators;

public interface IImageFragmentProgressMediator extends IFragmentProgressMediator {
    boolean isErrorSpecial(String errorCode);
    void handleSpecialError(String errorCode);
}
