/*
 * Lets a listener report whether it is muted and whether it should be removed.
 */
package co.pridania.thebudapp.api.mediators.ui;

public interface MutableListener {
    boolean isMuted();
    boolean isRemove();
}
