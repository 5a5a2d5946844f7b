/*
 * Contract with a single query reporting whether actions are currently blocked.
 */
package co.pridania.thebudapp.ui.interfaces;

public interface ActionBlocker {
    boolean isActionBlocked();
}
